package Petro.Doc.LogProp;

import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.CvtProperties;

import Petro.Util.ConditionUser.LineModelData;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Definition of a variable from variables of the model's components: "args" lists the variables
 * read (see {@link LineModelData}), "expression" combines them, "#1" standing for the first one.
 * Without expression the variable is its first argument.
 */
public class OModelDataSet extends CvtProperties implements CloneableLogProperty, CompilFormater {

	public static final String PROP_ARGS = "args";
	public static final String PROP_EXPRESSION = "expression";

	public OModelDataSet() {
		setProperty(PROP_ARGS, new ArrayList<FormatLogicals>());
		setProperty(PROP_EXPRESSION, new FormatLogicals(""));
	}

	public List<FormatLogicals> getArgs() {
		List<FormatLogicals> args = getLstProperty(PROP_ARGS, FormatLogicals.class);
		return args == null ? List.of() : args;
	}

	/**
	 * The expression with each "#i" replaced by the Petri12 name of the i-th argument. Higher
	 * indices are replaced first, so "#12" is not read as "#1" followed by "2".
	 */
	public String getPetriExpression() {
		List<FormatLogicals> args = getArgs();
		FormatLogicals exp = getFLProperty(PROP_EXPRESSION);
		String txt = exp == null || exp.isEmpty() ? "#1" : exp.getFormatedText();
		for (int i = args.size(); i >= 1; i--) {
			txt = txt.replace("#" + i, LineModelData.fromFormatLogicals(args.get(i - 1)).getPetriName());
		}
		return txt;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		for (FormatLogicals fl : getArgs()) {
			lfc.action(fl);
		}
		lfc.action(getFLProperty(PROP_EXPRESSION));
	}

	@Override
	public OModelDataSet clone() {
		OModelDataSet clone = new OModelDataSet();
		clone.copy(this);
		return clone;
	}

	@Override
	public boolean isComplexProperty() {
		return true;
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		return this;
	}

	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
		out.write("<" + propName.toLowerCase() + " prop=\"" + propName + "\">\n");
		out.addIndent(1);
		writeLstRessource(out, PROP_ARGS, FormatLogicals.class, fl -> fl.writeExternalXML(out));
		writeFLRessource(out, PROP_EXPRESSION);
		out.addIndent(-1);
		out.write("</" + propName.toLowerCase() + ">\n");
	}
}
