package Cvt.Action;

import Cvt.Document;

/**
 * Une action qui apporte la fonctionnalité d'une lecture du document
 */
public interface DocOptionAction {
	/**
	 * Permet de lire la valeur de l'option du document
	 * 
	 * @param doc document a lire l'option
	 */
	public void readFromOption(Document doc);
}
