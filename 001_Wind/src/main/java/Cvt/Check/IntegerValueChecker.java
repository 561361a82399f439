/*
 * Rejects a property value that is zero (unless allowed), negative (while positive is required) or
 * has a fractional part, by throwing a GrifException whose text starts with the common property
 * prefix. check first converts the value to a double through getValue, which reads numeric objects
 * directly and hands anything else to the evaluation in ValueCheckerAbstract.
 */
package Cvt.Check;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

/**
 * Checker valide an integer
 *
 * 
 */
public class IntegerValueChecker extends ValueCheckerAbstract {

    /**
     * Attributes
     */
    private boolean _positiv;

    private boolean _zeroAllowed;

    /**
     * Constructor 
     */
    public IntegerValueChecker() {
        // By default only strictly positive integers pass; the setters can relax either rule.
        this._positiv = true;
        this._zeroAllowed = false;
    } // end:ctor

    /**
     * @param zeroAllowed the zeroAllowed to set
     */
    public void setZeroAllowed(boolean zeroAllowed) {
        this._zeroAllowed = zeroAllowed;
    }

    /**
     * @param positiv the positiv to set
     */
    public void setPositiv(boolean positiv) {
        _positiv = positiv;
    }

    @Override
    public void check(EvaluateHelper evaluateHelper, Logical log, Object value, String propKeyForUser) throws GrifException {

        // A missing value is accepted, and this early return also keeps getValue from calling
        // getClass on null.
        if (value == null) {
            return;
        }

        double val = getValue(evaluateHelper, value, propKeyForUser);

        // Zero is tested before sign, so a zero value reports "== 0" rather than any other error.
        if (!_zeroAllowed && val == 0) {
            StringBuilder msg = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            msg.append(String.valueOf(value));
            msg.append(" == 0");
            throw new GrifException(msg.toString());
        } // end if

        if (_positiv && val < 0) {
            StringBuilder msg = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            msg.append(String.valueOf(value));
            msg.append(" < 0");
            throw new GrifException(msg.toString());
        } // end if

        // With the defaults, 2.5 passes the first two tests but 2.5 % 1 is 0.5, so the integer
        // error is thrown.
        if (val % 1 != 0) {
            StringBuilder msg = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            msg.append(ResCvt.getString("VERIFY_GLOBAL_STRIC_POSITIVE_NUMBER_ERROR"));
            msg.append(" (");
            msg.append(String.valueOf(value));
            msg.append(")");
            throw new GrifException(msg.toString());

        }// end if: not an integer
    } // end:check

    @Override
    public double getValue(EvaluateHelper evaluateHelper, Object value, String propKeyForUser) throws GrifException {

        if (!CvtNumber.isNumberClass(value.getClass())) {
            return super.getValue(evaluateHelper, value, propKeyForUser);
        }

        return CvtNumber.getDoubleValue(value);
    }
}
