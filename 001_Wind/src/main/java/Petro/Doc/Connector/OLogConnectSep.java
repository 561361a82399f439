/*
 * A separator connector that, besides its identity (data type, base name "Sep", XML key, tool
 * class, exporter), keeps one AssocValues property per flow. The properties are keyed "Coeffs_1",
 * "Coeffs_2", and so on. Each one maps a downstream logical to its coefficient formula. getCoeffs
 * reads them for one branch, while compilFormat and writeContentXML find them by key prefix after
 * the base class has done its own part.
 */
package Petro.Doc.Connector;

import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Export.Blocs.OExpLogConnect;
import Petro.Export.OComponentExportPetri12;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Separator: each downstream branch receives, flow by flow, the share of the incoming flows given
 * by its coefficient ("Coeffs_i" for the i-th flow, 1 when unset).
 */
public class OLogConnectSep extends OLogConnect {

	public static final String PROP_COEFFS = "Coeffs_";

	@Override
	public OLogConnectSep clone() {
		OLogConnectSep clone = new OLogConnectSep();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return 67;
	}

	@Override
	public String getBaseName() {
		return "Sep";
	}

	@Override
	public String getXMLKey() {
		return "conex-sep";
	}

	@Override
	public Class getToolClass() {
		return OToolConnectSep.class;
	}

	@Override
	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogConnect();
	}

	/** Coefficients of the branch towards aval, one per flow of the model. */
	public List<FormatLogicals> getCoeffs(OComponentWithFlow aval) {
		// The model's flow count comes from the logical manager's size for kind 89, and one
		// coefficient is returned per flow, in flow order.
		int flows = _doc.getLogicalManager().size(89);
		List<FormatLogicals> coeffs = new ArrayList<>();
		for (int f = 1; f <= flows; f++) {
			AssocValues values = (AssocValues) getProperty(PROP_COEFFS + f);
			// When the flow's property is absent, or has no entry for aval, the branch gets a new
			// formula "1". For example, with two flows where only Coeffs_1 maps aval to 0.3, the
			// result is [0.3, 1].
			AssocValue value = values == null ? null : values.get((Logical) aval);
			coeffs.add(value == null ? new FormatLogicals("1") : (FormatLogicals) value.getValue());
		}
		return coeffs;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		// The base connector's formulas are compiled first; then every property whose key starts
		// with "Coeffs_" is compiled, and each one must hold AssocValues.
		super.compilFormat(lfc);
		for (String key : getPropertiesKeys()) {
			if (key.startsWith(PROP_COEFFS)) {
				((AssocValues) getProperty(key)).compilFormat(lfc);
			}
		}
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		// The base content is written first; each "Coeffs_" property is then written under its own
		// key as the tag.
		super.writeContentXML(out);
		for (String key : getPropertiesKeys()) {
			if (key.startsWith(PROP_COEFFS)) {
				((AssocValues) getProperty(key)).writeExternalXML(out, key);
			}
		}
	}
}
