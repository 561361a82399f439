/*
 * Supplies the helpers a boolean model's formulas go through: the syntax verifier and the compiler
 * are built on first request and then reused, while every evaluation, simulation included, asks
 * the law manager for an evaluator bound to this manager.
 */
package Bool.Doc;

import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;

/**
 * Data manager of a boolean model: its formulas are verified, compiled and evaluated in the
 * language of the BDD engine.
 */
public abstract class BoolDataManager extends DataManager implements BooleanManager {

	/**
	 * Both helpers stay null until their getter first runs, then the same instance is returned.
	 */
	private FormatLogsVerifyHelper _verifyHelper;
	private FormatLogsCompileHelper _compileHelper;

	protected BoolDataManager(Document doc) {
		super(doc);
	}

	@Override
	public EvaluateHelper getEvaluateHelper() {
		return ArlLawManager.getEvaluator(this);
	}

	@Override
	public EvaluateHelper getEvaluateSimulationHelper() {
		// Simulation shares the ordinary evaluator.
		return getEvaluateHelper();
	}

	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
		if (_verifyHelper == null) {
			_verifyHelper = new BoolVerifyHelper();
		}
		return _verifyHelper;
	}

	@Override
	public FormatLogsCompileHelper getCompileHelper() {
		if (_compileHelper == null) {
			_compileHelper = new ParamCompiler();
		}
		return _compileHelper;
	}

	@Override
	public RecursiveEvaluator getRecursiveEvaluator() {
		// A new recursive evaluator on each call, wrapping the current evaluate helper.
		return new RecursiveEvaluator(getEvaluateHelper(), this);
	}
}
