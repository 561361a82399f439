package Util.Bean;

import Cvt.Util.Draw.ShapePaintConfiguration;

/**
 * renvoie la configuration d'affichage des formes graphiques.
 */
public interface WithShapeConf {
	/**
	 * paramètre les versions de ShapePaint
	 * 
	 * @param conf conf
	 */
	public void setConfiguration(ShapePaintConfiguration conf);
}
