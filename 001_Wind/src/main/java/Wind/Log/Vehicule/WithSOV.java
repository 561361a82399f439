/*
 * Adds a required mother vessel reference to logical types that implement this interface. define
 * registers the property on a type builder, getMotherVessel reads the referenced logical back, and
 * compilFormat hands the property's format value to a compiler, all through the same key.
 */
package Wind.Log.Vehicule;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropFLOneLog;

import Wind.Doc.WLogDefineFactory;

public interface WithSOV {

	public static final String PROP_MOTHER_VESSEL="mother_vessel";
	
	public default WLogVehicle getMotherVessel() {
		// Implementers must also be Logical, and the stored logical must be a WLogVehicle, or a
		// cast throws ClassCastException.
		return (WLogVehicle)((Logical)this).getLogicalUsed(PROP_MOTHER_VESSEL);
	}
	
	
	public static void compilFormat(WithSOV log, FormatLogsCompiler lfc) {
		lfc.action(((Logical)log).getFLProperty(PROP_MOTHER_VESSEL));
	};
	
	/**
	 * A new array is made on each call, so a caller that changes it does not affect other callers.
	 */
	public static int[] getAllowedTypes() {
		return new int[]{613};
	}
		
	
	public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
		// The table model offers only the types from getAllowedTypes, and the text converter is
		// built for type 613 too, so both accept the same type.
		builder.property(
				LogPropDefine.builder()
							 .key(PROP_MOTHER_VESSEL)
							 .type(FormatLogicals.class)	
							 .descKey("MOTHER_VESSEL")
							 .tipKey("MOTHER_VESSEL_TIP")
							 .shortDescKey("MENU_NET_MOTHER_VESSEL")
							 .scriptCode("mother")
							 .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
							 .valueChecker(ValueChecker.requiredChecker)
							 .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b,  getAllowedTypes()))
							 .stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(WLogBoatSOV::new, 613))	
							 .build() 
				);	
		return builder;
	}
	
}
