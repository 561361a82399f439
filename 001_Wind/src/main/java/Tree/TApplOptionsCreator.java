/*
 * Registers the tree application's option items with an OptionManager and seeds document default
 * properties through OptionsTools. createApplOptions is the single public entry point, and its
 * call order is fixed. It builds the event tab, then the gate tab, then the link tab through the
 * three private builders. It then adds the graph-tab check boxes and the import tab, and finally
 * defines the symbol and gate-triangle size defaults. The gate and event builders follow a
 * parallel sequence keyed by the group string "Gate" or "Event". Each item built here gets a tab
 * key, a label key, a group and a key, a description key, and a default value handed to addOption.
 */
package Tree;

import Bool.Doc.GateType;
import Bool.Options.BoolOptionsCreator;

import Cvt.ApplFrame;
import Cvt.ApplOptionsCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemComboDouble;
import Cvt.Option.OptionItemComboLong;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemLinePaintCfg;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionItemRectPaintCfgWithCheckBox;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfigurationActive;

import Tree.Doc.EventType;
import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Res.MultipleLinksIcon;
import Tree.Res.ToolEventIcon16;
import Tree.Res.ToolGateIcon16;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Color;

/**
 * Classe de definition des options specifiques a l'application FT<br>
 */
public class TApplOptionsCreator
{
    //constantes des cles d'options
    public static final String OPTION_ADD_RECT_FOR_REF = "AddRectForRef";
    /**
     * Key under group "Event" for the double combo built in createEventOptions. The stored string
     * is "AlphaShorcut", which is distinct from the label key OPTION_ALPHA_SHORTCUT used beside
     * it, so the two strings are not interchangeable.
     */
    public static final String OPTION_ALPHA_SHORCUT = "AlphaShorcut";
    /**
     * These two keys under group "Gate" only receive document defaults in createApplOptions, width
     * 30 and height 20, and no dialog item is built for them in this file.
     */
    public static final String OPTION_GATE_TRIANGLE_SHORTCUT_WIDTH = "ShortCutTriangleWidth";
    public static final String OPTION_GATE_TRIANGLE_SHORTCUT_HEIGHT = "ShortCutTriangleHeight";
    /**
     * Group name for symbol defaults: Width and Height receive 30 each and TopMargin receives 5 in
     * createApplOptions.
     */
    public static final String OPTION_KEY_SYMBOL = "Symbol";
    
    public static final String OPTION_WIDTH = "Width";
    public static final String OPTION_HEIGHT = "Height";
    public static final String OPTION_TOP_MARGIN = "TopMargin";
    
    /**
     * Key under group "Import" for the last check box of the import tab, whose default is false.
     */
    public static final String OPTION_IMPORT_ID_AS_KEY = "UseIDAsKey";
    
    /**
     * Used as a group name. The WithSymbol check box passes this constant, while the AfterResize
     * and MaxEvtPerLine items pass the same text "AutoLayout" as a literal, so all three land in
     * one group.
     */
    public static final String OPTION_KEY_AUTO_LAYOUT = "AutoLayout";
    public static final String OPTION_AUTO_LAYOUT_AFTER_RESIZE = "AfterResize";
    public static final String OPTION_AUTO_LAYOUT_MAX_EVT_BY_LINE = "MaxEvtPerLine";
    
    /**
     * Key under group "Display" for the condensed-remark check box on the graph tab, default
     * false.
     */
    public static final String OPTION_DISPLAY_CONDENSATE_RMK = "CondensateRmk";
    
    /**
     * The gate tab's reference-location check box passes the literals "Shortcut" and "Location",
     * which equal these two values; editing a constant here does not change that item's stored
     * key.
     */
    public static final String OPTION_KEY_SHORTCUT = "Shortcut";
    public static final String OPTION_LOCATION = "Location";
    
