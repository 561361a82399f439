package Wind.Log.Vehicule;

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
 * A spare capacity of a vessel for one spare part type: the maximum number of spares on board and the number on board at start.
 * Kept in the list property "capacity" of its logical and written as an element "capacity_requirement" (numbers as
 * attributes, formulas as propfl elements). Its text form, written by toString and read back by
 * the String constructor, lists the values in key order: (cap_max_spare_i,nb_spare_i_initial,type_spare).
 */
public class WCapacityRequirement extends CvtProperties implements XMLExportable, CompilFormater {
	public static final String XML_KEY = "capacity_requirement";
	public static final String PROP_CAP_MAX = "cap_max_spare_i";
	public static final String PROP_NB_INITIAL = "nb_spare_i_initial";
	public static final String PROP_TYPE = "type_spare";

	public WCapacityRequirement() {
		setProperty(PROP_CAP_MAX, new CvtLong(0));
		setProperty(PROP_NB_INITIAL, new CvtLong(0));
		setProperty(PROP_TYPE, new FormatLogicals(""));
	}

	public WCapacityRequirement(String text) {
		super(text, getSetters());
	}

	private static LinkedHashMap<String, BiConsumer<CvtProperties, String>> getSetters() {
		LinkedHashMap<String, BiConsumer<CvtProperties, String>> setters = new LinkedHashMap<>();
		setters.put(PROP_CAP_MAX, (p, v) -> p.setProperty(PROP_CAP_MAX, new CvtLong(Long.parseLong(v))));
		setters.put(PROP_NB_INITIAL, (p, v) -> p.setProperty(PROP_NB_INITIAL, new CvtLong(Long.parseLong(v))));
		setters.put(PROP_TYPE, (p, v) -> p.setProperty(PROP_TYPE, new FormatLogicals(v)));
		return setters;
	}

	@Override
	public WCapacityRequirement clone() {
		WCapacityRequirement clone = new WCapacityRequirement();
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
		writePropertyXML(out, PROP_CAP_MAX, null);
		writePropertyXML(out, PROP_NB_INITIAL, null);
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
		readLongPropertyXML(attMap, helper, PROP_CAP_MAX, 0);
		readLongPropertyXML(attMap, helper, PROP_NB_INITIAL, 0);
	}
}
