package Wind.Log.Resource;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Bean.CvtLong;
import Util.Bean.XMLExportable;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * A technician need of a failure mode or a preventive maintenance: a technician type and a number of technicians.
 * Kept in the list property "neededRepairer" of its logical and written as an element "tech_requirement" (numbers as
 * attributes, formulas as propfl elements). Its text form, written by toString and read back by
 * the String constructor, lists the values in key order: (quantitytechnician,typetechnician).
 */
public class WTechnicianRequirement extends CvtProperties implements XMLExportable, CompilFormater {
	public static final String XML_KEY = "tech_requirement";
	public static final String PROP_QUANTITY = "quantitytechnician";
	public static final String PROP_TYPE = "typetechnician";

	public WTechnicianRequirement() {
		setProperty(PROP_QUANTITY, new CvtLong(1));
		setProperty(PROP_TYPE, new FormatLogicals(""));
	}

	public WTechnicianRequirement(String text) {
		super(text, getSetters());
	}

	private static LinkedHashMap<String, BiConsumer<CvtProperties, String>> getSetters() {
		LinkedHashMap<String, BiConsumer<CvtProperties, String>> setters = new LinkedHashMap<>();
		setters.put(PROP_QUANTITY, (p, v) -> p.setProperty(PROP_QUANTITY, new CvtLong(Long.parseLong(v))));
		setters.put(PROP_TYPE, (p, v) -> p.setProperty(PROP_TYPE, new FormatLogicals(v)));
		return setters;
	}

	@Override
	public WTechnicianRequirement clone() {
		WTechnicianRequirement clone = new WTechnicianRequirement();
		clone.copy(this);
		return clone;
	}

	@Override
	public void compilFormat(FormatLogsCompiler compiler) {
		compiler.action(getFLProperty(PROP_TYPE));
	}

	@Override
	public String getXMLKey() {
		return XML_KEY;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		writePropertyXML(out, PROP_QUANTITY, null);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		FormatLogicals fl = getFLProperty(PROP_TYPE);
		if (fl != null) {
			fl.writeExternalXML(out, PROP_TYPE);
		}
	}

	@Override
	public void readAttributsXML(Map attMap, XMLHelperReader helper) {
		readLongPropertyXML(attMap, helper, PROP_QUANTITY, 1);
	}
}
