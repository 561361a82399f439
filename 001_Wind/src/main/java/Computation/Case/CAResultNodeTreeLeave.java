package Computation.Case;

import java.util.ArrayList;
import java.util.List;

/**
 * Un feuillet dans un arbre de paramètres pour les fonctions.
 */
public class CAResultNodeTreeLeave extends CAResultNodeTree {

  private String _name;
  private Object _valuePath;

  /**
   * @param name le texte affiché.
   * @param parent le parent.
   * @param valuePath le chemin d'accès à la valeur en question permettant de la retrouver.
   */
  public CAResultNodeTreeLeave(String name, CAResultNode parent, Object valuePath) {
    super(parent);
    _name = name;
    _valuePath = valuePath;
  }

  @Override
  public String getDisplayedName() {
    return _name;
  }

  @Override
  public Object getPathValue() {
    return _valuePath;
  }

  /**
   * Returns a fresh empty list, so the cached child list is empty and the node reports itself as a
   * leaf.
   */
  @Override
  public List<CAResultNode> getSubNode() {
    return new ArrayList<>();
  }



}
