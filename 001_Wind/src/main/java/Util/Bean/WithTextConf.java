package Util.Bean;

import Util.Graphics.TextPaintConfiguration;

/**
 * renvoie la configuration d'affichage du texte.
 */
public interface WithTextConf {
	/**
	 * paramétre la version de TextPaint
	 * 
	 * @param conf conf
	 */
	public void setConfiguration(TextPaintConfiguration conf);
}
