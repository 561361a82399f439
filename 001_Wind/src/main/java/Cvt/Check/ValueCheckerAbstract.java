package Cvt.Check;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

/**
 * Base class for value checkers
 */
public abstract class ValueCheckerAbstract implements ValueChecker {


    /**
     * Get string evaluate value
     * 
     * @param evaluateHelper
     * @param value
     * @param propKeyForUser
     * @return evaluated value
     */
    protected double getValue(EvaluateHelper evaluateHelper, Object value, String propKeyForUser) throws GrifException {

        // Number instances are used directly, with no evaluation.
        if (value != null && CvtNumber.isNumberClass(value.getClass())) {
            return CvtNumber.getDoubleValue(value);
        }


        // Only String and FormatLogicals are evaluated. Null or any other type gives an error, and
        // null shows as "null".
        if (!(value instanceof FormatLogicals) && !(value instanceof String)) {
            StringBuilder msg = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            msg.append(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            msg.append(" (");
            msg.append(String.valueOf(value));
            msg.append(")");
            throw new GrifException(msg.toString());
        }

        // The text form goes to the evaluator, whose errors are given with the property, as above.
        try {
            return evaluateHelper.evaluate(value.toString());
        } catch (GrifException e) {
            throw new GrifException(getErrCommunMsg(propKeyForUser) + e.getMessage());
        }

    } // end:getValue

    /**
     *
     * @param propKeyForUser
     * @return propriété clé de la class ou vide
     */
    protected String getErrCommunMsg(String propKeyForUser) {
        StringBuilder msg = new StringBuilder();
        // A null key gives an empty prefix, so the message starts with the detail. Otherwise the
        // prefix line ends with a newline. A blank key is still looked up, unlike in getOrigin.
        if (propKeyForUser != null) {
            msg.append(ResCvt.msgFormat("DLG_MSG_CHECKER_PROPERTY_PREFIX_MF", ResCvt.getString(propKeyForUser)));
            msg.append("\n");
        } // end if
        return msg.toString();
    } // end:getErrCommunMsg
}
