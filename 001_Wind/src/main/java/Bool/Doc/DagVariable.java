package Bool.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;

import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.List;

/**
 * A logical written as a variable of the boolean formulas (DAG) given to the engine.
 */
public interface DagVariable {

	/** Name of the variable in the DAG: the export name of the logical, quoted when needed. */
	default String getVariableName() {
		return AlbiziaEngineManager.quote(((Logical) this).getExport());
	}

	/** A temporary variable is only used to write the DAG and has no counterpart in the model. */
	default boolean isTemporary() {
		return false;
	}

	/**
	 * True when no variable written in the DAG (flag 4) uses this one in its formula: it is then
	 * marked as a root. Models whose nodes are joined by links, not formulas, write their roots
	 * themselves.
	 */
	default boolean isRootInDag() {
		return ((Logical) this).getParentUsers().stream().noneMatch(u -> u instanceof DagVariable && u.matchFlag(4L));
	}

	/**
	 * Sets the flag on this variable and on the variables its formula uses (incr: the flag is counted).
	 */
	void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts);

	/**
	 * Sets the flag on this variable and on the variables using it, and with withRef
	 * on the holders of a reference to it.
	 */
	default void flagDAGParent(long flag, boolean incr, boolean withRef) {
		Logical log = (Logical) this;
		if (!log.incFlagBin(flag)) {
			return;
		}
		for (Logical user : log.getParentUsers()) {
			if (user instanceof DagVariable parent) {
				parent.flagDAGParent(flag, incr, withRef);
			}
		}
		if (withRef && this instanceof BooleanReference ref) {
			BooleanReferenceUtils.flagReferenceParent(ref, flag, incr);
		}
	}

	/**
	 * True when possibleParent is this variable or uses it, directly, through other variables or
	 * through references. The path found is added to chain, from this variable upward.
	 */
	default boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
		if (this == possibleParent) {
			chain.add(this);
			return true;
		}
		for (Logical user : ((Logical) this).getParentUsers()) {
			if (user instanceof DagVariable parent && parent.isBooleanSonOfRef(possibleParent, chain)) {
				chain.add(this);
				return true;
			}
		}
		if (this instanceof BooleanReference ref && BooleanReferenceUtils.isBooleanSonOfRef(ref, possibleParent, chain)) {
			chain.add(this);
			return true;
		}
		return false;
	}
}
