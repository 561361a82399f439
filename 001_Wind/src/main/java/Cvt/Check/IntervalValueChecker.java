/*
 * Throws a GrifException when a value, read as a double, lies outside a fixed Interval or, when
 * decimals are disallowed, has a fractional part. Null or empty-text values pass unchecked;
 * numbers are read directly and other values go through the evaluation in ValueCheckerAbstract.
 */
package Cvt.Check;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Math.Interval;

/**
 * Checker valide if local value is in a double interval
 *
 * 
 */
public class IntervalValueChecker extends ValueCheckerAbstract {

    /**
     * Interval to test
     */
    private Interval _interval;

    /**
     * When false, only whole numbers pass, and this is tested before the interval.
     */
    private boolean allowDecimal;

    /**
     * Constructeur
     *
     * @param interval
     * @param allowDecimal
     */
    public IntervalValueChecker(Interval interval, boolean allowDecimal) {
        this._interval = interval;
        this.allowDecimal = allowDecimal;
        assert _interval != null;
    }

    /**
     * Constructeur
     *
     * @param interval
     */
    public IntervalValueChecker(Interval interval) {
        this._interval = interval;
        this.allowDecimal = true;
        assert _interval != null;
    }

    @Override
    public void check(EvaluateHelper evaluateHelper, Logical log, Object value, String propKeyForUser) throws GrifException {

        // Empty text counts as no value, so an unfilled field is never an error here.
        if (value == null || value.toString().isEmpty()) {
            return; // not a problem
        }

        double doubleVal = getValue(evaluateHelper, value, propKeyForUser);

        /**
         * Decimal not allowed ?
         */
        if (!allowDecimal && doubleVal != Math.floor(doubleVal)) {
            // For example 3.5 has floor 3.0 and is rejected, while 3.0 equals its floor and goes
            // on to the interval test.
            throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_NOT_INTEGER"),
                    getOrigin(propKeyForUser));
        }

        if (!_interval.contains(doubleVal)) {
            StringBuilder msg = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            // The message shows the raw value, the not-an-element-of sign and the interval.
            msg.append(String.valueOf(value)).append(" \u2209 ").append(_interval.toString());
            throw new GrifException(msg.toString());
        }

    } // end:check

    @Override
    protected double getValue(EvaluateHelper evaluateHelper, Object value, String propKeyForUser) throws GrifException {
        // on travail directement sur des formats number
        if (value != null && CvtNumber.isNumberClass(value.getClass())) {
            return CvtNumber.getDoubleValue(value);
        }
        return super.getValue(evaluateHelper, value, propKeyForUser);
    }
}
