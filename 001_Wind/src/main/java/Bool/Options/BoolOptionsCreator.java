package Bool.Options;

import Bool.OptionItemLawAlbizia;
import Bool.OptionItemResultDisplayForNodes;

import Cvt.ApplOptionsCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemLawList;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.OptionManager;
import Cvt.Option.StringListOption;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResultList;

import Util.Exception.DialogException;
import Util.Graphics.TextPaintConfiguration;

import java.util.List;

/**
 * Options creator.<br>
 * used to create all options for Gate<ol>
 * </ol>
 */
public abstract class BoolOptionsCreator {
    
    /**
     * Fault tree : compute by Probability script.<br>
     * "$result.bank(/default).target(/nodes/PR/default).value.avg"
     */
    public static final String PFD_AVG_SCRIPT = "$result.bank(/default).target(/nodes/PR/default).value.avg";
    
    /**
     * Fault tree : compute by frequency script.<br>
     * "$result.bank(/default).target(/nodes/UFI/default).value.avg"
     */
    public static final String PFH_AVG_SCRIPT = "$result.bank(/default).target(/nodes/UFI/default).value.avg";
    
    /** default marking PR : {"$result.bank(/default).target(/nodes/PR/default).value.last",
     * "$result.bank(/default).target(/nodes/PR/default).value.avg"} separated by tab */
    public static final String DEFAULT_SCRIPT_PR = 
            "$result.bank(/default).target(/nodes/PR/default).value.last"
            + '\t'
            + "$result.bank(/default).target(/nodes/PR/default).value.avg";
    
    /** default marking W : {"$result.bank(/default).target(/nodes/UFI/default).value.last",
     * "$result.bank(/default).target(/nodes/UFI/default).value.avg"} separated by tab */
    public static final String DEFAULT_SCRIPT_W = "$result.bank(/default).target(/nodes/UFI/default).value.last"
            + '\t'
            + "$result.bank(/default).target(/nodes/UFI/default).value.avg";
    
    /**
     * Options FailureMode and Law Shows factor.
     */
    public static final String OPTION_LAW_SHOW_FACTOR = "ShowFactor";
    
    /**
     * Options FailureMode and Law, ccf.
     */
    public static final String OPTION_DISPLAY_CCF = "ccf";
    
    /**
     * Options FailureMode and Law display Target value.
     */
    public static final String OPTION_DISPLAY_TARGET_VALUE = "TargetValue";
    
    /**
     * Options FailureMode and Law display Allocation value.
     */
    public static final String OPTION_DISPLAY_ALLOCATION_VALUE = "AllocValue";

    /**
     * create Basic Node Options<br>
     * with value false...
     * @param optionManager the optionManager
     * @param optionKey the optionKey
     * @param tabName the tab name
     */
    public static void createBasicOptions(OptionManager optionManager, String optionKey, String tabName) {
        // Same as the four-argument overload with withID false, which in turn passes displayID
        // true.
        BoolOptionsCreator.createBasicOptions(optionManager, optionKey, tabName, false);
    }
    
    /**
     * create Basic Node Options<br>
     * @param optionManager the optionManager
     * @param optionKey the optionKey
     * @param tabName the tab name
     * @param withID true : with ID option
     */
    public static void createBasicOptions(OptionManager optionManager, String optionKey, String tabName, boolean withID) {
        // Delegates with displayID true, so the ID is displayed in view by default.
        BoolOptionsCreator.createBasicOptions(optionManager, optionKey, tabName, withID, true);
    }
    
    /**
     * create Basic Node Options<br>
     * @param optionManager the optionManager
     * @param optionKey the optionKey
     * @param tabName the tab name
     * @param withID true : with ID option
     * @param displayID display ID in view
     */
    public static void createBasicOptions(OptionManager optionManager, String optionKey, String tabName, boolean withID, boolean displayID) {
        // All basic node options come from the shared ApplOptionsCreator; no Bool-specific basic
        // option is added here.
        ApplOptionsCreator.createBasicLogOptions(optionManager, optionKey, tabName, withID, displayID);
    }
    
    /**
     * create font infos Options<br>
     * @param optionManager the optionManager
     * @param optionKey the optionKey
     * @param tabName the tab name
     */
    public static void createFontInfos(OptionManager optionManager, String optionKey, String tabName) {
         // A clone of the shared default font configuration is passed, so the value registered for
         // this key is not the ToolGraph.DEFAULT_INFO_FONT_CFG instance itself.
         BoolOptionsCreator.createFontInfos(optionManager, optionKey, tabName, ToolGraph.DEFAULT_INFO_FONT_CFG.clone());
    }
    
