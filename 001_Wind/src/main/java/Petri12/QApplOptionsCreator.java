/*
 * Builds this application's option set on top of the Petri options. The static createOptions makes
 * a new instance and calls createApplOptions, which runs the base version first, then adjusts the
 * Moca compute options and adds variable, simulation, result, local-data and display options.
 * createPlaceOptions and createTrOptions extend the base place and transition hooks the same way,
 * calling the superclass first. Each option is an OptionItem built from a tab key, a number, a
 * label key, a category and a name; it is given a description key and then registered with
 * addOption along with its default value.
 */
package Petri12;

import Cvt.ApplOptionsCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.LawManager;
import Cvt.NodeLayoutActionOptionCreator;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Script.ScriptItemResultList;

import Moca.MocaOptions;

import Petri.PApplOptionsCreator;

import Petri12.Option.OptionItemLawV12;
import Petri12.Option.OptionItemResultDisplayForPlaces;
import Petri12.Option.OptionItemResultDisplayForTrans;

import Util.CvtDesktop;
import Util.Graphics.TextPaintConfiguration;

/**
 * classe de creation des options de Petri
 */
public class QApplOptionsCreator extends PApplOptionsCreator
{
	/**
	 * Option names. conflictVerif is registered under the Place category even though it sits on
	 * the transition tab, and IEC62522 under Display, so any lookup must pair each name with that
	 * category.
	 */
	public final static String OPTION_TRANS_VERIF_CONFLICT = "conflictVerif";
	public final static String OPTION_DISPLAY_NUMBER_PLACES_IN_TREE = "displayNumberPlacesTree";
	public final static String IEC_62522 = "IEC62522";
		
	public static void createOptions(OptionManager optManager, OptionsTools qdocOpts)
	{		
		new QApplOptionsCreator().createApplOptions(optManager, qdocOpts);
	}

	/**
	 * super runs first because the MocaRPF and MocaRPC lookups below expect those options to exist
	 * already, and the base Trans Memory option must be present before it can be removed.
	 */
	@Override
	public void createApplOptions(OptionManager _optionManager, OptionsTools _optTools)
	{
		// options generale de petri
		super.createApplOptions(_optionManager, _optTools);
		NodeLayoutActionOptionCreator.createApplOptions(_optionManager, _optTools);
		
		// options de moca 1.2
		_optionManager.getOptionItem("Compute", "MocaRPF").setVisible(false);
		// The existing MocaRPC item is added again with a new default: a relative path ending in
		// the platform binary suffix from CvtDesktop. MocaRPF, by contrast, is only hidden.
		_optionManager.addOption(_optionManager.getOptionItem("Compute", "MocaRPC"), 
											"../Tools/Moca14/Moca14"+CvtDesktop.getBinarySuffix(), true);
		_optionManager.removeOption("Trans", "Memory");
		
		// verification variable 
		OptionItem optVarsVerify = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 2, "OPTION_VAR_VERIFY", "Var", "Verify");
		optVarsVerify.setDocDescriptionKey("OPTION_DESC_VAR_VERIFY");
		// Variable verification is on by default; simulation uncertainty, just below, is off.
		_optionManager.addOption(optVarsVerify, new Boolean(true), true);
		
		// incertitude en simulation
		OptionItem optSimulUncertainty = new OptionItemCheckBool("OPTION_TAB_040_SIMUL", 2, "OPTION_SIMUL_INCERTITUDE", "Simul", "Uncertainty");
		optSimulUncertainty.setDocDescriptionKey("OPTION_DESC_SIMUL_INCERTITUDE");
		_optionManager.addOption(optSimulUncertainty, new Boolean(false), true);

		// options de resultat
		MocaOptions.addOptionsHistoOpts(_optionManager, true);

		// Options des donnees utilisees
	    _optionManager.setTabDescription("OPTION_TAB_035_LOCALDATA", "OPTION_DESC_LOCALDATA");
	    _optionManager.setTabIcon("OPTION_TAB_035_LOCALDATA", new ToolDataIcon(100, null).configure(ToolIcon.IconConfiguration.TREENODE));
	    
		OptionItemTextPaintCfg toolDataInfoFont = new OptionItemTextPaintCfg("OPTION_TAB_035_LOCALDATA", 2, "OPTION_INFO_FONT_CONFIG", "Localdata", "TxtPaintCfg");
		toolDataInfoFont.setDocDescriptionKey("OPTION_DESC_INFO_FONT_CONFIG");
		// The alignments are changed on a clone of the shared default configuration, so
		// ToolGraph.DEFAULT_INFO_FONT_CFG stays untouched for its other users.
		TextPaintConfiguration localDataCfg = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
		localDataCfg.setXAlignment(3);
		localDataCfg.setYAlignment(1);
		_optionManager.addOption(toolDataInfoFont, localDataCfg, true);
		
