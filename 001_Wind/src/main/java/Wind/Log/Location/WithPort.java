/*
 * Gives a logical a required "port" property that holds a FormatLogicals limited to data type 601,
 * the type WLogPort uses. getPort resolves the used logical, compilFormat passes the property to
 * the format compiler, and define picks the tooltip from the data type.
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

public interface WithPort {
	public static final String PROP_PORT = "port";

	/**
	 * @return the port used by this logical
	 */
	default WLogPort getPort() {
		// Throws ClassCastException if the implementer is not a Logical or the used logical is not
		// a WLogPort.
		return (WLogPort) ((Logical) this).getLogicalUsed(PROP_PORT);
	}

	/**
	 * Valide compilFormat
	 * @param lfc
	 */
	public static void compilFormat(WithPort log, FormatLogsCompiler lfc) {
		lfc.action(((Logical) log).getFLProperty(PROP_PORT));
	}

	/**
	 * @param builder
	 * @param dataType selects the tooltip of the property
	 * @return the builder
	 */
	public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, int dataType) {
		// The port is always required. The picker only offers data type 601, and the converter
		// builds WLogPort objects by name.
		var propBuilder = LogPropDefine.builder().key(PROP_PORT).type(FormatLogicals.class)
				.descKey("WTG_PORT").shortDescKey("MENU_NET_PORT").scriptCode("port").cmdLogModifierClass(CmdLogModifierFormatLogical.class)
				.valueChecker(ValueChecker.requiredChecker)
				.tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, new int[] { 601 }))
				.stringToLogConverter(WLogDefineFactory.getFLStringToLogConverterByName(WLogPort::new, 601));
		// Only 613, 611 and 610 get a tooltip key here; any other data type is left without one.
		if (dataType == 613) {
			propBuilder.tipKey("WTG_PORT_SOV_TIP");
		} else if (dataType == 611) {
			propBuilder.tipKey("WTG_PORT_CTVO_TIP");
		} else if (dataType == 610) {
			propBuilder.tipKey("WTG_PORT_CTVM_TIP");
		}
		builder.property(propBuilder.build());
		return builder;
	}
}
