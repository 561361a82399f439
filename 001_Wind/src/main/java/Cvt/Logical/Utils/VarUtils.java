package Cvt.Logical.Utils;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;

public abstract class VarUtils {

    private VarUtils() {
    }

    /**
     * If isVar is true define is considered to be an expression to be evaluated.
     * <br/>
     * If isVar is false define is considered to be just a number, but if its is a correct expression it will be evaluated and give back.
     *
     * @return The evaluated value.
     * @throws GrifException the exception
     */
    public static double verifyAndEvaluate(Document doc, String define, boolean isVar) throws GrifException {

        EvaluateHelper helper = doc.getLogicalManager().getEvaluateHelper();
        double result = Double.NaN;
        if (isVar) {
            result = helper.evaluate(define);
        } else {
            // A non-variable value is rejected if it calls time() or random().
            if (define.contains("time()") || define.contains("random()")) {
                throw new GrifException(ResCvt.getString("VERIFY_CREATEPARAM_CAN_NOT_BE_VARIABLE"));
            }
            result = helper.evaluateWithoutLogicals(define);
        }

        // NaN from either path means define could not be evaluated. It is reported as a
        // GrifException naming define.
        if (Double.isNaN(result)) {
            throw new GrifException(ResCvt.msgFormat("VERIFY_CREATEPARAM_VAR_NOT_EVALUATED_MF", define));
        }

        return result;
    }
}