		OptionItem optLocalDataDom = new OptionItemCheckBool("OPTION_TAB_035_LOCALDATA", 2, "OPTION_LOCALDATA_DOMAIN", "Localdata", "Dom");
		optLocalDataDom.setDocDescriptionKey("OPTION_DESC_LOCALDATA_DOMAIN");
		_optionManager.addOption(optLocalDataDom, new Boolean(true), true);

		OptionItemViewOrToolTip optLocalDataName = new OptionItemViewOrToolTip("OPTION_TAB_035_LOCALDATA", 2, "OPTION_DIPLAY_NAME", "Localdata", "Name");
		optLocalDataName.setDocDescriptionKey("OPTION_DESC_LOCALDATA_NAME");
		// Local-data name and value default to ViewOrToolTipOption(true), while description and
		// definition default to ViewOrToolTipOption(false, true).
		_optionManager.addOption(optLocalDataName, new ViewOrToolTipOption(true), true);

		OptionItemViewOrToolTip optLocalDataDescr = new OptionItemViewOrToolTip("OPTION_TAB_035_LOCALDATA", 2, "OPTION_DIPLAY_DESC", "Localdata", "Desc");
		optLocalDataDescr.setDocDescriptionKey("OPTION_DESC_LOCALDATA_DESC");
		_optionManager.addOption(optLocalDataDescr, new ViewOrToolTipOption(false, true), true);

		OptionItemViewOrToolTip optLocalDataDef = new OptionItemViewOrToolTip("OPTION_TAB_035_LOCALDATA", 2, "OPTION_LOCALDATA_DEFINITION", "Localdata", "Def");
		optLocalDataDef.setDocDescriptionKey("OPTION_DESC_LOCALDATA_DEFINITION");
		_optionManager.addOption(optLocalDataDef, new ViewOrToolTipOption(false, true), true);

		OptionItemViewOrToolTip optLocalDataVal = new OptionItemViewOrToolTip("OPTION_TAB_035_LOCALDATA", 2, "OPTION_LOCALDATA_VALUE", "Localdata", "Val");
		optLocalDataVal.setDocDescriptionKey("OPTION_DESC_LOCALDATA_VALUE");
		_optionManager.addOption(optLocalDataVal, new ViewOrToolTipOption(true), true);
		
		// option pour definir la mise en forme du graphe
		OptionItem optIECStyle = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_GRAPH_IEC_STYLE", "Display", IEC_62522);
		optIECStyle.setDocDescriptionKey("OPTION_DESC_GRAPH_IEC_STYLE");
		// Drawing the graph in the IEC62522 style is on by default.
		_optionManager.addOption(optIECStyle, Boolean.TRUE, true);
		
