package Bool.Doc;

import Bool.BooleanReference;
import Bool.OptionItemResultDisplayForNodes;
import Bool.WithBooleanReference;

import Cvt.Graphic.GetInfoUtils;
import Cvt.Logical.Logical;
import Cvt.Script.ScriptItemResultList;

/**
 * Pieces of the text of the nodes of the boolean models (drawn or in their tooltips).
 */
public final class BoolGetInfoUtils {

	private BoolGetInfoUtils() {
	}

	/** The name of the logical, or of the logical it refers to when it has a boolean reference. */
	public static void appendNameOrRef(StringBuilder sb, GetInfoUtils.GetInfoParams params) {
		Logical log = params.logical;
		BooleanReference ref = log instanceof WithBooleanReference withRef ? withRef.getBooleanReference() : null;
		if (ref instanceof Logical refLog) {
			params.logical = refLog;
		}
		GetInfoUtils.appendName(sb, params);
		params.logical = log;
	}

	/** The results the option "AddInfoString" of the node asks for, one a line. */
	public static void appendScriptItems(StringBuilder sb, GetInfoUtils.GetInfoParams params) {
		if (params.logical == null || params.tool.getParentDoc() == null) {
			return;
		}
		Object scripts = params.tool.getOption(params.tool.getOptionKey(), "AddInfoString");
		if (scripts instanceof ScriptItemResultList list && list.size() > 0) {
			OptionItemResultDisplayForNodes.evaluateResult(params.tool.getParentDoc(), list, params.logical, sb);
			sb.append("\n");
		}
	}
}
