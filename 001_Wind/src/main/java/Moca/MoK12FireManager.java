package Moca;

public class MoK12FireManager extends MoK12Manager {

	// Identifiant de la classe
    public static final String ID = "Fire12";
    
    // Fonction
    public static final int SOL1 = 1;
    /**
     * SOL2 is 40; law ids must stay distinct from 0, 14 and SOL1.
     */
    public static final int SOL2 = SOL1 + 39;
    
    static public final String SOL2_PARAM_SEPARATOR = ",/*#*/";
    /**
     * Same text as SOL2_PARAM_SEPARATOR with each '*' escaped for regular expressions; change both
     * together.
     */
    static public final String SOL2_PARAM_SEPARATOR_REGEXP = ",/\\*#\\*/";

    // Constructeur initialisant ID et les différentes lois
    public MoK12FireManager() {
    	super(ID);
        
    	// Definition des lois pour la propagation du feu
        // Ajout de la loi par defaut
        defineLaw(0,"DLG_LAW_MOCA_FIRE_DEF","def");
        _defaultLaw = 0;
        
        // Definition des loi de propagation
        // Ajout de la loi sollicitation temporelle
        defineLaw(SOL1, "DLG_LAW_MOCA_FIRE_SOLLICITATION","sol");
        defineParam(0 , "DLG_LAW_MOCA_FIRE_SOLLICITATION_ARRAY",0, -1.d );
        setParamOpt(0, 105);
        addParam(SOL1, 0);
        // Ajout de la loi sollicitation en proba
        defineLaw(SOL2, "DLG_LAW_MOCA_FIRE_SOLLICITATION2","sol2");	
        defineParam(50 , "DLG_LAW_MOCA_FIRE_SOLLICITATION2_PROBA",0, -1.d );
        setParamOpt(50, 105);
        addParam(SOL2, 50);
        // Ajout de la loi spéciale
        defineLaw(14,"DLG_LAW_MOCA_SPECIAL","spec");
        defineParam(26 , "DLG_LAW_MOCA_SPECIAL_NUMBER",0, 0.0 );
        defineParam(27  , "DLG_LAW_MOCA_SPECIAL_ARRAY",0, -1.d );
        setParamOpt(27, 105);
        // Parameters are parsed in addParam order, and an option-105 parameter takes the rest of
        // the text, so 27 must follow 26.
        addParam(14, 26);
        addParam(14, 27);
    }

}
