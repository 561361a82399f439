package Computation.Case;

import Cvt.Arbo.CvtTreeNode;

import java.util.List;

/**
 * Un node de résultat.
 */
public interface CAResultNode extends CvtTreeNode {

  /** @return le noeud parent */
  @Override
  CAResultNode getParent();

  /** @return les noeuds enfants éventuels. */
  List<CAResultNode> getSubNode();

  /** @return l'objet permettant de retrouver l'arbre des paramètres. Par exemple, si le CAResultNode représente un ComputeType alors ce sera le ComputeType. C'est une vision purement logique. */
  Object getPathValue();

  /**
   * Certains paramètres de l'arborescence ne font pas partie de la vision utilisateur.
   * @return true si le path en cours est à ne pas prendre en compte.
   */
  boolean isPathToIgnore();


}
