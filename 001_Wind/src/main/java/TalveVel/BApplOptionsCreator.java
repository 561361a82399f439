package TalveVel;

import Bool.Options.BoolOptionsCreator;

import Cvt.ApplFrame;
import Cvt.ApplOptionsCreator;
import Cvt.Bloc.BlocApplOptionsCreator;
import Cvt.Bloc.RepetedBlocIcon;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.OutputIcon;
import Cvt.Res.Icon.ToolIcon;
import TalveVel.Doc.BLogBloc;

/**
 * Option creator for TalveVel. It adds the BlocId and BlocTarget tabs and the TalveVel script options to
 * the inherited bloc options.
 */
public class BApplOptionsCreator extends BlocApplOptionsCreator {

	/** option d'écriture d'une loi sur un bloc identifiable */
	public final static String TALVEVEL_OPT_WRITE_LAW = "WriteLaw";
	
	public BApplOptionsCreator() {
		super();
	}
	
	/**
	 * Static entry point used by BAppl.createOptionsTools. It builds a fresh creator on each call.
	 */
	public static void createOptions(OptionManager oma, OptionsTools ot) {
		BApplOptionsCreator aoc = new BApplOptionsCreator();
		aoc.createApplOptions(oma, ot);
	}
	
    /**
     * crée les options TalveVel/Bloc/Blocid/Connect + leur fenêtre adéquate
     */
    @Override
	public void createApplOptions( OptionManager oma, OptionsTools ot) {
    	createLinkOptions(oma);
        createBlocsOptions(oma);
        createBlocRepeatedOptions(oma);
        createConnectOptions(oma);
        //TODO : GES : BLOCTARGET : à vérifier si c'est le bon onglet
        oma.setTabDescription("OPTION_TAB_022_BLOCTARGET", "OPTION_DESC_BLOCTARGET");
        oma.setTabIcon("OPTION_TAB_022_BLOCTARGET", new OutputIcon( ApplFrame.getIconSize(), ApplFrame.getIconSize(), ""));
        // The default BlocTarget script holds two expressions separated by a tab character.
        BoolOptionsCreator.createScriptItemOptions(oma, "BlocTarget", "OPTION_TAB_022_BLOCTARGET", 
        		"$result.bank(/default).target(/nodes/PR/default).value.last\t$result.bank(/default).target(/nodes/PR/default).value.avg");
    }
    
    /**
     * onglet des blocs
     */
	@Override
    protected void createBlocsOptions(OptionManager oma) {
    	// The inherited bloc options are created first. The attribute, failure mode, WriteLaw and
    	// script options go on the same tab after them.
    	super.createBlocsOptions(oma);
		
    	//TODO : où créer les options d'attributs d'un bloc ?
    	ApplOptionsCreator.createAttributesOptions(oma, "Bloc", "OPTION_TAB_020_BLOC");
		
    	BoolOptionsCreator.createWithFailureModeOptions( oma, "Bloc", "OPTION_TAB_020_BLOC", null);
		
        OptionItem writeLawOpt = new OptionItemCheckBool("OPTION_TAB_020_BLOC", 2, 
        		"OPTION_BLOCID_WRITELAW", "Bloc", 
        		TALVEVEL_OPT_WRITE_LAW);
        writeLawOpt.setDocDescriptionKey("OPTION_BLOCID_WRITELAW");
        oma.addOption(writeLawOpt, false, true);
    	
    	//TODO : GES : TalveVel scripting
    	BoolOptionsCreator.createScriptItemOptions(oma, "Bloc", "OPTION_TAB_020_BLOC", "");
    }
    
    
    /**
     * onglet des options d'affichage des blocs, on ajoute la config de forme des attributs
     */
	@Override
    protected void createGraphicBlocOptions(OptionManager oma) {
    	// The inherited display options come first, then the attribute shape configuration goes on
    	// the bloc tab.
    	super.createGraphicBlocOptions(oma);
		
    	ApplOptionsCreator.createAttributesShapeConfOptions(oma, "Bloc", "OPTION_TAB_020_BLOC", BLogBloc.DATA_TYPE);
    }

    /**
     * options des blocIDs
     */
	@Override
    protected void createBlocRepeatedOptions(OptionManager oma) {
        //onglet des blocIDs
        oma.setTabDescription("OPTION_TAB_021_BLOCID", "OPTION_DESC_BLOCID");
        oma.setTabIcon("OPTION_TAB_021_BLOCID", 
        		new RepetedBlocIcon(false).configure(ToolIcon.IconConfiguration.TREENODE));
		
        BoolOptionsCreator.createFontInfos( oma, "BlocId", "OPTION_TAB_021_BLOCID"); 
        
        BoolOptionsCreator.createBasicOptions(oma, "BlocId", "OPTION_TAB_021_BLOCID", true);
        
        //afficher le blocref ou à la place le blocpage comme tooltip
        OptionItemViewOrToolTip blocref = new OptionItemViewOrToolTip("OPTION_TAB_021_BLOCID", 2
        		, "OPTION_BLOCID_REF", "BlocId", "Ref");
        blocref.setDocDescriptionKey("OPTION_DESC_BLOCID_REF");
        // Ref and Location start with different ViewOrToolTipOption settings: (true) for Ref,
        // (false, true) for Location.
        oma.addOption(blocref, new ViewOrToolTipOption(true), true);

        //afficher le location (localisation de la page où est l'origine) où à la place le blocpage comme tooltip
        OptionItemViewOrToolTip blocloc = new OptionItemViewOrToolTip("OPTION_TAB_021_BLOCID", 2
        		, "OPTION_BLOCID_LOC", "BlocId", "Location");
        blocloc.setDocDescriptionKey("OPTION_DESC_BLOCID_LOC");
        oma.addOption(blocloc, new ViewOrToolTipOption(false, true), true);
        
        //configuration d'affichage des rectangles
        OptionItemRectPaintCfg paintCfgOpt = 
			 new OptionItemRectPaintCfg("OPTION_TAB_021_BLOCID", 2,
					 "OPTION_NODES_INFO_RECT_CONFIG", "BlocId", 
					 "RectPaintCfg");
        paintCfgOpt.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
		// A clone is stored, so changes to this option value do not alter the shared default
		// configuration.
		oma.addOption(paintCfgOpt, RepetedBlocIcon.DEFAULT_REPEATED_BLOC_CFG.clone(), true);
        
    }
    
    /**
     * options sur les connecteurs
     */
	@Override
	protected void createConnectOptions(OptionManager oma) {
		super.createConnectOptions( oma);
    	
    	// The connector script options start with an empty default script.
    	BoolOptionsCreator.createScriptItemOptions(oma, "Connector", "OPTION_TAB_025_CONN", "");
	}   

}
