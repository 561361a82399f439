/*
 * Creates a power-curve table through the generic table-creation command. The new table has two
 * columns, titled and positioned by PowerCurve's column constants, and a fixed base name. It is
 * edited with CmdEditPowerCurve, and its tab-type attribute is set to the power-curve value.
 */
package Wind.Cmd;

import Cvt.Att.GRIFAttributes;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdCreateTab;
import Petri12.Cmd.QCmdEditTab;
import Petri12.Doc.QLogTab;

import Util.Bean.CvtLong;

import Wind.Log.PowerCurve;
import Wind.Log.TabTypeEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CmdCreatePowerCurve extends QCmdCreateTab {

	public CmdCreatePowerCurve(Document doc) {
		super(doc);
	}

	@Override
	protected QLogTab createNewLog() {
		QLogTab tab = super.createNewLog();
		tab.setProperty("colcount", new CvtLong(2L));
		List<FormatLogicals> colNames = new ArrayList<>(2);
		// The list is filled with nulls first so set() can place each title by index; calling set
		// on an empty list throws IndexOutOfBoundsException. Both column constants must therefore
		// be 0 or 1.
		for(int i = 0; i < 2; i++)
			colNames.add(null);
		colNames.set(PowerCurve.COL_WIND_SPEED, new FormatLogicals(PowerCurve.getColumnName(PowerCurve.COL_WIND_SPEED)));
		colNames.set(PowerCurve.COL_POWER, new FormatLogicals(PowerCurve.getColumnName(PowerCurve.COL_POWER)));
		tab.setProperty("colnames", colNames);
		return tab;
	}

	@Override
	protected String getBaseName(QLogTab tab) {
		return "PowerCurve__";
	}

	@Override
	protected QCmdEditTab getCmdEditTab() {
		return new CmdEditPowerCurve(_doc, _createLog);
	}

	@Override
	protected LinkedHashMap<GRIFAttributes.PredefinedAttr, Object> getAttAndValToSet() {
		LinkedHashMap<GRIFAttributes.PredefinedAttr, Object> map = super.getAttAndValToSet();
		map.put(GRIFAttributes.PredefinedAttr.ATTR_TAB_TYPE, TabTypeEnum.POWER_CURVE.getAttValue());
		return map;
	}
}
