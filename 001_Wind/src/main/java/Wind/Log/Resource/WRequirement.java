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
 * Numbers for one type of resource (a formula naming the type), kept in a list property of a
 * logical and written as an element (numbers as attributes, the type as a propfl element). Its text
 * form, written by toString and read back by the String constructor, lists the values in key order:
 * the numbers, then the type.
 */
public abstract class WRequirement extends CvtProperties implements XMLExportable, CompilFormater {
	private final String _xmlKey;
	private final String _typeProp;
	/** The numbers in key order, and their default values. */
	private final String[] _numberProps;
	private final long[] _defaults;

	protected WRequirement(String xmlKey, String typeProp, String[] numberProps, long[] defaults) {
		_xmlKey = xmlKey;
		_typeProp = typeProp;
		_numberProps = numberProps;
		_defaults = defaults;
		for (int i = 0; i < numberProps.length; i++) {
			setProperty(numberProps[i], new CvtLong(defaults[i]));
		}
		setProperty(typeProp, new FormatLogicals(""));
	}

	/** The requirement of the text form. */
	protected WRequirement(String text, String xmlKey, String typeProp, String[] numberProps, long[] defaults) {
		super(text, getSetters(typeProp, numberProps));
		_xmlKey = xmlKey;
		_typeProp = typeProp;
		_numberProps = numberProps;
		_defaults = defaults;
	}

	private static LinkedHashMap<String, BiConsumer<CvtProperties, String>> getSetters(String typeProp, String[] numberProps) {
		LinkedHashMap<String, BiConsumer<CvtProperties, String>> setters = new LinkedHashMap<>();
		for (String key : numberProps) {
			setters.put(key, (p, v) -> p.setProperty(key, new CvtLong(Long.parseLong(v))));
		}
		setters.put(typeProp, (p, v) -> p.setProperty(typeProp, new FormatLogicals(v)));
		return setters;
	}

	@Override
	public void compilFormat(FormatLogsCompiler compiler) {
		compiler.action(getFLProperty(_typeProp));
	}

	@Override
	public String getXMLKey() {
		return _xmlKey;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		for (String key : _numberProps) {
			writePropertyXML(out, key, null);
		}
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		FormatLogicals fl = getFLProperty(_typeProp);
		if (fl != null) {
			fl.writeExternalXML(out, _typeProp);
		}
	}

	@Override
	public void readAttributsXML(Map attMap, XMLHelperReader helper) {
		for (int i = 0; i < _numberProps.length; i++) {
			readLongPropertyXML(attMap, helper, _numberProps[i], _defaults[i]);
		}
	}
}
