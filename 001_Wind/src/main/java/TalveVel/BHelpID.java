/*
 * Holds help-topic ids as constants. The source and bloc ids match those passed to addTool in
 * BAppl.fillModes.
 */
package TalveVel;

public abstract class BHelpID {
    
	public final static String RESEAU_SAISIE_SOURCES = "TalveVel.Diagramme.Saisie.Source";
	public final static String RESEAU_SAISIE_NEG = "TalveVel.Diagramme.Saisie.Negation";
	public final static String RESEAU_PARAMETRAGE_BLOCS = "TalveVel.Diagramme.Parametrage.Blocs";
	public final static String RESEAU_SAISIE_BLOCS = "TalveVel.Diagramme.Saisie.Bloc";

	
}
