/*
 * A logical of data type DYNAFIELD whose Code property holds a formula: the formula is handed to
 * the format compiler and written as a resource, in both cases before the inherited properties.
 */
package Cvt.Logical;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Field of a page showing the value of a formula (property Code).
 */
public class LogDynaField extends LogicalUtil {

	public static final String ID_XML = "dynafield";
	public static final String PROP_CODE = "Code";

	public LogDynaField() {
		// Every new field starts with an empty formula, so Code holds a formula before any compile
		// or write reaches it.
		setProperty(PROP_CODE, new FormatLogicals(""));
	}

	@Override
	public int getDataType() {
		return DataTypes.DYNAFIELD;
	}

	@Override
	public String getBaseName() {
		return "DynaField";
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public LogDynaField clone() {
		LogDynaField clone = new LogDynaField();
		clone.copy(this);
		return clone;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		lfc.action(getFLProperty(PROP_CODE));
		super.compilFormat(lfc);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		// Writing Code first puts the formula resource ahead of the content the parent class
		// writes.
		writeFLRessource(out, PROP_CODE);
		super.writeContentXML(out);
	}
}
