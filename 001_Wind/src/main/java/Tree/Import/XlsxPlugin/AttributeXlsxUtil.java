/*
 * Supplies the attribute columns and attribute reads of the XLSX import; getFields gives an empty
 * list, so the sheet definitions carry no attribute columns.
 */
package Tree.Import.XlsxPlugin;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Log tree node attributes
 */
public class AttributeXlsxUtil {
	
	public static List<ObjectNode> getFields(LogTypeDefine def, Document doc) {
		return new ArrayList<>();
	}

	/**
	 * Returns an empty command array on the logical's document.
	 */
	public static CmdArray readConfig(Logical log, int idx, Map<String, List<Object>> valueMaps) {
		return new CmdArray(log.getDoc());
	}
}
