package Bool;

import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.LogCCF;

import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * DAG writing and flagging shared by the gates and leaves of the boolean models.
 */
public abstract class LogNodeUtils {

	private LogNodeUtils() {
	}

	/**
	 * Flags the data a DAG variable uses: the parameters of its formulas (recursively) and the
	 * common cause groups it belongs to.
	 */
	public static void flagDataUsedByDagVariable(Logical log, long flag, boolean incr, OptionsToolsInterface opts) {
		List<Logical> used = new ArrayList<>();
		log.compilFormat(fl -> {
			if (fl != null && fl.getLogicals() != null) {
				used.addAll(fl.getLogicals());
			}
			return true;
		});
		for (Logical data : used) {
			if (data.getDataType() == 101 && data.incFlagBin(flag)) {
				flagDataUsedByDagVariable(data, flag, incr, opts);
			}
		}
		for (LogCCF ccf : BoolCCFUtils.getCCFs(log)) {
			ccf.flagDAGChildren(flag, incr, opts);
		}
	}

	/**
	 * Writes the formula of a gate from the formulas of its inputs: "(a &amp; b)", "(a | b)",
	 * "(a ^ b)", "@(k, [a, b, c])" or "-a". Without parentheses the outer ones of an AND, OR or XOR
	 * are left out. A gate without input is written 1 (AND) or 0 (others).
	 */
	public static <T extends IGate, C> void printForGateType(Appendable out, T gate, Function<T, ? extends Collection<? extends C>> children,
			Function<C, String> childFormula, boolean withParenthesis) throws IOException {
		List<String> inputs = new ArrayList<>();
		for (C child : children.apply(gate)) {
			inputs.add(childFormula.apply(child));
		}
		GateType type = gate.getGateType();
		if (inputs.isEmpty()) {
			out.append(type == GateType.AND ? "1" : "0");
			return;
		}
		switch (type) {
		case KOFN:
			out.append("@(").append(String.valueOf(gate.getK())).append(", [").append(String.join(", ", inputs)).append("])");
			return;
		case NEG:
			out.append("-");
			if (inputs.size() == 1) {
				out.append(inputs.get(0));
			} else {
				out.append("(").append(String.join(" | ", inputs)).append(")");
			}
			return;
		default:
			String sep = type == GateType.AND ? " & " : type == GateType.OR ? " | " : " ^ ";
			boolean paren = withParenthesis || inputs.size() == 1;
			out.append(paren ? "(" : "").append(String.join(sep, inputs)).append(paren ? ")" : "");
		}
	}
}