    /**
     * create font infos Options<br>
     * @param optionManager the optionManager
     * @param optionKey the optionKey
     * @param tabName the tab name
     * @param cfg font configuration
     */
    public static void createFontInfos(OptionManager optionManager, String optionKey, String tabName, TextPaintConfiguration cfg) {
        OptionItemTextPaintCfg nodeFont = new OptionItemTextPaintCfg(tabName,
                2,
                "OPTION_INFO_FONT_CONFIG",
                optionKey,
                "TxtPaintCfg");
        nodeFont.setDocDescriptionKey("OPTION_DESC_INFO_FONT_CONFIG");
        optionManager.addOption(nodeFont, cfg, true);
    }
    

    /**
     * create Option Script Item For nodes.<br>
     * @param optionManager the optionManager
     * @param optionKey the optionKey
     * @param tabName the tab name
     * @param script the script of results
     */
    public static void createScriptItemOptions(OptionManager optionManager, String optionKey, String tabName, String script) {
        // Other Information Options
        OptionItemResultDisplayForNodes evtAdditionalDisplay = new OptionItemResultDisplayForNodes(tabName,
                "OPTION_NODES_ADDITIONAL_INFO",
                optionKey,
                "AddInfoString");
        evtAdditionalDisplay.setDocDescriptionKey("OPTION_DESC_DIPLAY_ADDITIONAL_INFO");
         
        // The script string becomes the default value; several results are separated by tabs, as
        // in DEFAULT_SCRIPT_PR.
        final ScriptItemResultList additionnalInfoItem = new ScriptItemResultList(script);

        optionManager.addOption(evtAdditionalDisplay,
            additionnalInfoItem, true);
    }

    /**
     * create With Failure mode Options<br>
     *
     * Law, CCF, default law, law list proposed
     * @param optionManager the optionManager
     * @param optionKey the optionKey
     * @param tabName the tab name
     * @param law the default law to display if no option
     */
    public static void createWithFailureModeOptions(OptionManager optionManager, String optionKey, String tabName, Law law) {
        // laws
        OptionItemViewOrToolTip optNodeLaw;
        // The law and ccf options share tabName and optionKey and differ only by their last key,
        // "Law" and OPTION_DISPLAY_CCF.
        optNodeLaw = new OptionItemViewOrToolTip(tabName,
                2,
                "OPTION_DIPLAY_LAW",
                optionKey,
                "Law");
        optNodeLaw.setDocDescriptionKey("OPTION_DESC_DIPLAY_LAW");
        optionManager.addOption(optNodeLaw, new ViewOrToolTipOption(false, true), true);
        
        // show CCF
        OptionItemViewOrToolTip optNodeCCF;
        optNodeCCF = new OptionItemViewOrToolTip(tabName,
                2,
                "OPTION_DIPLAY_CCF",
                optionKey,
                OPTION_DISPLAY_CCF);
        optNodeCCF.setDocDescriptionKey("OPTION_DESC_DIPLAY_CCF");
        optionManager.addOption(optNodeCCF, new ViewOrToolTipOption(false, true), true);
        
        // Law Default
        final OptionItem optNodeLawDefUse = new OptionItemCheckBool(tabName,
                2,
                "OPTION_LAW_USE_DEF",
                optionKey,
                "Law.Default.Used");
        optNodeLawDefUse.setDocDescriptionKey("OPTION_DESC_LAW_USE_DEF");
         // set selected Law Default List
        final OptionItemLawList optLawList = new OptionItemLawList(tabName,
            2, "OPTION_LAW_LIST", optionKey, "Law.List", "Aralia");
        optLawList.setDocDescriptionKey("OPTION_DESC_LAW_LIST");
        
        // set selected Law Default
        final OptionItem optNodeLawDef = new OptionItemLawAlbizia(tabName,
            2,
            "OPTION_LAW_DEF",
            optionKey,
            "Law.Default") {
                // After super.verify() passes, the default law is rejected only when the default
                // is used, the law is not null, the parsed law list is non-empty and the law's ID
                // is not in it. An empty list accepts any law.
                @Override
                public void verify() throws DialogException {
                    super.verify();
                    // The cast and unboxing rely on the checkbox component value being a non-null
                    // Boolean.
                    final boolean withDefLaw = (Boolean)optNodeLawDefUse.getComponentValue();
                        if (!withDefLaw) {
                            return;
                        }
                    final Law defaultLaw = (Law)getComponentValue();
                    if (defaultLaw == null) {
                        return;
                    }

                    final StringListOption lst = ((StringListOption)optLawList.getComponentValue());
                    // A null or empty parse result is treated as no restriction on the default
                    // law.
                    final List<Integer> lstLaws = OptionItemLawList.parseLaws(lst);
                    if ((lstLaws == null) || lstLaws.isEmpty()) {
                        return;
                    }
                    // Example: list {1, 4} with default law ID 3 raises the dialog error; ID 4
                    // passes.
                    if (!lstLaws.contains(defaultLaw.getID())) {
                        throw new DialogException(ResCvt.getString("OPTION_ERR_LAW_DEF"), getPanel());
                    }
                }
            };
        optNodeLawDef.setDocDescriptionKey("OPTION_DESC_LAW_DEF");
        
        // With no law from the caller, the default is a law created with -1 by the "Aralia"
        // manager, the same manager name the law list uses.
        if (law == null) {
            law = LawManager.getManager("Aralia").createLaw(-1);
        }
        
        // Defaults: the default-law flag is on and the law list starts as an empty
        // StringListOption, so verify() accepts any default law at first.
        optionManager.addOption(optNodeLawDefUse, true, true);
        optionManager.addOption(optNodeLawDef, law, true);
        optionManager.addOption(optLawList, new StringListOption(), true);
    }
    
