/*
 * Registers the risk module's editor options with an OptionManager and seeds document-level
 * default properties, all from one static method that runs once through a fixed sequence of
 * sections: display units, state nodes, barrier nodes, links, LOPA, then computation. Each visible
 * option follows the same steps: build an item from a tab key, a label key, a namespace and a
 * property name; set its description key; then add it with a default value. The string constants
 * declared on the class are those namespaces and property names, so code that reads the options
 * can use the same keys. Values with no editor item are written straight into docDefaultOptions
 * with defineProperty.
 */
package Risk;

import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;
import Bool.OptionItemLawAlbizia;
import Bool.Options.BoolOptionsCreator;

import Cvt.ApplFrame;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemColor;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemLinePaintCfg;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Script.ScriptItemResultList;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfiguration;

import ETree.Doc.BarrierMode;

import Risk.Res.DToolBarrierIcon;
import Risk.Res.DToolStateIcon;

import Sentinel.CvtHasp;

import Util.Bean.CvtColor;
import Util.Debug;
import Util.Graphics.TextPaintConfiguration;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;

import java.awt.Color;

/**
 * Holds only static key constants and one static registration method, so it keeps no instance
 * state and is never meant to be instantiated for its data.
 */
public class DApplOptionsCreator
{
  /**
   * Risk LOPA namespace
   */
  public final static String OPTION_LOPA                        = "Lopa";
  /**
   * Risk Minimal barrier count for a SIL (directly relatede to an option)
   */
  public final static String OPTION_LOPA_BAR_MINIMAL_COUNT      = "BarMinima";
  /**
   * Risk STATE namespace
   */
  public final static String OPTION_STATE                    = "RiskState";
  /**
   * Option for tree node width
   */
  public final static String OPTION_NODE_WIDTH              = "NodeWidth";
  /**
   * Option for tree node height
   */
  public final static String OPTION_NODE_HEIGHT             = "NodeHeight";
  /**
   * Option to display the nature informations of the state
   */
  public final static String OPTION_STATE_DISPLAY_NATURE     = "ShowNature";
  /**
   * Option to display the nature icon in the state
   */
  public final static String OPTION_STATE_DISPLAY_NATURE_ICO = "ShowNatureIco";
  /**
   * Option to display or not the consequence side
   */
  public final static String OPTION_STATE_DISPLAY_CONSEQUENCE     = "ShowCsqs";
  /**
   * Option to display or not the matrixes side of the state
   */
  public final static String OPTION_STATE_DISPLAY_MATRIXES     = "ShowMatrixes";
  
  /**
   * Barrier option namespace
   */
  public final static String OPTION_D_BARRIER                   = "RiskBarrierNode";
  /**
   * Barriers options for colors (identifiers)
   */
  public final static String OPTION_BARRIER_COLOR_TYPE1          = "Type1.Col";
  /**
   * Property name of the second barrier colour, registered under OPTION_D_BARRIER with
   * DBARRIER_COLOR_TOSTUDY as its default colour.
   */
  public final static String OPTION_BARRIER_COLOR_TYPE2          = "Type2.Col";
  /**
   * Barrier option for the clone link state
   */
  public final static String OPTION_BARRIER_CLONE_LINKED       = "BarCloneLinked";
  
  /**
   * Option to display the source of the node.
   */
  public final static String OPTION_DISPLAY_SRC          = "DisplaySrc";
  /**
   * Option to display the remarks of the node.
   */
  public final static String OPTION_DISPLAY_RMK          = "DisplayRmk";
  
  /**
   * D link view options
   */
  public final static String OPTION_D_LINK                   = "dlink";
  
  /**
   * Link options for states
   */
  public final static String OPTION_LINK_STATE                  = "State";
  /**
   * Property name of the line style for negated state links, registered under OPTION_D_LINK with a
   * pink default line.
   */
  public final static String OPTION_LINK_STATE_NEG              = "State.Neg";
  /**
   * Property name of a check box under OPTION_D_LINK whose default is true.
   */
  public final static String OPTION_LINK_DISPLAY_STATE_PROBA    = "State.Proba";
  
  /**
   * Line configuration of the failure side of a barrier.
   */
  public final static String OPTION_LINK_BARRIER_FAILURE        = "Bar.Failure";
  /**
   * Line configuration of the success side of a barrier.
   */
  public final static String OPTION_LINK_BARRIER_SUCCESS        = "Bar.Success";
  
