/*
 * Runs several ValueChecker instances as one: check calls each in constructor order with identical
 * arguments, stopping at the first GrifException thrown.
 */
package Cvt.Check;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;

public class ComposedValueChecker implements ValueChecker {

    private final ValueChecker[] checkers;

    public ComposedValueChecker(ValueChecker... checkers) {
        this.checkers = checkers;
    }

    @Override
    public void check(EvaluateHelper evaluateHelper, Logical log, Object value, String propDescKeyForUser) throws GrifException {
        // An empty array accepts every value, since no checker runs.
        for (ValueChecker checker : checkers) {
            checker.check(evaluateHelper, log, value, propDescKeyForUser);
        }
    }
}