		// ask before apply configuration
		OptionItem optAskVarObserved = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS", 1, "OPTION_OPTION_ASK_VAR_CONFIG", "Var",
																									 "AskCoonfigIfObserved");
		optAskVarObserved.setDocDescriptionKey("OPTION_DESC_OPTION_ASK_VAR_CONFIG");
		_optionManager.addOption(optAskVarObserved, Boolean.TRUE, true);		
	}
	
	/**
	 * Base place options come first, then the generic attribute options for Place on tab 020, then
	 * the options below.
	 */
	protected void createPlaceOptions(OptionManager _optionManager)
	{	
		super.createPlaceOptions(_optionManager);
		ApplOptionsCreator.createAttributesOptions(_optionManager, "Place", "OPTION_TAB_020_PLACE");
		
		OptionItemCheckBool optPlaceNameOnShortCut = new OptionItemCheckBool("OPTION_TAB_020_PLACE", 2,
												 "OPTION_PLACE_NAME_ON_REPORT", "Place", "NameOnShortCut");
		optPlaceNameOnShortCut.setDocDescriptionKey("OPTION_DESC_PLACE_NAME_ON_REPORT");
		_optionManager.addOption(optPlaceNameOnShortCut, Boolean.FALSE, true);
		
		OptionItemResultDisplayForPlaces targetAdditionalDisplay = new OptionItemResultDisplayForPlaces("OPTION_TAB_020_PLACE",
													"OPTION_NODES_ADDITIONAL_INFO", "Place", "AddInfoString");
		targetAdditionalDisplay.setDocDescriptionKey("OPTION_DESC_DIPLAY_ADDITIONAL_INFO");
		// The default is an empty ScriptItemResultList, so places start with no extra result
		// entries.
		_optionManager.addOption(targetAdditionalDisplay, new ScriptItemResultList(""), true);
		
		// affichage du nombre de places sur la net tree
		OptionItem optDisplayNumberPlacesOnTree = new OptionItemCheckBool("OPTION_TAB_020_PLACE", 2, "OPTION_DISPLAY_NUMBER_OF_PLACES_TREE", "Place", OPTION_DISPLAY_NUMBER_PLACES_IN_TREE);
		optDisplayNumberPlacesOnTree.setDocDescriptionKey("OPTION_DESC_DISPLAY_NUMBER_OF_PLACES_TREE");
		_optionManager.addOption(optDisplayNumberPlacesOnTree, Boolean.TRUE, true);
	}
	
	@Override
	protected void createTrOptions(OptionManager _optionManager)
	{	
		// Same order as for places: base transition options, then attribute options for Trans on
		// tab 025, then the law, length and verification options below.
		super.createTrOptions(_optionManager);
		ApplOptionsCreator.createAttributesOptions(_optionManager, "Trans", "OPTION_TAB_025_TRANS");
		
		OptionItemResultDisplayForTrans transAdditionalDisplay = new OptionItemResultDisplayForTrans("OPTION_TAB_025_TRANS",
													"OPTION_NODES_ADDITIONAL_INFO", "Trans", "AddInfoString");
		transAdditionalDisplay.setDocDescriptionKey("OPTION_DESC_DIPLAY_ADDITIONAL_INFO");
		_optionManager.addOption(transAdditionalDisplay, new ScriptItemResultList(""), true);
		// use default law
		OptionItem optTransLawDefUse = new OptionItemCheckBool("OPTION_TAB_025_TRANS", 2, "OPTION_LAW_USE_DEF", "Trans", "Law.Default.Used");
		optTransLawDefUse.setDocDescriptionKey("OPTION_DESC_LAWDEFUSE");
		_optionManager.addOption(optTransLawDefUse, Boolean.TRUE, true);
		// default law
		OptionItem optTransLawDef = new OptionItemLawV12("OPTION_TAB_025_TRANS", 2, "OPTION_LAW_DEF", "Trans", "Law.Default");
		optTransLawDef.setDocDescriptionKey("OPTION_DESC_LAW_DEF");
		// The default law is created by the Delay12 law manager and edited through
		// OptionItemLawV12. It sits next to the Law.Default.Used switch, which defaults to true.
		_optionManager.addOption(optTransLawDef, LawManager.getManager("Delay12").createLaw(-1), true);	
		// longueur max autorisee du nom de la transition
		OptionItem optTransMaxLength = new OptionItemFieldLong("OPTION_TAB_025_TRANS", 2, "OPTION_NODE_TXT_LENGTH", "Trans", "MaxLenght");
		optTransMaxLength.setDocDescriptionKey("OPTION_NODE_TXT_LENGTH_DESC");
		// The default maximum length is 50, stored as a Long under the name MaxLenght.
		_optionManager.addOption(optTransMaxLength, new Long(50), true);
		//verification
		OptionItem optTransVerify = new OptionItemCheckBool("OPTION_TAB_025_TRANS", 2, "OPTION_TRANS_VERIFY", "Trans", "Verify");
		optTransVerify.setDocDescriptionKey("OPTION_DESC_TRANS_VERIFY");
		_optionManager.addOption(optTransVerify, Boolean.TRUE, true);
		//verification des transitions en conflits
		OptionItem conflictVerification = new OptionItemCheckBool("OPTION_TAB_025_TRANS", 2, "OPTION_TRANS_VERIFY_CONFLICT", "Place", OPTION_TRANS_VERIF_CONFLICT);
		conflictVerification.setDocDescriptionKey("OPTION_DESC_TRANS_VERIFY_CONFLICT");
		// Conflict checking is off by default, while the plain transition check above is on.
		_optionManager.addOption(conflictVerification, Boolean.FALSE, true);
		// Warning si loi de lambda = 0
		OptionItem optLambdaNulWarning = new OptionItemCheckBool("OPTION_TAB_025_TRANS", 2, "OPTION_VERIF_LAMBDA_0_WARNING", "Verif",
																									 "lambda0Warning");
		optLambdaNulWarning.setDocDescriptionKey("OPTION_DESC_VERIF_LAMBDA_0_WARNING");
		// The warning for a lambda of 0 is stored in the Verif category and is on by default.
		_optionManager.addOption(optLambdaNulWarning, Boolean.TRUE, true);
	}
}
