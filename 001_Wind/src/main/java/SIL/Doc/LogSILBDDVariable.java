package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.DagVariable;
import Bool.SRS.LogSRS;
import Bool.SRS.WithTrueProperty;
import Bool.WithBooleanReference;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogDataWithDefine;
import Cvt.Logical.Logical;

import SIL.Res.ResSIL;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.Set;

/**
 * Element of the architecture of a safety instrumented function (SIF): the function, its parts
 * (sensors, logic solvers, actuators), their channels, the groups of actuators and the
 * components. Each one is a variable of the boolean model given to the engine (it is true when
 * the element fails dangerously) and has a spurious trip variable.
 * <p>
 * An element may refer to an element of another function ("Boolref"): it is then the same
 * physical element, written in the model as equal to it, with its properties.
 * </p>
 */
public abstract class LogSILBDDVariable extends LogDataWithDefine
		implements SBDDVariable, WithBooleanReference, BooleanReference, WithTrueProperty, WithSpuriousTrip {

	public static final String PROP_BOOLREF = "Boolref";

	protected LogSILBDDVariable(int dataType) {
		super(dataType, SManager.MNG_TYPE);
	}

	// ----------------------------------------------------------------- tree

	/** The element holding this one in its sons, null for a function. */
	@Override
	public SLogWithSons getParent() {
		for (SLogWithSons parent : getParentUsers(SLogWithSons.class, SLogWithSons.PROP_SONS)) {
			return parent;
		}
		return null;
	}

	/** The function holding the element. */
	public SSIF getSif() {
		LogSILBDDVariable var = this;
		while (var != null && !(var instanceof SSIF)) {
			var = var.getParent();
		}
		return (SSIF) var;
	}

	@Override
	public String getCode() {
		return getExport();
	}

	/** Name of the element in the exports. */
	public String getExportName() {
		return getDisplayedName();
	}

	// ----------------------------------------------------------------- references

	/** The element referred to, null when the element is its own. */
	public LogSILBDDVariable getReference() {
		BooleanReference ref = getBooleanReference();
		return ref instanceof LogSILBDDVariable var ? var : null;
	}

	/** The element at the end of the chain of references, this one without reference. */
	public LogSILBDDVariable getTrueVariable() {
		BooleanReference ref = BooleanReferenceUtils.getTrueBooleanReference(this);
		return ref instanceof LogSILBDDVariable var ? var : this;
	}

	/** An element of the architecture refers to an element of the same kind. */
	@Override
	public boolean isReferenceSameTypeAllowed(BooleanReference ref) {
		return ref.getDataType() == getDataType();
	}

	/** Referred to by an element of the same kind (and the same part) of another function. */
	@Override
	public boolean canBeRef(WithBooleanReference withBoolRef) {
		if (withBoolRef == this || !(withBoolRef instanceof LogSILBDDVariable other)) {
			return withBoolRef != this && withBoolRef.getDataType() != getDataType();
		}
		return other.getDataType() == getDataType() && other.getSif() != getSif() && isSameKind(other);
	}

	/** True when other may be the same physical element as this one. */
	protected boolean isSameKind(LogSILBDDVariable other) {
		return other.getClass() == getClass();
	}

	// ----------------------------------------------------------------- DAG

	/** Name of the spurious trip of the element in the formulas of its parent (the one of its reference). */
	public String getSpuriousTerm() {
		BooleanReference ref = BooleanReferenceUtils.getTrueBooleanReference(this);
		if (ref == null) {
			return getSpuriousVarName();
		}
		return ref instanceof WithSpuriousTrip st ? st.getSpuriousVarName() : "0";
	}

	/** Writes an element that is its reference. */
	public void printRefDelegationDAG(Appendable wr) throws IOException {
		BooleanReference ref = getBooleanReference();
		wr.append(getVariableName()).append(" := ").append(ref instanceof DagVariable dv ? dv.getVariableName() : "0").append(";\n");
	}

	/** Flags the element, its reference or its sons. */
	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		if (!changeFlag(flag, incr)) {
			return;
		}
		BooleanReference ref = getBooleanReference();
		if (ref instanceof DagVariable dv) {
			dv.flagDAGChildren(flag, incr, opts);
		} else {
			flagDAGSons(flag, incr, opts);
		}
	}

	/** Flags what the element is made of. */
	protected abstract void flagDAGSons(long flag, boolean incr, OptionsToolsInterface opts);

	/** The elements are marked as roots by the compute helper. */
	@Override
	public boolean isRootInDag() {
		return false;
	}

	/** Writes a formula made of terms: union, intersection or vote. */
	public static String vote(int needed, java.util.List<String> terms) {
		if (terms.isEmpty() || needed > terms.size()) {
			return "0";
		}
		if (needed <= 0) {
			return "1";
		}
		if (terms.size() == 1) {
			return terms.get(0);
		}
		if (needed == 1) {
			return "(" + String.join(" | ", terms) + ")";
		}
		if (needed == terms.size()) {
			return "(" + String.join(" & ", terms) + ")";
		}
		return "@(" + needed + ", [" + String.join(", ", terms) + "])";
	}

	// ----------------------------------------------------------------- deletion

	/**
	 * True when the element can be removed with the elements of toDelete: no other element refers
	 * to it and no system uses it.
	 */
	public boolean canBeDeleted(Set<LogSILBDDVariable> toDelete, GRIFMessages msgs) {
		for (Logical user : getParentUsers()) {
			if (user instanceof LogSRS || toDelete.contains(user) || user.uses(SLogWithSons.PROP_SONS, this)) {
				continue;
			}
			GRIFMessageLog.addLogicalError(msgs, this, ResSIL.msgFormat("DLG_SIF_CANNOT_DELETE_MF", getUserUnderstandableName(), user.getUserUnderstandableName()));
			return false;
		}
		return true;
	}

	// ----------------------------------------------------------------- XML

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		HasLogTypeDefine.writeDefinedContentXML(this, out);
	}

	@Override
	public String getXMLKey() {
		return _define.getXmlKey();
	}

	@Override
	public Logical clone() {
		try {
			LogSILBDDVariable clone = getClass().getDeclaredConstructor().newInstance();
			clone.copy(this);
			return clone;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
