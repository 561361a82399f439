/*
 * Supplies LogPropDefine builders for the common logical properties without calling build, so
 * callers can adjust them first. Each builder sets a key, a value type and a default supplier.
 * Most also set a description key, a script code and the command class that applies edits. The
 * observable and initiator flags differ from the rest by passing a null default supplier and
 * isDefault(false).
 */
package Cvt.Logical;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;
import Bool.Doc.ComputeBehavior;
import Bool.Tables.Delegates.ModelTableLogLawDelegate;

import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierAutoname;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierID;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifRuntimeException;


public class LogPropDefineFactory {

    /**
     * The supplier creates a new CvtLong(-1) on every call, so defaults are never shared between
     * logicals.
     */
    public LogPropDefine.LogPropDefineBuilder createID() {
        return LogPropDefine.builder()
                .key("ID")
                .type(CvtLong.class)
                .defaultValueSupplier(() -> new CvtLong(-1L))
                .scriptCode("id")
                .descKey("GLOBAL_NUMBER")
                .shortDescKey("GLOBAL_ID")
                .cmdLogModifierClass(CmdLogModifierID.class);
    }

    public LogPropDefine.LogPropDefineBuilder createName() {
        return LogPropDefine.builder()
                .key("Name")
                .type(String.class)
                .defaultValueSupplier(() -> "")
                .scriptCode("name")
                .descKey("GLOBAL_NAME")
                .cmdLogModifierClass(CmdLogModifierName.class);
    }

    public LogPropDefine.LogPropDefineBuilder createAutoName() {
    	return LogPropDefine.builder()
    			.key("AutoName")
    			.type(CvtBool.class)
    			.defaultValueSupplier(() -> new CvtBool(true))
    			.descKey("GLOBAL_AUTOMATIC")
    			.cmdLogModifierClass(CmdLogModifierAutoname.class);
    }

    public LogPropDefine.LogPropDefineBuilder createDesc() {
        return LogPropDefine.builder()
                .key("Desc")
                .type(String.class)
                .defaultValueSupplier(() -> "")
                .scriptCode("desc")
                .descKey("GLOBAL_DESCRIPTION")
                .cmdLogModifierClass(CmdLogChgDataProperty.class);
    }

    /**
     * Defaults to an empty AssocValues; table editing wraps the base model in
     * ModelTableAttValuesDelegate.
     */
    public LogPropDefine.LogPropDefineBuilder createAttribut() {
    	return LogPropDefine.builder()
    			.defaultValueSupplier(AssocValues::new)
    			.key("Atts")
    			.type(AssocValues.class)
    			.tableModelSupplier((baseModel, builder) -> new ModelTableAttValuesDelegate(baseModel))
    			.cmdLogModifierClass(CmdLogChgAttVal.class);
    }

    /**
     * The default law comes from the "Aralia" law manager with -1. The string converter parses
     * text with the same manager and rethrows a LawException as an unchecked GrifRuntimeException,
     * keeping only the message.
     */
    public LogPropDefine.LogPropDefineBuilder createLawBool() {
    	return LogPropDefine.builder()
    			.key("Law")
    			.defaultValueSupplier(() -> LawManager.getManager("Aralia").createLaw(-1))
    			.type(Law.class)
    			.scriptCode("law")
    			.batchable(true)
    			.descKey("GLOBAL_LAW")
    			.tableModelSupplier((baseModel, builder) -> new ModelTableLogLawDelegate(baseModel, true))
    			.cmdLogModifierClass(CmdLogModifierLawBoolParamCompiler.class)
    			.stringToLogConverter((cmd, doc, log, s) -> {
    							try {
    								return LawManager.getManager("Aralia").parseLaw(s) ;
    							} catch (LawException e) {
    								throw new GrifRuntimeException(e.getMessage());
    							}
    						});
    }
    
