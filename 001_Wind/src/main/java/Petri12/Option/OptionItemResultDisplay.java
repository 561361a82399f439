package Petri12.Option;

import Computation.Bank.ResultBank;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Cvt.Document;
import Cvt.Option.OptionItemLabelAndComp;
import Cvt.Script.ScriptItemResultList;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Util.Bean.CvtLong;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Option of the results shown besides the nodes of a net: one line per result, written
 * {@code $result.bank(/default).STAT4.avg} (the case of the result bank, the Monte Carlo statistic
 * by its code, the value of its last point: avg, sd, min or max); a line not starting with
 * {@code $result} is shown as it is.
 */
public abstract class OptionItemResultDisplay extends OptionItemLabelAndComp {

	private static final Pattern RESULT = Pattern.compile("\\$result(?:\\.bank\\(([^)]*)\\))?(?:\\.target\\([^)]*\\))?\\.(\\w+)(?:\\.(\\w+))?\\s*");

	protected OptionItemResultDisplay(String ongletName, String labelName, String key, String id) {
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

	/**
	 * Appends to sb the results of the node numbered id (of the data type) the lines of scripts
	 * ask for, one line each.
	 */
	protected static void evaluateResult(Document doc, ScriptItemResultList scripts, int dataType, CvtLong id, StringBuilder sb) {
		if (doc == null || scripts == null || id == null)
			return;
		String text = scripts.toString();
		boolean first = true;
		for (String line : text.split("[\\n;]")) {
			String script = line.trim();
			if (script.isEmpty())
				continue;
			if (!first)
				sb.append('\n');
			first = false;
			Matcher m = RESULT.matcher(script);
			if (!m.matches()) {
				sb.append(script);
				continue;
			}
			sb.append(evaluate(doc.getResultBank(), m.group(1), m.group(2), m.group(3), dataType, id));
		}
	}

	/** The value asked, "?" when the result is missing. */
	private static String evaluate(ResultBank bank, String path, String code, String field, int dataType, CvtLong id) {
		CaseAnalysis ca = bank == null ? null : path == null || path.isBlank() ? bank.getDisplayedCase() : bank.getCAFromScript(path.trim());
		if (ca == null)
			return "?";
		MocaComputeType type = null;
		for (MocaComputeType t : MocaComputeType.values())
			if (t.getCode().equalsIgnoreCase(code))
				type = t;
		CATarget target = null;
		for (CATarget tgt : ca.getAllTargets(dataType))
			if (id.equals(tgt.getTargetID()))
				target = tgt;
		if (type == null || target == null)
			return "?";
		CAResult<CAPoint> result = ca.getCAResult(dataType, type, target);
		if (result == null)
			return "?";
		List<CAPoint> points = result.stream().collect(Collectors.toList());
		if (points.isEmpty() || !(points.get(points.size() - 1) instanceof MocaCAPointTime))
			return "?";
		MocaCAPointTime last = (MocaCAPointTime) points.get(points.size() - 1);
		String f = field == null ? "avg" : field.toLowerCase(Locale.ROOT);
		double value;
		switch (f) {
		case "sd":
			value = last.getEcart();
			break;
		case "min":
			value = ((Number) last.getValue(MocaCAPointTime.MIN_IDX, null)).doubleValue();
			break;
		case "max":
			value = ((Number) last.getValue(MocaCAPointTime.MAX_IDX, null)).doubleValue();
			break;
		default:
			value = last.getValue();
			break;
		}
		return type.getDesc() + " : " + String.format(Locale.ROOT, "%.6g", value);
	}
}
