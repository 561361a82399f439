package ETree.Doc;

import Bool.Doc.DagVariable;
import Bool.Doc.LogConsequence;
import Bool.Doc.WithObservable;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.List;

/**
 * Sequence of an event tree: the end of a scenario, leading to its consequences. An intermediate
 * sequence, out of the column of the sequences, stands for the scenarios of a link ("RefLink").
 */
public class ELogSequence extends ELogNode implements DagVariable, WithObservable {

	public static final int DATA_TYPE = 43;
	public static final String PROP_CONSEQUENCE = "Consequence";
	public static final String PROP_REF_LINK = "RefLink";
	public static final String PROP_CHARACTER = "Character";

	public ELogSequence() {
		super(DATA_TYPE);
	}

	@Override
	public ELogSequence clone() {
		ELogSequence clone = new ELogSequence();
		clone.copy(this);
		return clone;
	}

	/** The column of the sequences holding the sequence, null for an intermediate sequence. */
	public EToolColumn getColumn() {
		ToolGraph tg = getDoc() == null ? null : getDoc().getMediator().getGraph(this);
		return tg == null ? null : EToolColumn.getColumnOf(tg, EToolSequenceColumn.class);
	}

	/** The consequences of the sequence, null when it has none. */
	public List<LogConsequence> getConsequences() {
		FormatLogicals fl = getFLProperty(PROP_CONSEQUENCE);
		List<LogConsequence> csqs = fl == null ? null : fl.getAttachedLogicals(LogConsequence.class);
		return csqs == null || csqs.isEmpty() ? null : csqs;
	}

	/** The link an intermediate sequence stands for, null when none. */
	public ELogLink getRefLink() {
		return getLogicalUsed(PROP_REF_LINK, ELogLink.class);
	}

	/** Writes the sequence: the scenarios of its link (intermediate) or of the links reaching it. */
	public void printEquation(Appendable formulaWriter, Appendable lawsWriter) throws IOException {
		ELogLink ref = getRefLink();
		formulaWriter.append(getVariableName()).append(" := ").append(ref != null ? "(" + ref.getVariableName() + ")" : getInputFormula())
				.append(";\n");
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		if (!incFlagBin(flag)) {
			return;
		}
		ELogLink ref = getRefLink();
		if (ref != null) {
			ref.flagDAGChildren(flag, incr, opts);
		}
		getInELinks().forEach(l -> l.flagDAGChildren(flag, incr, opts));
	}

	/** A sequence is a root of the tree unless one of its consequences is written. */
	@Override
	public boolean isRootInDag() {
		List<LogConsequence> csqs = getConsequences();
		return csqs == null || csqs.stream().noneMatch(c -> c.matchFlag(4L));
	}
}