	/**
	 * creer la page d'options de l'application
	 */
	static public void createApplOptions(OptionManager myOptions, OptionsTools docDefaultOptions)
	{
	    // Registration order is event tab, gate tab, link tab, then the graph-tab items and import
	    // tab below; each builder sets its own tab description and icon before adding items.
	    createEventOptions(myOptions);
	    createGateOptions(myOptions);
	    createLinkOptions(myOptions);
        
        // --- option Menu - display condensate remark ---
        OptionItem displayCondensateRmk = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_DISPLAY_CONDENSATE_RMK", "Display", OPTION_DISPLAY_CONDENSATE_RMK); 
        displayCondensateRmk.setDocDescriptionKey("OPTION_DISPLAY_CONDENSATE_RMK_TOOLTIP");
        myOptions.addOption(displayCondensateRmk, false, true);

        // --- option Menu - autolayout after node remark resize ---
        OptionItem autoLayoutAfterNodeRmkResize = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_AUTOLAYOUT_AFTER_RESIZE", "AutoLayout", OPTION_AUTO_LAYOUT_AFTER_RESIZE); 
        autoLayoutAfterNodeRmkResize.setDocDescriptionKey("OPTION_AUTOLAYOUT_AFTER_RESIZE_TOOLTIP");
        myOptions.addOption(autoLayoutAfterNodeRmkResize, false, true);

        
        // --- option d'AutoLayout ---
        OptionItem autoLayoutWithSymbolBounds = new OptionItemCheckBool("OPTION_TAB_010_GRAPH", 2, "OPTION_AUTOLAYOUT_SYMBOL", OPTION_KEY_AUTO_LAYOUT,"WithSymbol"); 
        autoLayoutWithSymbolBounds.setDocDescriptionKey("OPTION_DESC_AUTOLAYOUT_SYMBOL");
        // Unlike the two graph-tab check boxes above it, this one defaults to true, and it is
        // stored under the AutoLayout group with key "WithSymbol".
        myOptions.addOption(autoLayoutWithSymbolBounds, true, true);
        
        // ------------------------------------
        // onglet d'import
        // ------------------------------------
        myOptions.setTabDescription("OPTION_TAB_120_IMPORT", "OPTION_DESC_TAB_120_IMPORT");
        
        // The import tab description is set first; the three items that follow are all stored
        // under group "Import".
        OptionItem optCutImportedFile = new OptionItemCheckBool("OPTION_TAB_120_IMPORT",1,"OPTION_CUT_IMPORTED_FILES","Import","Autocut"); 
        optCutImportedFile.setDocDescriptionKey("OPTION_DESC_CUT_IMPORTED_FILES");
        myOptions.addOption(optCutImportedFile, true, true);
        
        OptionItem optDeapthOfCut = new OptionItemComboLong("OPTION_TAB_120_IMPORT",1,"OPTION_CUT_DEAPTH",new Object[]{3,4,5,6,7,8},true,"Import","Cutdeapth"); 
        optDeapthOfCut.setDocDescriptionKey("OPTION_DESC_CUT_DEAPTH");
        // The default depth 5 lies inside the offered choices 3 to 8.
        myOptions.addOption(optDeapthOfCut, 5L, true);
        
        OptionItem optImportEvtWithIDAsKey = new OptionItemCheckBool("OPTION_TAB_120_IMPORT",1,"OPTION_IMPORT_EVTS_ID_AS_KEY","Import",OPTION_IMPORT_ID_AS_KEY); 
        optImportEvtWithIDAsKey.setDocDescriptionKey("OPTION_DESC_IMPORT_EVTS_ID_AS_KEY");
        myOptions.addOption(optImportEvtWithIDAsKey, false, true);
        
    	//--------------------
        //---- initialisation des options par defaut

        //options pour les symboles et les portes
        docDefaultOptions.defineProperty(OPTION_KEY_SYMBOL,OPTION_WIDTH,30L);
        // Together with the width above, symbols default to 30 by 30, and the Gate shortcut
        // triangle defaults to 30 wide by 20 high. These values go through
        // OptionsTools.defineProperty rather than addOption, so they get no dialog item from this
        // method.
        docDefaultOptions.defineProperty(OPTION_KEY_SYMBOL,OPTION_HEIGHT,30L);
        docDefaultOptions.defineProperty("Gate",OPTION_GATE_TRIANGLE_SHORTCUT_WIDTH,30L);
        docDefaultOptions.defineProperty("Gate",OPTION_GATE_TRIANGLE_SHORTCUT_HEIGHT,20L);
        
        // option de marge entre les noeuds d'un niveau
        docDefaultOptions.defineProperty(OPTION_KEY_SYMBOL,OPTION_TOP_MARGIN, 5L);
	}
	
