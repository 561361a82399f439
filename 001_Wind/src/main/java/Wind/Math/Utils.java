/*
 * Reads a formula property of a log, evaluates it with the document's EvaluateHelper and expresses
 * the result in a requested unit; also lists the time units to offer.
 */
package Wind.Math;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;
import Util.Math.CvtUnit;
import Util.Math.TimeUnit;

import java.util.function.Supplier;

public abstract class Utils {

    /**
     * Reads the unit from another property of the same log; a value that is not a CvtUnit fails
     * the cast with ClassCastException, and a null unit reaches the check below.
     */
    public static double getUnitValue(Logical log, String prop, String propUnit,
            CvtUnit stdUnit)
            throws GrifException {
        return getUnitValue(log, prop, () -> {
            return (CvtUnit) log.getProperty(propUnit);
        }, stdUnit);
    }

    public static double getUnitValue(Logical log, String prop,
            Supplier<CvtUnit> propUnitSupplier, CvtUnit stdUnit)
            throws GrifException {
        // A null unit or a null formula throws GrifException naming the property and the log,
        // before anything is evaluated.
        CvtUnit unit = propUnitSupplier.get();
        if (unit == null)
            throw new GrifException("Invalid unit for property " + prop
                    + " on " + log.getUserUnderstandableName());
        FormatLogicals fl = log.getFLProperty(prop);
        if (fl == null)
            throw new GrifException("Invalid null value for property " + prop
                    + " on " + log.getUserUnderstandableName());
        EvaluateHelper evaluateHelper = log.getDoc().getLogicalManager().getEvaluateHelper();
        // Conversion goes through the standard unit; when stdUnit is itself standard the result is
        // the standard value of unit, so both must share a standard. Example: 2 in KILOMETER with
        // stdUnit NAUTICALMILE gives 2000 m, then 2000 / 1852, about 1.08.
        if (stdUnit.equals(unit)) {
            return evaluateHelper.evaluate(fl);
        } else {
            if (stdUnit.isStandardUnit()) {
                return unit.toStandardValue(evaluateHelper.evaluate(fl));
            } else {
                return stdUnit.fromStandardValue(
                        unit.toStandardValue(evaluateHelper.evaluate(fl)));
            }
        }
    }
    
    public static TimeUnit[] getTimeUnits() {
        return new TimeUnit[]{TimeUnit.MINUTE, TimeUnit.HOUR, TimeUnit.DAY, TimeUnit.WEEK, TimeUnit.MONTH,
                                         TimeUnit.QUARTER, TimeUnit.YEAR};
    }
}
