/*
 * Creates a failure-rate profile table by specialising the generic table-creation command. The new
 * table starts with one column and gets a fixed base name. It is edited through
 * CmdEditFailureRate, and its tab-type attribute is set to the failure-rate profile value.
 */
package Wind.Cmd;

import Cvt.Att.GRIFAttributes;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdCreateTab;
import Petri12.Cmd.QCmdEditTab;
import Petri12.Doc.QLogTab;

import Util.Bean.CvtLong;

import Wind.Log.TabTypeEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CmdCreateFailureRate extends QCmdCreateTab{

	public CmdCreateFailureRate(Document doc) {
		super(doc);
	}

	@Override
	protected QLogTab createNewLog() {
		QLogTab tab = super.createNewLog();
		tab.setProperty("colcount", new CvtLong(1L));
		List<FormatLogicals> colNames = new ArrayList<>();
		// The single column gets an empty title, so colnames holds exactly as many entries as
		// colcount, which is 1.
		colNames.add(new FormatLogicals(""));
		tab.setProperty("colnames", colNames);
		return tab;
	}

	@Override
	protected String getBaseName(QLogTab tab) {
		return "FailureRateProfile";
	}

	@Override
	protected QCmdEditTab getCmdEditTab() {
		return new CmdEditFailureRate(_doc, _createLog);
	}

	@Override
	protected LinkedHashMap<GRIFAttributes.PredefinedAttr, Object> getAttAndValToSet() {
		LinkedHashMap<GRIFAttributes.PredefinedAttr, Object> map = super.getAttAndValToSet();
		// Added on top of the inherited attribute map, not in place of it. The parent's attributes
		// are still applied, and in a LinkedHashMap this entry follows them.
		map.put(GRIFAttributes.PredefinedAttr.ATTR_TAB_TYPE, TabTypeEnum.FAILURE_RATE_PROFIL.getAttValue());
		return map;
	}
}