  /**
   * Link option Omega25
   */
  public final static String OPTION_LINK_OMEGA25                 = "Link.Omega25";
  
  /**
   * Option to compute results with comparecauseconsequence
   */
  public final static String OPTION_RESULTS_MATRICE_COMPARECA   = "CompareCA";
  /**
   * Option for the k coefficient of OR gates
   */
  public final static String OPTION_COMPUTE_K_COEFF_OR_GATE     = "kCoeffOrGate";
  /**
   * Compute results option namespace
   */
  public final static String OPTION_COMPUTE                     = "ComputeResults";
  /**
   * Option for automatic initiators
   */
  public final static String OPTION_COMPUTE_INITIATOR_AUTO      = "InitiatorAuto";
  
  /**
   * Help method to create all entries of editor options
   */
  public static void createApplOptions(OptionManager optionManager, OptionsTools applOptions, OptionsTools docDefaultOptions)
  {
    // The preferred units are stored as enum constant names (strings from name()), not as the enum
    // values, so any reader gets back a String.
    docDefaultOptions.defineProperty("Display", "PreferredUnitRate", RateUnit.YEAR_1.name());
    docDefaultOptions.defineProperty("Display", "PreferredUnitTime", TimeUnit.YEAR.name());
    
    // The tab key string is repeated verbatim in every item constructor for this tab below, so
    // renaming a tab means changing every occurrence.
    optionManager.setTabDescription("OPTION_TAB_021_STATE_RISK", "OPTION_TAB_021_STATE_RISK_DESC");
    optionManager.setTabIcon("OPTION_TAB_021_STATE_RISK", new DToolStateIcon().configure(ToolIcon.IconConfiguration.TREENODE));
    
    // The cast requires the manager registered as "Aralia" to be an ArlLawManager, or a
    // ClassCastException ends registration here. The constant law built next is only used as the
    // initiator default for the state section; the barrier section passes null in the same
    // position.
    ArlLawManager lawManager =  (ArlLawManager)LawManager.getManager("Aralia");
    Law initiatorDefLaw = lawManager.createCstLaw(0.0, 0.001);
    // The last string argument holds two script expressions separated by a tab character, reading
    // the last and the average value of target /nodes/UFI/default. The barrier call below uses the
    // same pair for /nodes/PR/default.
    BoolOptionsCreator.createAllOptions(optionManager, OPTION_STATE, "OPTION_TAB_021_STATE_RISK", true, false, 
        "$result.bank(/default).target(/nodes/UFI/default).value.last\t"
            + "$result.bank(/default).target(/nodes/UFI/default).value.avg", initiatorDefLaw);
    
    // The matrixes item is the only view-or-tooltip item here whose default is new
    // ViewOrToolTipOption(true, true). Consequence, nature, source and remark items all default to
    // (false, false).
    OptionItemViewOrToolTip optDisplayMatrixes = new OptionItemViewOrToolTip("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_STATE_DISPLAY_MATRIXES", OPTION_STATE, OPTION_STATE_DISPLAY_MATRIXES);
    optDisplayMatrixes.setDocDescriptionKey("OPTION_STATE_DISPLAY_MATRIXES_DESC");
    optionManager.addOption(optDisplayMatrixes, new ViewOrToolTipOption(true, true), true);
    
    OptionItemViewOrToolTip optDisplayCsqs = new OptionItemViewOrToolTip("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_STATE_DISPLAY_CSQS", OPTION_STATE, OPTION_STATE_DISPLAY_CONSEQUENCE);
    optDisplayCsqs.setDocDescriptionKey("OPTION_STATE_DISPLAY_CSQS_DESC");
    optionManager.addOption(optDisplayCsqs, new ViewOrToolTipOption(false, false), true);
    
    OptionItemViewOrToolTip optDisplayNature = new OptionItemViewOrToolTip("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_STATE_DISPLAY_NATURE", OPTION_STATE, OPTION_STATE_DISPLAY_NATURE);
    optDisplayNature.setDocDescriptionKey("OPTION_STATE_DISPLAY_NATURE_DESC");
    optionManager.addOption(optDisplayNature, new ViewOrToolTipOption(false, false), true);
    
    // Unlike its neighbours, this is a plain boolean check box, not a view-or-tooltip item.
    OptionItemCheckBool optDisplayNatureIcon = new OptionItemCheckBool("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_STATE_DISPLAY_NATURE_ICO", OPTION_STATE, OPTION_STATE_DISPLAY_NATURE_ICO);
    optDisplayNatureIcon.setDocDescriptionKey("OPTION_STATE_DISPLAY_NATURE_ICO_DESC");
    // The item is registered in both branches and only its default differs: false in a debug run
    // or when CvtHasp reports a TE version, true otherwise.
    if (Debug.isDebug() || CvtHasp.getVersion().isTEVersion()) 
      optionManager.addOption(optDisplayNatureIcon, Boolean.FALSE, true);
    else 
      optionManager.addOption(optDisplayNatureIcon, Boolean.TRUE, true);
    
    // opt stays null until the link section, where it is reused for several check boxes.
    OptionItem opt = null;
    OptionItemViewOrToolTip optDisplaySrc = new OptionItemViewOrToolTip("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_DISPLAY_SRC", OPTION_STATE, OPTION_DISPLAY_SRC);
    // The description key is the label key itself here and for the remark item, while most other
    // items use a separate "_DESC" key.
    optDisplaySrc.setDocDescriptionKey("OPTION_DISPLAY_SRC");
    optionManager.addOption(optDisplaySrc, new ViewOrToolTipOption(false, false), true);

    OptionItemViewOrToolTip optDisplayRmk = new OptionItemViewOrToolTip("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_DISPLAY_RMK", OPTION_STATE, OPTION_DISPLAY_RMK);
    optDisplayRmk.setDocDescriptionKey("OPTION_DISPLAY_RMK");
    optionManager.addOption(optDisplayRmk, new ViewOrToolTipOption(false, false), true);
    
    // Default text length limit is 50. The same property name "MaxLenght", spelled as is, is
    // registered again under OPTION_D_BARRIER, so states and barriers each hold their own value.
    OptionItem optTransMaxLength = new OptionItemFieldLong("OPTION_TAB_021_STATE_RISK", 2, 
        "OPTION_NODE_TXT_LENGTH", OPTION_STATE, "MaxLenght");
    optTransMaxLength.setDocDescriptionKey("OPTION_NODE_TXT_LENGTH_DESC");
    optionManager.addOption(optTransMaxLength, 50L, true);
    
    // State fonts use the createFontInfos overload without a configuration, whereas the barrier
    // section passes its own initFont.
    BoolOptionsCreator.createFontInfos(optionManager, OPTION_STATE, "OPTION_TAB_021_STATE_RISK");
    OptionItemTextPaintCfg eventRmkFont = new OptionItemTextPaintCfg("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_RMK_FONT_CONFIG", OPTION_STATE, "RemarkRectTxtPaintCvt");
    eventRmkFont.setDocDescriptionKey("OPTION_DESC_RMK_FONT_CONFIG");
    // Cloned before the alignments change so the shared static DEFAULT_INFO_FONT_CFG is left
    // untouched. The CCE description font and the barrier font follow the same pattern.
    TextPaintConfiguration rmkFontCfg = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
    rmkFontCfg.setXAlignment(2);
    rmkFontCfg.setYAlignment(2);
    optionManager.addOption(eventRmkFont, rmkFontCfg, true);
    ShapePaintConfiguration rectCfg4Event = new ShapePaintConfiguration();
    // This remark rectangle and the CCE description rectangle below differ only in background
    // colour and in the third argument (0 here, 3 there).
    rectCfg4Event.setDatas(Color.BLACK, DToolStateIcon.DSTATE_BACKGROUND_COLOR, 0, 1, true, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
    OptionItemRectPaintCfg evtRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_NODES_INFO_RECT_CONFIG", OPTION_STATE, "RectPaintCfg");
    // Round rectangles are switched off for every rectangle item registered in this method.
    evtRectCfgOpt.setCanUseRoundRect(false);
    evtRectCfgOpt.setDocDescriptionKey("OPTION_DESC_NODES_RECT_CONFIG");
    optionManager.addOption(evtRectCfgOpt, rectCfg4Event, true);
  
    // Second text block of a state node, stored under the "Rmk2" property names and given the same
    // alignment values as the remark font.
    OptionItemTextPaintCfg cceDescFont = new OptionItemTextPaintCfg("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_CCE_FONT_CONFIG", OPTION_STATE, "Rmk2RectTxtPaintCvt");
    cceDescFont.setDocDescriptionKey("OPTION_DESC_CCE_FONT_CONFIG");
    TextPaintConfiguration cceDescFontCfg = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
    cceDescFontCfg.setXAlignment(2);
    cceDescFontCfg.setYAlignment(2);
    optionManager.addOption(cceDescFont, cceDescFontCfg, true);
    ShapePaintConfiguration rectCfg4CCEDesc = new ShapePaintConfiguration();
    rectCfg4CCEDesc.setDatas(Color.BLACK, DToolStateIcon.DSTATE_CCA_DESC_BACKGROUND_COLOR, 3, 1, true, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
    OptionItemRectPaintCfg cceDescRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_RECT_CCE_CONFIG", OPTION_STATE, "RectRmk2PaintCfg");
    cceDescRectCfgOpt.setCanUseRoundRect(false);
    cceDescRectCfgOpt.setDocDescriptionKey("OPTION_DESC_RECT_CCE_CONFIG");
    optionManager.addOption(cceDescRectCfgOpt, rectCfg4CCEDesc, true);
    
    // Default sizes, stored as Long values: remark box 75 wide by 60 high, CCE description box 150
    // wide by 60 high.
    OptionItemFieldLong optEvtRmkHeight = new OptionItemFieldLong("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_STATE_RMK_HEIGHT", OPTION_STATE, "RmkHeight");
    optEvtRmkHeight.setDocDescriptionKey("OPTION_DESC_STATE_RMK_HEIGHT");
    optionManager.addOption(optEvtRmkHeight, 60L, true);
    
    OptionItemFieldLong optEvtRmkWidth = new OptionItemFieldLong("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_STATE_RMK_WIDTH", OPTION_STATE, "RmkWidth");
    optEvtRmkWidth.setDocDescriptionKey("OPTION_DESC_STATE_RMK_WIDTH");
    optionManager.addOption(optEvtRmkWidth, 75L, true);
    
    OptionItemFieldLong optCCEDescHeight = new OptionItemFieldLong("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_STATE_DESC_HEIGHT", OPTION_STATE, "Rmk2cHeight");
    optCCEDescHeight.setDocDescriptionKey("OPTION_DESC_STATE_DESC_HEIGHT");
    optionManager.addOption(optCCEDescHeight, 60L, true);
    
    OptionItemFieldLong optCCEDescWidth = new OptionItemFieldLong("OPTION_TAB_021_STATE_RISK", 
        2, "OPTION_STATE_DESC_WIDTH", OPTION_STATE, "Rmk2cWidth");
    optCCEDescWidth.setDocDescriptionKey("OPTION_DESC_STATE_DESC_WIDTH");
    optionManager.addOption(optCCEDescWidth, 150L, true);

    // The barrier section repeats the state section's pattern under its own tab key and the
    // OPTION_D_BARRIER namespace.
    optionManager.setTabDescription("OPTION_TAB_022_BARRIER_RISK", "OPTION_TAB_022_BARRIER_RISK_DESC");
    optionManager.setTabIcon("OPTION_TAB_022_BARRIER_RISK", 
        new DToolBarrierIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), false, BarrierMode.BARRIER));
    
    // The barrier call passes null where the state call passes its initiator default law.
    BoolOptionsCreator.createAllOptions(optionManager, OPTION_D_BARRIER, "OPTION_TAB_022_BARRIER_RISK", true, false,
        "$result.bank(/default).target(/nodes/PR/default).value.last\t"
                          + "$result.bank(/default).target(/nodes/PR/default).value.avg", null);
    
    OptionItemViewOrToolTip optDisplaySrc1 = new OptionItemViewOrToolTip("OPTION_TAB_022_BARRIER_RISK", 
        2, "OPTION_DISPLAY_SRC", OPTION_D_BARRIER, OPTION_DISPLAY_SRC);
    optDisplaySrc1.setDocDescriptionKey("OPTION_DISPLAY_SRC");
    optionManager.addOption(optDisplaySrc1, new ViewOrToolTipOption(false, false), true);

    OptionItemViewOrToolTip optDisplayRmk1 = new OptionItemViewOrToolTip("OPTION_TAB_022_BARRIER_RISK", 
        2, "OPTION_DISPLAY_RMK", OPTION_D_BARRIER, OPTION_DISPLAY_RMK);
    optDisplayRmk1.setDocDescriptionKey("OPTION_DISPLAY_RMK");
    optionManager.addOption(optDisplayRmk1, new ViewOrToolTipOption(false, false), true);
    
    OptionItem optTransMaxLength1 = new OptionItemFieldLong("OPTION_TAB_022_BARRIER_RISK", 2, 
        "OPTION_NODE_TXT_LENGTH", OPTION_D_BARRIER, "MaxLenght");
    optTransMaxLength1.setDocDescriptionKey("OPTION_NODE_TXT_LENGTH_DESC");
    optionManager.addOption(optTransMaxLength1, 50L, true);

    // Only the X alignment is set here; the Y alignment keeps the value cloned from the default.
    TextPaintConfiguration initFont = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
    initFont.setXAlignment(2);
    BoolOptionsCreator.createFontInfos(optionManager, OPTION_D_BARRIER, "OPTION_TAB_022_BARRIER_RISK", initFont);
    ShapePaintConfiguration barrierContentRect = new ShapePaintConfiguration();
    // Unlike the state rectangles, both colour arguments are null and the fifth argument is false.
    barrierContentRect.setDatas(null, null, 3, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);
    OptionItemRectPaintCfg barrierContentRectCfgOpt = new OptionItemRectPaintCfg("OPTION_TAB_022_BARRIER_RISK", 
        2, "OPTION_BARRIER_CONTENT_CONFIG", OPTION_D_BARRIER, "RectPaintCfg");
    barrierContentRectCfgOpt.setCanUseRoundRect(false);
    barrierContentRectCfgOpt.setDocDescriptionKey("OPTION_DESC_BARRIER_CONTENT_CONFIG");
    optionManager.addOption(barrierContentRectCfgOpt, barrierContentRect, true);
    // Node height defaults to 55 and width to 20. Both are added with false as the third argument,
    // while most items in this method pass true.
    OptionItemFieldLong optNodeHeight = new OptionItemFieldLong("OPTION_TAB_022_BARRIER_RISK", 2, 
        "OPTION_NODES_HEIGHT", OPTION_D_BARRIER, OPTION_NODE_HEIGHT);
    optNodeHeight.setDocDescriptionKey("OPTION_DESC_NODES_HEIGHT");
    optionManager.addOption(optNodeHeight, 55L, false);
    OptionItemFieldLong optNodeWidth = new OptionItemFieldLong("OPTION_TAB_022_BARRIER_RISK", 2, 
        "OPTION_NODES_WIDTH", OPTION_D_BARRIER, OPTION_NODE_WIDTH);
    optNodeWidth.setDocDescriptionKey("OPTION_DESC_NODES_WIDTH"); 
    optionManager.addOption(optNodeWidth, 20L, false);
    
    // The clone-linked flag is a document default with no editor item, so it can't be changed from
    // this options tab.
    docDefaultOptions.defineProperty(OPTION_D_BARRIER, OPTION_BARRIER_CLONE_LINKED, false);
    OptionItem optCol = new OptionItemColor("OPTION_TAB_022_BARRIER_RISK", 2, 
                                                  "OPTION_BARRIER_COLOR_TYPE1", 
                                                  OPTION_D_BARRIER, OPTION_BARRIER_COLOR_TYPE1);
    optCol.setDocDescriptionKey("OPTION_BARRIER_COLOR_TYPE1_DESC");
    // Each colour default wraps its DToolBarrierIcon constant in a new CvtColor, so the two
    // options never share a colour object.
    optionManager.addOption(optCol, new CvtColor(DToolBarrierIcon.DBARRIER_COLOR_EXISTING), true);
    
    // Reassigning optCol does not affect the type-1 item, which was already added through the old
    // reference.
    optCol = new OptionItemColor("OPTION_TAB_022_BARRIER_RISK", 2, 
                                 "OPTION_BARRIER_COLOR_TYPE2", 
                                 OPTION_D_BARRIER, OPTION_BARRIER_COLOR_TYPE2);
    optCol.setDocDescriptionKey("OPTION_BARRIER_COLOR_TYPE2_DESC");
    optionManager.addOption(optCol, new CvtColor(DToolBarrierIcon.DBARRIER_COLOR_TOSTUDY), true);

    OptionItem optNodeLawDef = new OptionItemLawAlbizia("OPTION_TAB_022_BARRIER_RISK", 2, 
        "OPTION_LAW_DEF", OPTION_D_BARRIER, "Law.Default");
    optNodeLawDef.setDocDescriptionKey("OPTION_DESC_LAW_DEF");
    // The assert only runs when assertions are enabled. Without them, a null law would fail with a
    // NullPointerException at setParamValue. The default barrier law then has its PROBA parameter
    // set to 0.01.
    Law law = LawManager.getManager("Aralia").createLaw(23);
    assert (law != null);
    law.setParamValue(ParameterMathTypeArl.PROBA, 0.01d);
    optionManager.addOption(optNodeLawDef, law, true);
    
    // This check box constructor takes an extra trailing true that the other check boxes here
    // don't pass. Its default value is also true.
    OptionItem optFixContentSize = new OptionItemCheckBool("OPTION_TAB_022_BARRIER_RISK", 2, 
        "OPTION_FIX_BARRIER_INFO", OPTION_D_BARRIER, "Bar.Fix.Size", true);
    optFixContentSize.setDocDescriptionKey("OPTION_DESC_FIX_BARRIER_INFO");
    optionManager.addOption(optFixContentSize, true, true);
    // Despite the variable name, the property is "Bar.Content.Size", with a default of 100.
    OptionItemFieldLong optBarrierWidth = new OptionItemFieldLong("OPTION_TAB_022_BARRIER_RISK", 2, 
        "OPTION_BARRIER_CONTENT_SIZE", OPTION_D_BARRIER, "Bar.Content.Size");
    optBarrierWidth.setDocDescriptionKey("OPTION_DESC_BARRIER_CONTENT_SIZE");
    optionManager.addOption(optBarrierWidth, 100L, true);

    // The link tab gets an icon, but unlike the state, barrier and LOPA tabs it gets no
    // setTabDescription call.
    optionManager.setTabIcon("OPTION_TAB_024_DLINK", 
        new ToolLinkIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), false, true));
    opt = new OptionItemCheckBool("OPTION_TAB_024_DLINK", 2, "OPTION_LINK_ARROW_RAISED", 
                                  OPTION_D_LINK, "Arrow.Raised");
    opt.setDocDescriptionKey("OPTION_DESC_LINK_ARROW_RAISED");
    optionManager.addOption(opt, true, true);
    
    // Each link style gets its own LinePaintConfiguration instance. The normal state line and the
    // barrier failure line are built with identical arguments; the success line differs only in
    // its second argument (1 instead of 0). The negated line is pink, with 1 and 3 in place of 0
    // and 1.
    LinePaintConfiguration lineStateNorm = new LinePaintConfiguration(Color.BLACK, 0, 1, false, true, 4, 8);
    LinePaintConfiguration lineStateNegate = new LinePaintConfiguration(Color.PINK, 1, 3, false, true, 4, 8);
    LinePaintConfiguration lineBarrierFailure = new LinePaintConfiguration(Color.BLACK, 0, 1, false, true, 4, 8);
    LinePaintConfiguration lineBarrierSuccess = new LinePaintConfiguration(Color.BLACK, 1, 1, false, true, 4, 8);
    OptionItemLinePaintCfg conf1 = new OptionItemLinePaintCfg("OPTION_TAB_024_DLINK",
                                                              2, 
                                                              "OPTION_LINK_STATE", 
                                                              OPTION_D_LINK, OPTION_LINK_STATE);
    conf1.setDocDescriptionKey("OPTION_LINK_STATE_DESC");
    optionManager.addOption(conf1, lineStateNorm, true);
    OptionItemLinePaintCfg conf2 = new OptionItemLinePaintCfg("OPTION_TAB_024_DLINK",
                                                              2, 
                                                              "OPTION_LINK_STATE_NEG", 
                                                              OPTION_D_LINK, OPTION_LINK_STATE_NEG);
    conf2.setDocDescriptionKey("OPTION_LINK_STATE_NEG_DESC");
    optionManager.addOption(conf2, lineStateNegate, true);
    OptionItemLinePaintCfg conf3 = new OptionItemLinePaintCfg("OPTION_TAB_024_DLINK",
        2, 
        "OPTION_LINK_BARRIER_FAILURE", 
        OPTION_D_LINK, OPTION_LINK_BARRIER_FAILURE);
    conf3.setDocDescriptionKey("OPTION_LINK_BARRIER_FAILURE_DESC");
    optionManager.addOption(conf3, lineBarrierFailure, true);
    OptionItemLinePaintCfg conf4 = new OptionItemLinePaintCfg("OPTION_TAB_024_DLINK",
        2, 
        "OPTION_LINK_BARRIER_SUCCESS", 
        OPTION_D_LINK, OPTION_LINK_BARRIER_SUCCESS);
    conf4.setDocDescriptionKey("OPTION_LINK_BARRIER_SUCCESS_DESC");
    optionManager.addOption(conf4, lineBarrierSuccess, true);
    
    // The Omega25 flag, like the clone-linked flag, exists only as a document default, set to
    // false.
    docDefaultOptions.defineProperty(OPTION_D_LINK, OPTION_LINK_OMEGA25, false);
    
    // The extra link info text defaults to a ScriptItemResultList built from an empty string.
    docDefaultOptions.defineProperty(OPTION_D_LINK, "AddInfoString", new ScriptItemResultList(""));
    opt = new OptionItemCheckBool("OPTION_TAB_024_DLINK", 2, "OPTION_LINK_DISPLAY_STATE_PROBA", 
        OPTION_D_LINK, OPTION_LINK_DISPLAY_STATE_PROBA);
    opt.setDocDescriptionKey("OPTION_LINK_DISPLAY_STATE_PROBA_DESC");
    optionManager.addOption(opt, true, true);

    /* Option namespace LOPA */
    optionManager.setTabDescription("OPTION_TAB_023_LOPA", "OPTION_TAB_023_LOPA_DESC");

    // The minimal barrier count, stored under OPTION_LOPA, defaults to 3 and, like the barrier
    // node sizes, is added with false as the third argument.
    OptionItemFieldLong optNotSilMinima  = new OptionItemFieldLong("OPTION_TAB_023_LOPA", 
                                                                   2, 
                                                                   "OPTION_LOPA_BARRIER_COUNT_MINIMA", 
                                                                   OPTION_LOPA, OPTION_LOPA_BAR_MINIMAL_COUNT);
    optNotSilMinima.setDocDescriptionKey("OPTION_LOPA_BARRIER_COUNT_MINIMA_DESC");
    optionManager.addOption(optNotSilMinima, 3L, false);

    // The OR gate k coefficient is a document default of 3.0 under OPTION_COMPUTE, with no editor
    // item.
    docDefaultOptions.defineProperty(OPTION_COMPUTE, OPTION_COMPUTE_K_COEFF_OR_GATE, 3.0);
    // This item goes on the compute tab but is stored in the "Consequence" namespace, written as a
    // literal rather than a constant. Its default coefficient is 1.
    OptionItemFieldDouble optObjSecureCoeff = new OptionItemFieldDouble("OPTION_TAB_013_COMPUTE_RESULT", 
        2, "OPTION_STATE_SECURE_COEFF", 
        "Consequence", "Objectif.Coeff");
    optObjSecureCoeff.setDocDescriptionKey("OPTION_STATE_SECURE_COEFF_DESC");
    optionManager.addOption(optObjSecureCoeff, new Double(1), true);
    
    // Automatic initiators are stored under OPTION_COMPUTE and default to true. This is the last
    // registration, so the compute tab ends with this item.
    OptionItem optInitiator = new OptionItemCheckBool("OPTION_TAB_013_COMPUTE_RESULT", 2, 
        "OPTION_STATE_INITIATOR_AUTO", OPTION_COMPUTE, OPTION_COMPUTE_INITIATOR_AUTO);
    optInitiator.setDocDescriptionKey("OPTION_STATE_INITIATOR_AUTO_DESC");
    optionManager.addOption(optInitiator, true, true);
  }
  
  
}
