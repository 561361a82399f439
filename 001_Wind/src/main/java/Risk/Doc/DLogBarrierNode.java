package Risk.Doc;

import Bool.Doc.DagVariable;

import ETree.Doc.ELogBarrierLaw;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Node of a barrier in a risk study: the scenarios reaching it solicit its barrier ("BarrierIntern",
 * the barrier made with the node, or the one it refers to, "Boolref"); they go on through the
 * failure or the success of the barrier (the links leaving the node).
 */
public class DLogBarrierNode extends DLogNode implements DagVariable, IBarrier {

	public static final int DATA_TYPE = 301;
	public static final String PROP_BARRIER_INTERN = "BarrierIntern";
	public static final String PROP_BOOLREF = "Boolref";

	public DLogBarrierNode() {
		super(DATA_TYPE);
	}

	@Override
	public DLogBarrierNode clone() {
		DLogBarrierNode clone = new DLogBarrierNode();
		clone.copy(this);
		return clone;
	}

	/** The barrier of the node: the one it refers to, else its own. */
	public ELogBarrierLaw getBarrierLaw() {
		ELogBarrierLaw ref = getLogicalUsed(PROP_BOOLREF, ELogBarrierLaw.class);
		return ref != null ? ref : getLogicalUsed(PROP_BARRIER_INTERN, ELogBarrierLaw.class);
	}

	public ELogBarrierLaw.BarrierType getBarrierType() {
		ELogBarrierLaw law = getBarrierLaw();
		return law == null ? ELogBarrierLaw.BarrierType.EXISTING : law.getBarrierType();
	}

	/** Writes the solicitation of the barrier on this node: the scenarios reaching it. */
	public void printEquation(Appendable formulaWriter) throws IOException {
		formulaWriter.append(getVariableName()).append(" := ").append(getInputFormula()).append(";\n");
	}

	/** The failure of the barrier (its law's variable), always failing without barrier. */
	@Override
	public void printEquation(Appendable formulaWriter, OptionsToolsInterface opts) throws IOException {
		ELogBarrierLaw law = getBarrierLaw();
		formulaWriter.append(law == null ? "1" : law.getVariableName());
	}

	@Override
	public Collection<ELogBarrierLaw> getELogBarrierLaws() {
		ELogBarrierLaw law = getBarrierLaw();
		return law == null ? List.of() : List.of(law);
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
		getInDLinks().forEach(l -> l.flagDAGChildren(flag, incr, opts));
	}

	@Override
	public boolean isRootInDag() {
		return false;
	}
}
