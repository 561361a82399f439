package Bool;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDComputeTypes;
import Bool.Doc.DagVariable;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.ComputationException;

import Cvt.Courbe.GenericValue;
import Cvt.Courbe.GenericValueDouble;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItemLabelAndComp;
import Cvt.Script.ScriptItemResultList;

import Util.DigitsFormater;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Option of the results shown beside the nodes of a boolean model: one line per result, written
 * {@code $result.bank(/default).target(/nodes/PR/default).value.avg} (the case of the result bank,
 * the type of the nodes, the magnitude, the node - "default" for the node itself - and the value:
 * avg, min, max over time or last); a line not starting with {@code $result} is shown as it is.
 */
public class OptionItemResultDisplayForNodes extends OptionItemLabelAndComp {

	private static final Pattern RESULT = Pattern
			.compile("\\$result(?:\\.bank\\(([^)]*)\\))?\\.target\\(/(\\w+)/(\\w+)/([^)]*)\\)\\.value(?:\\.(\\w+))?\\s*");

	public OptionItemResultDisplayForNodes(String ongletName, String labelName, String key, String id) {
		super(ongletName, 2, labelName, key, id);
	}

	@Override
	public Object getComponentValue() {
		return new ScriptItemResultList(getText());
	}

	@Override
	protected void setComponentValue(Object val) {
		setText(val == null ? "" : val.toString());
	}

	/** Appends to sb the results of the node the lines of scripts ask for, one line each. */
	public static void evaluateResult(Document doc, ScriptItemResultList scripts, Logical log, StringBuilder sb) {
		if (doc == null || scripts == null || log == null) {
			return;
		}
		boolean first = true;
		for (String line : scripts.toString().split("[\\n;\\t]")) {
			String script = line.trim();
			if (script.isEmpty()) {
				continue;
			}
			if (!first) {
				sb.append('\n');
			}
			first = false;
			Matcher m = RESULT.matcher(script);
			sb.append(m.matches() ? evaluate(doc, log, m) : script);
		}
	}

	/** The value asked, "?" when the result is missing. */
	private static String evaluate(Document doc, Logical log, Matcher m) {
		String bankPath = m.group(1);
		CaseAnalysis ca = bankPath == null || bankPath.isBlank() ? doc.getResultBank().getDisplayedCase()
				: doc.getResultBank().getCAFromScript(bankPath.trim());
		if (ca == null) {
			return "?";
		}
		BDDComputeTypes type;
		try {
			type = BDDComputeTypes.valueOf(m.group(3));
		} catch (IllegalArgumentException e) {
			return "?";
		}
		int dataType = ca.getShortNametype(m.group(2));
		String name = m.group(4).trim();
		if ("default".equals(name)) {
			name = log instanceof DagVariable var ? var.getVariableName() : log.getExport();
		}
		CAResult<CAPoint> result;
		try {
			CATarget tgt = ca.getTarget(doc.getLogicalManager().getComputeHelper(), dataType, AlbiziaEngineManager.quote(name));
			result = ca.getCAResult(dataType, type, tgt);
		} catch (ComputationException e) {
			return "?";
		}
		if (result == null || result.isEmpty()) {
			return "?";
		}
		String field = m.group(5) == null ? "avg" : m.group(5).toLowerCase(Locale.ROOT);
		double value;
		if ("last".equals(field)) {
			CAPoint last = result.get(result.size() - 1);
			value = last instanceof CAPointTimeValue tv ? tv.getValue() : Double.NaN;
		} else {
			GenericValue gene = result.getGeneric("avg".equals(field) ? "Mean" : "min".equals(field) ? "Min" : "Max", ca);
			value = gene instanceof GenericValueDouble dbl ? dbl.toDouble() : Double.NaN;
		}
		if (Double.isNaN(value)) {
			return "?";
		}
		DigitsFormater df = ca.getParams().getFormater();
		return type.getFunctionName() + " = " + (df == null ? String.valueOf(value) : df.formatValue(value));
	}
}
