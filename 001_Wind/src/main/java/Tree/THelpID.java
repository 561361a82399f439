/*
 * Holds online-help identifier strings as static constants of an abstract class, grouped into node
 * entry, reference entry and parameter panels. Each value is a dotted path starting with
 * "Tree.Diagramme".
 */
package Tree;

/**
 * Classe gerant les identifiants de l'aide ligne<br>
 */

abstract public class THelpID {

    //--- saisie
    public static final String SAISIE_PORTE = "Tree.Diagramme.Saisie.Porte"; 
	public static final String SAISIE_EVT = "Tree.Diagramme.Saisie.Evt"; 
	public static final String SAISIE_LIENS = "Tree.Diagramme.Saisie.Conn";
    public static final String SAISIE_NEG = "Tree.Diagramme.Saisie.Negation";
    
    //--- saisie des renvois
    public static final String SAISIE_RENVOIS_PORTES = "Tree.Diagramme.Renvoi.Portes"; 
    public static final String SAISIE_RENVOIS_EVTS = "Tree.Diagramme.Renvoi.Evts"; 
    
    //--- panels de parametrage
    public static final String PARAMETRAGE_PORTES = "Tree.Diagramme.Parametrage.Portes"; 
    public static final String PARAMETRAGE_EVTS = "Tree.Diagramme.Parametrage.Evts"; 
}