    /**
     * Holds a FormatLogicals reference with a null default supplier. tipKey adds a second resource
     * key beside descKey.
     */
    public LogPropDefine.LogPropDefineBuilder createWithBooleanReference() {
    	return LogPropDefine.builder()
    			.key("Boolref")		
    			.type(FormatLogicals.class)
    			.defaultValueSupplier(null)	
    			.descKey("DLG_PANEL_BOOL_REFERENCE_COL")
    		    .tipKey("MENU_TOOLS_CHANGE_BOOL_REFERENCE_TOOLTIP")
    		    .cmdLogModifierClass(CmdLogModifierFormatLogical.class);
    }

    /**
     * This and the next three CvtBool flags share the same shape and differ in key, script code
     * and resource keys; ObservedQuantile alone adds a tip key.
     */
    public LogPropDefine.LogPropDefineBuilder createWithObservableObserved() {
    	return LogPropDefine.builder()
    			.key("Observed")
    			.type(CvtBool.class)
    			.defaultValueSupplier(null)
    			.batchable(true)
    			.isDefault(false)
    			.scriptCode("observed")
    			.descKey("GLOBAL_OBSERVED")
    			.cmdLogModifierClass(CmdLogChgDataProperty.class);
    }
    
    public LogPropDefine.LogPropDefineBuilder createWithObservableTimeSpent() {
    	return LogPropDefine.builder()
    			.key("ObservedTimeSpent")
    			.type(CvtBool.class)
    			.defaultValueSupplier(null)
    			.batchable(true)
    			.isDefault(false)
    			.descKey("DLG_EDIT_TIME_SPENT_COLUMN_TITLE")
    			.scriptCode("timeSpent")
    			.cmdLogModifierClass(CmdLogChgDataProperty.class);
    }
    
    public LogPropDefine.LogPropDefineBuilder createWithObservableQuantile() {
    	return LogPropDefine.builder()
    			.key("ObservedQuantile")
    			.type(CvtBool.class)
    			.defaultValueSupplier(null)
    			.batchable(true)
    			.isDefault(false)
    			.descKey("DLG_EDIT_OBSERVED_QUANTILE_COLUMN_TITLE")
    			.tipKey("DLG_EDIT_OBSERVED_QUANTILE_COLUMN_TITLE_TIP")
    			.scriptCode("observe_quantile")
    			.cmdLogModifierClass(CmdLogChgDataProperty.class);
    }

    public LogPropDefine.LogPropDefineBuilder createWithObservableCuts() {
    	return LogPropDefine.builder()
    			.key("ObservedCuts")
    			.type(CvtBool.class)
    			.defaultValueSupplier(null)
    			.batchable(true)
    			.isDefault(false)					
    			.descKey("DLG_EDIT_OBSERVED_CUTS_COLUMN_TITLE")
    			.scriptCode("cutSetTarget")
    			.cmdLogModifierClass(CmdLogChgDataProperty.class);
    }
    
    /**
     * Unlike the observable flags, Initiator is not batchable and has no script code.
     */
    public LogPropDefine.LogPropDefineBuilder createWithInitiator() {
    	return LogPropDefine.builder()
    			.key("Initiator")
    			.type(CvtBool.class)
    			.defaultValueSupplier(null)
    			.isDefault(false)					
    			.descKey("GLOBAL_INITIATOR")
    			.cmdLogModifierClass(CmdLogChgDataProperty.class);
    }

    /**
     * Defaults to ComputeBehavior.DEFAULT and can be changed in batch.
     */
    public LogPropDefine.LogPropDefineBuilder createBehavior() {
    	return LogPropDefine.builder()
    			.key("Behavior")
    			.type(ComputeBehavior.class)
    			.defaultValueSupplier(() -> ComputeBehavior.DEFAULT)
    			.batchable(true)
    			.isDefault(false)
    			.scriptCode("behavior")
    			.descKey("DLG_BEHAVIOR")
    			.cmdLogModifierClass(CmdLogChgDataProperty.class);
    }

    /**
     * Sets only a key, a CvtBool type and a false default: no description, script code or command
     * class.
     */
    public LogPropDefine.LogPropDefineBuilder createDesable() {
    	return LogPropDefine.builder()
    			.key("@desable")
    			.type(CvtBool.class)
    			.defaultValueSupplier(() -> new CvtBool(false));
    }
}
