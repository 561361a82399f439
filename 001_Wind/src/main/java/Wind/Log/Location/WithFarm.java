/*
 * Gives a logical a required or optional "farm" property that holds a FormatLogicals limited to
 * data type 600, the type WLogFarm uses. Implementers call the static compilFormat from their own
 * compilFormat, and getFarm resolves the used logical.
 */
package Wind.Log.Location;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropFLOneLog;

import Wind.Doc.WLogDefineFactory;
import Wind.Log.HasFarm;

public interface WithFarm extends HasFarm {
	public static final String PROP_FARM = "farm";

	/* (non-Javadoc)
	 * @see Wind.Log.HasFarm#getFarm()
	 */
	@Override
	default WLogFarm getFarm() {
		// Throws ClassCastException if the implementer is not a Logical or the used logical is not
		// a WLogFarm.
		return (WLogFarm) ((Logical) this).getLogicalUsed(PROP_FARM);
	}

	/**
	 * Valide compilFormat
	 * @param lfc
	 */
	public static void compilFormat(WithFarm log, FormatLogsCompiler lfc) {
		// Passes the farm's FormatLogicals to the compiler.
		lfc.action(((Logical) log).getFLProperty(WithFarm.PROP_FARM));
	}

	/**
	 * Define
	 * @param builder
	 * @param required
	 * @return the builder
	 */
	public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, boolean required) {
		// The table picker only offers data type 600, and the string converter builds WLogFarm
		// objects of the same type by name.
		LogPropDefine.LogPropDefineBuilder pb = LogPropDefine.builder().key(PROP_FARM).type(FormatLogicals.class)
				.descKey("WTG_FARM").tipKey("WTG_FARM_TIP").shortDescKey("MENU_NET_FARM").scriptCode("farm").cmdLogModifierClass(CmdLogModifierFormatLogical.class)
				.tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, new int[] { 600 }))
				.stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(WLogFarm::new, 600));
		// Only a required farm gets the required checker; otherwise the property may stay empty.
		if (required) {
			pb.valueChecker(ValueChecker.requiredChecker);
		}
		builder.property(pb.build());
		return builder;
	}

	/**
	 * @param dataType
	 * @return true for the data types 613 and 611
	 */
	public static boolean isBoatDefined(int dataType) {
		// Matches exactly 613 and 611, the same types WithPort gives their own tooltips.
		return dataType == 613 || dataType == 611;
	}
}
