package Bool;

import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.LogCCF;

import Cvt.Logical.DataTypes;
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
			if (data.getDataType() == DataTypes.CST && data.incFlagBin(flag)) {
				flagDataUsedByDagVariable(data, flag, incr, opts);
			}
		}
		for (LogCCF ccf : BoolCCFUtils.getCCFs(log)) {
			ccf.flagDAGChildren(flag, incr, opts);
		}
	}

	/** The union of the variables ("(a | b)"), 0 when there is none. */
	public static String union(Collection<? extends DagVariable> vars) {
		List<String> names = new ArrayList<>();
		vars.forEach(v -> names.add(v.getVariableName()));
		return names.isEmpty() ? "0" : names.size() == 1 ? names.get(0) : "(" + String.join(" | ", names) + ")";
	}

	/**
	 * Flags a DAG variable, the data it uses and the DAG variables among the logicals it is written
	 * from; nothing when it is flagged already.
	 */
	public static void flagDagVariable(Logical log, long flag, boolean incr, OptionsToolsInterface opts, Collection<?> from) {
		if (!log.incFlagBin(flag)) {
			return;
		}
		flagDataUsedByDagVariable(log, flag, incr, opts);
		for (Object o : from) {
			if (o instanceof DagVariable dv) {
				dv.flagDAGChildren(flag, incr, opts);
			}
		}
	}

	/**
	 * Writes the formula of a gate from the formulas of its inputs: "(a & b)", "(a | b)", "(a ^ b)",
	 * "@(k, [a, b, c])" or "-a". With dual, the formula of the loss of the gate from the losses of
	 * its inputs: an AND is lost with one input, an OR with all of them, a K out of N with N-K+1.
	 * A gate without input is written 1 (AND) or 0 (others); with dual it is never lost (0).
	 */
	public static <T extends IGate, C> void printForGateType(Appendable out, T gate, Function<T, ? extends Collection<? extends C>> children,
			Function<C, String> childFormula, boolean dual) throws IOException {
		List<String> inputs = new ArrayList<>();
		for (C child : children.apply(gate)) {
			inputs.add(childFormula.apply(child));
		}
		GateType type = gate.getGateType();
		if (inputs.isEmpty()) {
			out.append(!dual && type == GateType.AND ? "1" : "0");
			return;
		}
		int k = gate.getK();
		if (dual && (type == GateType.AND || type == GateType.OR)) {
			type = type == GateType.AND ? GateType.OR : GateType.AND;
		} else if (dual && type == GateType.KOFN) {
			k = inputs.size() - k + 1;
		}
		switch (type) {
		case KOFN:
			out.append("@(").append(String.valueOf(k)).append(", [").append(String.join(", ", inputs)).append("])");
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
			out.append("(").append(String.join(sep, inputs)).append(")");
		}
	}
}