    /**
     * create All Gate Node Options<br>
     * with value false...
     * @param optionManager the optionManager
     * @param optionKey the optionKey
     * @param tabName the tab name
     * @param withID true : with ID option
     */
    public static void createAllOptions(OptionManager optionManager, String optionKey, String tabName, boolean withID) {
        // Defaults: ID shown in view, the probability script DEFAULT_SCRIPT_PR, and a null law,
        // which createWithFailureModeOptions replaces with an "Aralia" law.
        BoolOptionsCreator.createAllOptions(optionManager, optionKey, tabName, withID, 
                true,
                BoolOptionsCreator.DEFAULT_SCRIPT_PR, null);
    }
    
    /**
     * create All Gate Node Options<br>
     *
     * @param optionManager the optionManager
     * @param optionKey the optionKey
     * @param tabName the tab name
     * @param withID true : with ID option
     * @param displayIDinView id/name in view
     * @param script default script
     * @param law default law (can be null)
     */
    public static void createAllOptions(OptionManager optionManager, String optionKey, String tabName, boolean withID,
            boolean displayIDinView, String script, Law law) {
        // Option groups for the same key and tab are added in this order: basic, attributes,
        // failure mode, script.
        BoolOptionsCreator.createBasicOptions(optionManager, optionKey, tabName, withID, displayIDinView);
        ApplOptionsCreator.createAttributesOptions(optionManager, optionKey, tabName);
        BoolOptionsCreator.createWithFailureModeOptions(optionManager, optionKey, tabName, law);
        BoolOptionsCreator.createScriptItemOptions(optionManager, optionKey, tabName, script);
    }
    
    /**
     * create compute result Options<br>
     * 
     * 1/ Law Shows factor
     * 2/ Law parameter unit
     * 3/ Result with description
     * 
     * @param optionManager the optionManager
     */
    public static void createComputeResultOptions(OptionManager optionManager) {
        // The tab key is also used as its own description key.
        optionManager.setTabDescription("OPTION_TAB_013_COMPUTE_RESULT", "OPTION_TAB_013_COMPUTE_RESULT");
        
        // Law Show Factor
        final OptionItem showFactorLaw
            = new OptionItemCheckBool("OPTION_TAB_013_COMPUTE_RESULT", 2, "OPTION_LAW_SHOW_FACTOR", "Laws", OPTION_LAW_SHOW_FACTOR);
        showFactorLaw.setDocDescriptionKey("OPTION_DESC_LAW_SHOW_FACTOR");
        optionManager.addOption(showFactorLaw, false, true);
        
        // Law Parameter
        final OptionItem showParameterUnit
            = new OptionItemCheckBool("OPTION_TAB_013_COMPUTE_RESULT", 2, "OPTION_OPTION_SHOW_LAW_PARAMETER_UNIT", "Laws", "Law.ShowParamUnit");
        showParameterUnit.setDocDescriptionKey("OPTION_DESC_OPTION_SHOW_LAW_PARAMETER_UNIT");
        optionManager.addOption(showParameterUnit, false, true);
        
        // ShowDesc
        final OptionItem showDesc
            = new OptionItemCheckBool("OPTION_TAB_013_COMPUTE_RESULT", 2, "OPTION_OPTION_RESULT_WITH_DESC", "Results", "Showdesc");
        showDesc.setDocDescriptionKey("OPTION_DESC_OPTION_RESULT_WITH_DESC");
        optionManager.addOption(showDesc, false, true);
    }

}
