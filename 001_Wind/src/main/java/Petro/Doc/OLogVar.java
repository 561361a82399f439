package Petro.Doc;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogVar;

import Petro.Doc.LogProp.OModelDataSet;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.List;

/**
 * Variable of a production flow model. Besides a plain formula ("Define"), it can be defined from
 * variables of the components' sub-nets ("modeldata") or read from a profile table ("profils": the
 * table, then either an index or a flow).
 */
public class OLogVar extends QLogVar {

	public static final String PROP_MODEL_DATA = "modeldata";
	public static final String PROP_PROFILS = "profils";

	@Override
	public OLogVar clone() {
		OLogVar clone = new OLogVar();
		clone.copy(this);
		return clone;
	}

	/**
	 * Formula of the variable in the generated net, null when it has none.
	 */
	public String getExportDefine() {
		OModelDataSet modelData = (OModelDataSet) getProperty(PROP_MODEL_DATA);
		if (modelData != null && !modelData.getArgs().isEmpty()) {
			return modelData.getPetriExpression();
		}
		FormatLogicals profils = getFLProperty(PROP_PROFILS);
		if (profils != null && !profils.isEmpty()) {
			return getProfilsExpression(profils);
		}
		FormatLogicals define = getFLProperty("Define");
		return define == null || define.isEmpty() ? null : define.getFormatedText();
	}

	/** "tab[i]": a flow given after the table is replaced by its 1-based rank among the flows. */
	private String getProfilsExpression(FormatLogicals profils) {
		List<Logical> logs = profils.getLogicals();
		if (logs != null && logs.size() == 2 && logs.get(1) instanceof OLogFlow flow) {
			int idx = getDoc().getLogicalManager().indice(89, flow) + 1;
			return logs.get(0).getExport() + "[" + idx + "]";
		}
		return profils.getFormatedText();
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		OModelDataSet modelData = (OModelDataSet) getProperty(PROP_MODEL_DATA);
		if (modelData != null) {
			modelData.compilFormat(lfc);
		}
		FormatLogicals profils = getFLProperty(PROP_PROFILS);
		if (profils != null) {
			lfc.action(profils);
		}
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		OModelDataSet modelData = (OModelDataSet) getProperty(PROP_MODEL_DATA);
		if (modelData != null) {
			modelData.writeLogPropertyXML(out, PROP_MODEL_DATA);
		}
		if (getFLProperty(PROP_PROFILS) != null) {
			writeFLRessource(out, PROP_PROFILS);
		}
	}
}