	/**
	 * Builds the link tab. It sets the description, then an icon whose width and height are both
	 * ApplFrame.getToolModeSize(). It then adds a single line-style item under group "tlink", key
	 * "LinkStyleCfg", whose default is a black LinePaintConfiguration.
	 */
	private static void createLinkOptions(OptionManager optionManager)
	{
        // options d'affichage des liens
        optionManager.setTabDescription("OPTION_TAB_026_LINK", "OPTION_TAB_026_LINK_DESC");
        //modification de l'icone de l'onglet des liens
        optionManager.setTabIcon("OPTION_TAB_026_LINK", new MultipleLinksIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(),false));

        // initialisation de la gestion des liens (valeurs globales par defaut)
        OptionItemLinePaintCfg conf = new OptionItemLinePaintCfg("OPTION_TAB_026_LINK",2,"DLG_LINEPAINT_TITLE","tlink","LinkStyleCfg");
        // The description key reuses the label key DLG_LINEPAINT_TITLE.
        conf.setDocDescriptionKey("DLG_LINEPAINT_TITLE");
        LinePaintConfiguration linkCfg = new LinePaintConfiguration(Color.black,0,1,false, false,10,10);
	    optionManager.addOption(conf, linkCfg, true);
	}
	
	/**
	 * Builds the gate tab under group "Gate" with mostly the same item kinds, label keys and
	 * defaults as createEventOptions. Items that only the gate tab has are K of N, the
	 * Shortcut/Location check box and the Insert/AutoLayout flag. The two tabs stay parallel only
	 * if they are edited together.
	 */
	private static void createGateOptions(OptionManager myOptions)
	{
	    myOptions.setTabDescription("OPTION_TAB_025_DOOR_REP", "OPTION_DESC_TAB_DOOR_REP");
	    myOptions.setTabIcon("OPTION_TAB_025_DOOR_REP", new ToolGateIcon16(GateType.AND));
	    
        // gestion des options specifiques des portes
        BoolOptionsCreator.createBasicOptions(myOptions, "Gate", "OPTION_TAB_025_DOOR_REP", true, false);

        //------ K de N des portes
        OptionItemViewOrToolTip optGateKN = new OptionItemViewOrToolTip("OPTION_TAB_025_DOOR_REP", 2, "OPTION_DISPLAY_K_OF_N","Gate","KofN"); 
        // K of N is the only ViewOrToolTipOption in this file constructed with true; ReportLoc,
        // AllocValue and TargetValue on both tabs start with false.
        optGateKN.setDocDescriptionKey("OPTION_DESC_DISPLAY_K_OF_N");
        myOptions.addOption(optGateKN, new ViewOrToolTipOption(true), true);

        //---------------------------------------------------
        //------- option d'affichage du positionnement des portes
        OptionItemViewOrToolTip optGateReportLoc = new OptionItemViewOrToolTip("OPTION_TAB_025_DOOR_REP", 2, "OPTION_GATE_REPORTLOC","Gate","ReportLoc");
        optGateReportLoc.setDocDescriptionKey("OPTION_DESC_GATE_REPORTLOC");
        myOptions.addOption(optGateReportLoc, new ViewOrToolTipOption(false), true);
        //---------------------------------------------------

        //------- affichage de l'allocation
        OptionItemViewOrToolTip optDisplayAllocValueGate = new OptionItemViewOrToolTip("OPTION_TAB_025_DOOR_REP", 2, "OPTION_NODE_ALLOCATION_VALUE","Gate","AllocValue");
        optDisplayAllocValueGate.setDocDescriptionKey("OPTION_DESC_NODE_ALLOCATION_VALUE");
        myOptions.addOption(optDisplayAllocValueGate, new ViewOrToolTipOption(false), true);
        
        //------- affichage de la valeur cible
        OptionItemViewOrToolTip optDisplayTargetValueGate = new OptionItemViewOrToolTip("OPTION_TAB_025_DOOR_REP", 2, "OPTION_NODE_TARGET_VALUE","Gate","TargetValue");
        optDisplayTargetValueGate.setDocDescriptionKey("OPTION_DESC_NODE_TARGET_VALUE");
        myOptions.addOption(optDisplayTargetValueGate, new ViewOrToolTipOption(false), true);
        
        // Attribute options come after the view-or-tooltip items here, whereas the event tab
        // inserts them right after its basic options.
        ApplOptionsCreator.createAttributesOptions(myOptions, "Gate", "OPTION_TAB_025_DOOR_REP");
	      
        //----------------------------------------------------------------------
        OptionItem optReportRefLoc = new OptionItemCheckBool("OPTION_TAB_025_DOOR_REP",2,"OPTION_REPORT_PRINT_REF_PAGE","Shortcut","Location"); 
        // Group and key are written as literals rather than the OPTION_KEY_SHORTCUT and
        // OPTION_LOCATION constants; the default is true.
        optReportRefLoc.setDocDescriptionKey("OPTION_DESC_REPORT_PRINT_REF_PAGE");
        myOptions.addOption(optReportRefLoc, true, true);
        
        //------------------------------------
        // option de resultats de script
        BoolOptionsCreator.createScriptItemOptions(myOptions, "Gate", "OPTION_TAB_025_DOOR_REP", "$result.bank(/default).target(/nodes/PR/default).value.last\t$result.bank(/default).target(/nodes/PR/default).value.avg");
        
        //--------- Options des fontes servant aux remarques
        // polices disponibles
        BoolOptionsCreator.createFontInfos(myOptions, "Gate", "OPTION_TAB_025_DOOR_REP");
        
        //---------------------------------------------------
        //------- option d'affichage de la fonte de la remarque associee aux portes
        OptionItemTextPaintCfg gateCmtFont = new OptionItemTextPaintCfg("OPTION_TAB_025_DOOR_REP",2,"OPTION_RMK_FONT_CONFIG","Gate","RemarkRectTxtPaintCvt");
        gateCmtFont.setDocDescriptionKey("OPTION_DESC_RMK_FONT_CONFIG");
        // Works on a clone of ToolGraph.DEFAULT_INFO_FONT_CFG rather than that shared
        // configuration itself, and sets both alignments to 2 on the copy before using it as the
        // gate remark font default.
        TextPaintConfiguration gateCmtFontCfg = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
        gateCmtFontCfg.setXAlignment(2);
        gateCmtFontCfg.setYAlignment(2);
        myOptions.addOption(gateCmtFont, gateCmtFontCfg, true);
        
        //---------------------------------------------------
        //------- option d'affichage de la configuration du rectangle
        // de valeur des noeuds
        ShapePaintConfiguration rectCfg4Gate = new ShapePaintConfiguration();
        // The plain value rectangle gets Color.black and Color.white plus the remaining arguments.
        // The allocation variant below passes the same arguments except Color.red in place of
        // Color.white.
        rectCfg4Gate.setDatas(Color.black,Color.white,0,1,false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        OptionItemRectPaintCfg gateRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_025_DOOR_REP",2,"OPTION_NODES_INFO_RECT_CONFIG","Gate","RectPaintCfg");
        gateRectCfgOpt.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
        myOptions.addOption(gateRectCfgOpt, rectCfg4Gate, true);
        
        //-------------------------------------------
        ApplOptionsCreator.createAttributesShapeConfOptions(myOptions, "Gate", "OPTION_TAB_025_DOOR_REP",LogGate.DATA_TYPE);

        // ShapePaintConfigurationActive carries an active flag, and setActiveShape(false) makes
        // the allocation rectangle start switched off. The check-box item receives this same
        // object both as its preview and as its default value.
        ShapePaintConfigurationActive rectCfg4GateAlloc = new ShapePaintConfigurationActive();
        rectCfg4GateAlloc.setDatas(Color.black,Color.red,0,1,false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        rectCfg4GateAlloc.setActiveShape(false);
        OptionItemRectPaintCfgWithCheckBox gateRectCfgOptAlloc = new OptionItemRectPaintCfgWithCheckBox("OPTION_TAB_025_DOOR_REP",2,"OPTION_NODES_INFO_RECT_CONFIG_ALLOC","Gate","RectPaintCfgAlloc");
        gateRectCfgOptAlloc.setPreview(rectCfg4GateAlloc);
        // Shares its description key with the plain rectangle item above.
        gateRectCfgOptAlloc.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
        myOptions.addOption(gateRectCfgOptAlloc, rectCfg4GateAlloc, true);
        
        //---------------------
        // gestion de l'autolayout apres insertion d'un fils
        OptionItem optAutoLAyoutAfterAddSon = new OptionItemCheckBool("OPTION_TAB_025_DOOR_REP",1,"OPTION_HIDE","Insert","AutoLayout"); 
        // Label and description both use OPTION_HIDE, and the item is stored under group "Insert"
        // with default false. The third addOption argument is false here, unlike every other
        // addOption call in this file.
        optAutoLAyoutAfterAddSon.setDocDescriptionKey("OPTION_HIDE");
        myOptions.addOption(optAutoLAyoutAfterAddSon, false, false);
        
        // Gate remark box defaults are height 40 and width 100, the same numbers the event tab
        // uses under its own keys.
        OptionItemFieldLong optRmkHeight = new OptionItemFieldLong("OPTION_TAB_025_DOOR_REP",2,"OPTION_GATE_RMK_HEIGHT","Gate","RmkHeight"); 
        optRmkHeight.setDocDescriptionKey("OPTION_DESC_GATE_RMK_HEIGHT");
        myOptions.addOption(optRmkHeight, 40L, true);
        
        OptionItemFieldLong optRmkWidth = new OptionItemFieldLong("OPTION_TAB_025_DOOR_REP",2,"OPTION_GATE_RMK_WIDTH","Gate","RmkWidth"); 
        optRmkWidth.setDocDescriptionKey("OPTION_DESC_GATE_RMK_WIDTH");
        myOptions.addOption(optRmkWidth, 100L, true);
	}
	
	/**
	 * Builds the event tab under group "Event" in a fixed order. It adds basic options, attribute
	 * options, three view-or-tooltip items, failure-mode options, script items and fonts. It then
	 * adds the remark font and rectangle styles, and finally the reference-rectangle combo,
	 * shortcut alpha, remark size and the per-line auto-layout limit.
	 */
	private static void createEventOptions(OptionManager optionManager)
	{
	      // options de description des evenements
        optionManager.setTabDescription("OPTION_TAB_021_EVENT", "OPTION_DESC_TAB_021_EVENT");
        optionManager.setTabIcon("OPTION_TAB_021_EVENT", new ToolEventIcon16(EventType.ELEM));

        // The last flag passed here is true, whereas createGateOptions passes false in the same
        // position.
        BoolOptionsCreator.createBasicOptions(optionManager, "Event", "OPTION_TAB_021_EVENT", true, true);

        ApplOptionsCreator.createAttributesOptions(optionManager, "Event", "OPTION_TAB_021_EVENT");
        
        //-------- option d'affichage de la localisation de l'evenement
        OptionItemViewOrToolTip optDisplayEvtReportLoc = new OptionItemViewOrToolTip("OPTION_TAB_021_EVENT", 2, "OPTION_GATE_REPORTLOC","Event","ReportLoc");
        // Events reuse the gate label and description keys OPTION_GATE_REPORTLOC and
        // OPTION_DESC_GATE_REPORTLOC.
        optDisplayEvtReportLoc.setDocDescriptionKey("OPTION_DESC_GATE_REPORTLOC");
        optionManager.addOption(optDisplayEvtReportLoc, new ViewOrToolTipOption(false), true);
        //------- affichage de l'allocation
        OptionItemViewOrToolTip optDisplayAllocValueEvt = new OptionItemViewOrToolTip("OPTION_TAB_021_EVENT",2,"OPTION_NODE_ALLOCATION_VALUE","Event","AllocValue");
        optDisplayAllocValueEvt.setDocDescriptionKey("OPTION_DESC_NODE_ALLOCATION_VALUE");
        optionManager.addOption(optDisplayAllocValueEvt, new ViewOrToolTipOption(false), true);
        //------- affichage de la valeur cible
        OptionItemViewOrToolTip optDisplayTargetValueEvt = new OptionItemViewOrToolTip("OPTION_TAB_021_EVENT",2,"OPTION_NODE_TARGET_VALUE","Event","TargetValue");
        optDisplayTargetValueEvt.setDocDescriptionKey("OPTION_DESC_NODE_TARGET_VALUE");
        optionManager.addOption(optDisplayTargetValueEvt, new ViewOrToolTipOption(false), true);

        // Failure-mode options are added only on the event tab; the gate tab has no counterpart.
        BoolOptionsCreator.createWithFailureModeOptions(optionManager, "Event", "OPTION_TAB_021_EVENT",null);
        
        
        //------------------------------------
        // option de resultats de script
        BoolOptionsCreator.createScriptItemOptions(optionManager, "Event", "OPTION_TAB_021_EVENT","$result.bank(/default).target(/nodes/PR/default).value.last\t$result.bank(/default).target(/nodes/PR/default).value.avg");
        
        //--------- Options des fontes servant aux remarques
        // polices disponibles
        BoolOptionsCreator.createFontInfos(optionManager, "Event", "OPTION_TAB_021_EVENT");

        //---------------------------------------------------
        //------- option d'affichage de la fonte de la remarque associee aux evenements
        OptionItemTextPaintCfg eventCmtFont = new OptionItemTextPaintCfg("OPTION_TAB_021_EVENT",2,"OPTION_RMK_FONT_CONFIG","Event","RemarkRectTxtPaintCvt");
        eventCmtFont.setDocDescriptionKey("OPTION_DESC_RMK_FONT_CONFIG");
        // Same cloning and alignment steps as the gate remark font, applied to a separate copy for
        // events.
        TextPaintConfiguration cmtFontCfg = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
        cmtFontCfg.setXAlignment(2);
        cmtFontCfg.setYAlignment(2);
        optionManager.addOption(eventCmtFont, cmtFontCfg, true);
        
        //---------------------------------------------------
        //------- option d'affichage de la configuration du rectangle
        // de valeur des noeuds
        ShapePaintConfiguration rectCfg4Event = new ShapePaintConfiguration();
        rectCfg4Event.setDatas(Color.black,Color.white,0,1,false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        OptionItemRectPaintCfg evtRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_021_EVENT",2,"OPTION_NODES_INFO_RECT_CONFIG","Event","RectPaintCfg");
        evtRectCfgOpt.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
        optionManager.addOption(evtRectCfgOpt, rectCfg4Event, true);

        //-------------------------------------------
        ApplOptionsCreator.createAttributesShapeConfOptions(optionManager, "Event", "OPTION_TAB_021_EVENT",LogEvt.DATA_TYPE);

        // Mirrors the gate allocation rectangle: Color.red replaces Color.white, the shape starts
        // inactive, and one object serves as preview and default.
        ShapePaintConfigurationActive rectCfg4EventAlloc = new ShapePaintConfigurationActive();
        rectCfg4EventAlloc.setDatas(Color.black,Color.red,0,1,false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
        rectCfg4EventAlloc.setActiveShape(false);
        OptionItemRectPaintCfgWithCheckBox evtRectCfgOptAlloc = new OptionItemRectPaintCfgWithCheckBox("OPTION_TAB_021_EVENT",2,"OPTION_NODES_INFO_RECT_CONFIG_ALLOC","Event","RectPaintCfgAlloc");
        evtRectCfgOptAlloc.setPreview(rectCfg4EventAlloc);
        evtRectCfgOptAlloc.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
        optionManager.addOption(evtRectCfgOptAlloc, rectCfg4EventAlloc, true);
        
        //----------------------------------------------------------------------
        OptionItem optNodeAddRectToRef = new OptionItemComboLong("OPTION_TAB_021_EVENT",2,"OPTION_ADD_RECT_TO_REF",new Object[]{0L,1L,2L,3L,4L,5L},true,"Event",OPTION_ADD_RECT_FOR_REF); 
        optNodeAddRectToRef.setDocDescriptionKey("OPTION_DESC_ADD_RECT_TO_REF");
        optionManager.addOption(optNodeAddRectToRef, 2L, true);

        // Offers double choices from 0.0 to 0.99, and the default 0.2 is one of them.
        OptionItem optAlphaShortcut = new OptionItemComboDouble("OPTION_TAB_021_EVENT",2,"OPTION_ALPHA_SHORTCUT",new Object[]{0.0,0.2,0.4,0.6,0.8,0.99},true,"Event",OPTION_ALPHA_SHORCUT); 
        optAlphaShortcut.setDocDescriptionKey("OPTION_DESC_ALPHA_SHORTCUT");
        optionManager.addOption(optAlphaShortcut, 0.2, true);
        
        // Uses the same 40 by 100 remark defaults as the gate tab, under event-specific label and
        // description keys.
        OptionItemFieldLong optEvtRmkHeight = new OptionItemFieldLong("OPTION_TAB_021_EVENT",2,"OPTION_EVENT_RMK_HEIGHT","Event","RmkHeight"); 
        optEvtRmkHeight.setDocDescriptionKey("OPTION_DESC_EVENT_RMK_HEIGHT");
        optionManager.addOption(optEvtRmkHeight, 40L, true);
        
        OptionItemFieldLong optEvtRmkWidth = new OptionItemFieldLong("OPTION_TAB_021_EVENT",2,"OPTION_EVENT_RMK_WIDTH","Event","RmkWidth"); 
        optEvtRmkWidth.setDocDescriptionKey("OPTION_DESC_EVENT_RMK_WIDTH");
        optionManager.addOption(optEvtRmkWidth, 100L, true);
        
        // Placed on the event tab but stored under group "AutoLayout". Its boolean constructor
        // flag is false, where the other three combos in this file pass true. Choices run from 2
        // to 10 and the default is 4.
        OptionItem autoLayoutOneLineLimit = new OptionItemComboLong("OPTION_TAB_021_EVENT",2,"OPTION_AUTOLAYOUT_MAX_EVT_PER_LINE",new Object[]{2L,3L,4L,5L,6L,7L,8L,9L,10L},false,"AutoLayout",OPTION_AUTO_LAYOUT_MAX_EVT_BY_LINE); 
        autoLayoutOneLineLimit.setDocDescriptionKey("OPTION_AUTOLAYOUT_MAX_EVT_PER_LINE_TOOLTIP");
        optionManager.addOption(autoLayoutOneLineLimit, 4L, true);
	}
}
