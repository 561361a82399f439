package ETree.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.DagVariable;

import Cvt.Evaluator.EvaluateHelper;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;

/**
 * Node of a barrier in an event tree: the scenarios reaching it split into the success and the
 * failure of its barrier. Its variable is the failure of the barrier there: the barrier's law, or
 * its ineffectiveness when the efficacity of the barrier on this node is below 1.
 */
public class ELogNodeBarrier extends ELogNode implements DagVariable {

	public static final int DATA_TYPE = 41;
	public static final String PROP_BARRIER = "Barrier";
	public static final String PROP_EFFICACITY = "Efficacity";

	public ELogNodeBarrier() {
		super(DATA_TYPE);
	}

	@Override
	public ELogNodeBarrier clone() {
		ELogNodeBarrier clone = new ELogNodeBarrier();
		clone.copy(this);
		return clone;
	}

	/** The barrier acting on this node, null when none is chosen. */
	public ELogBarrierLaw getBarrierLaw() {
		return getLogicalUsed(PROP_BARRIER, ELogBarrierLaw.class);
	}

	public double getEfficacity() {
		Double e = getFloatProperty(PROP_EFFICACITY);
		return e == null ? 1.0 : e;
	}

	/** Variable of the ineffectiveness of the barrier on this node. */
	public String getIneffectivenessVariableName() {
		return AlbiziaEngineManager.quote(getExport() + "_INEFF");
	}

	/**
	 * Writes the failure of the barrier on this node: "NB := (BL);", or "NB := (BL | NB_INEFF);"
	 * with a constant law 1 - efficacity for the ineffectiveness; without barrier the node always
	 * fails.
	 */
	public void printLawEquation(Appendable formulaWriter, Appendable lawsWriter, EvaluateHelper evaluator) throws IOException {
		ELogBarrierLaw law = getBarrierLaw();
		double eff = getEfficacity();
		formulaWriter.append(getVariableName()).append(" := ");
		if (law == null) {
			formulaWriter.append("1;\n");
			return;
		}
		if (eff >= 1) {
			formulaWriter.append('(').append(law.getVariableName()).append(");\n");
			return;
		}
		formulaWriter.append('(').append(law.getVariableName()).append(" | ").append(getIneffectivenessVariableName()).append(");\n");
		lawsWriter.append("law ").append(getIneffectivenessVariableName()).append(" constant ").append(String.valueOf(1 - Math.max(0, eff)))
				.append(" 0;\n");
	}

	/** Flags the node, its barrier and the scenarios reaching it. */
	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		if (!incFlagBin(flag)) {
			return;
		}
		if (getBarrierLaw() != null) {
			getBarrierLaw().flagDAGChildren(flag, incr, opts);
		}
		getInELinks().forEach(l -> l.flagDAGChildren(flag, incr, opts));
	}

	@Override
	public boolean isRootInDag() {
		return false;
	}
}
