/*
 * Initiating event logical, created with data type 40. It reports itself as an initiator and
 * writes its law equation through the shared boolean helper. When flagging the DAG, it marks the
 * data it uses rather than any children.
 */
package ETree.Doc;

import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.FailureMode;
import Bool.Doc.WithInitiator;
import Bool.Doc.WithObservable;
import Bool.LogNodeUtils;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;

/**
 * Initiating event of an event tree: its law gives its frequency; the scenarios start from it.
 */
public class ELogInitEvt extends ELogNode implements FailureMode, WithObservable, WithInitiator {

	public static final int DATA_TYPE = 40;

	public ELogInitEvt() {
		super(DATA_TYPE);
	}

	@Override
	public ELogInitEvt clone() {
		ELogInitEvt clone = new ELogInitEvt();
		clone.copy(this);
		return clone;
	}

	/** An initiating event starts the scenarios of its tree. */
	@Override
	public boolean isInitiator() {
		return true;
	}

	public void printLawEquation(Appendable formulaWriter, Appendable lawsWriter, EvaluateHelper evaluator, boolean evaluate, EngineManager engine,
			OptionsToolsInterface opts) throws IOException {
		BooleanManagerUtils.printEquation(this, formulaWriter, lawsWriter, evaluator, evaluate, engine, opts, false);
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		// The used data are flagged only when incFlagBin returns true, and the call always passes
		// true, whatever incr is.
		if (incFlagBin(flag)) {
			LogNodeUtils.flagDataUsedByDagVariable(this, flag, true, opts);
		}
	}

	@Override
	public boolean isRootInDag() {
		// It is never a DAG root, even though it is an initiator.
		return false;
	}
}
