package Wind.Log.Vehicule;

import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Bean.XMLExportable;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.function.BiConsumer;

/**
 * One of the mother vessels a vessel may work from.
 * Kept in the list property "mother_vessels" of its logical and written as an element "mother_vessel" (its formula as a propfl
 * element). Its text form, written by toString and read back by
 * the String constructor, lists the values in key order: (vessel).
 */
public class WMotherVessel extends CvtProperties implements XMLExportable, CompilFormater {
	public static final String XML_KEY = "mother_vessel";
	public static final String PROP_VESSEL = "vessel";

	public WMotherVessel() {
		setProperty(PROP_VESSEL, new FormatLogicals(""));
	}

	public WMotherVessel(String text) {
		super(text, getSetters());
	}

	private static LinkedHashMap<String, BiConsumer<CvtProperties, String>> getSetters() {
		LinkedHashMap<String, BiConsumer<CvtProperties, String>> setters = new LinkedHashMap<>();
		setters.put(PROP_VESSEL, (p, v) -> p.setProperty(PROP_VESSEL, new FormatLogicals(v)));
		return setters;
	}

	@Override
	public WMotherVessel clone() {
		WMotherVessel clone = new WMotherVessel();
		clone.copy(this);
		return clone;
	}

	@Override
	public void compilFormat(FormatLogsCompiler compiler) {
		compiler.action(getFLProperty(PROP_VESSEL));
	}

	@Override
	public String getXMLKey() {
		return XML_KEY;
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		FormatLogicals fl = getFLProperty(PROP_VESSEL);
		if (fl != null) {
			fl.writeExternalXML(out, PROP_VESSEL);
		}
	}
}
