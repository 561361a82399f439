/*
 * Evaluates a variable with a Define formula by first evaluating the variables the formula names,
 * then the formula itself. It reports a loop when a variable is met again within its own chain.
 */
package Petri12;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogVar;

import Util.Exception.GrifException;

import java.util.HashSet;
import java.util.Set;

/**
 * Evaluates the values of the variables of a Petri12 net: a variable given by a formula
 * ("Define") takes the value of its formula.
 */
public class QRecursiveEvaluator extends RecursiveEvaluator {

	private final Set<LogVar> _defines = new HashSet<>();

	public QRecursiveEvaluator(EvaluateHelper helper, DataManager mng) {
		super(helper, mng);
	}

	@Override
	public double evaluate(LogVar var) throws GrifException {
		FormatLogicals define = var instanceof QLogVar ? var.getFLProperty("Define") : null;
		if (define == null || define.isEmpty())
			return super.evaluate(var);
		// For A defined by B and B defined by A, evaluating A reaches A again and throws.
		if (!_defines.add(var))
			throw new GrifException(ResCvt.msgFormat("VERIFY_LOOP_MF", var.getExport()));
		try {
			if (define.getLogicals() != null)
				for (Object used : define.getLogicals())
					if (used instanceof LogVar)
						evaluate((LogVar) used);
			return _helper.evaluate(define);
		} finally {
			// Removing the variable afterwards lets A = B + C pass when both B and C use D, since
			// D is on only one chain at a time.
			_defines.remove(var);
		}
	}
}
