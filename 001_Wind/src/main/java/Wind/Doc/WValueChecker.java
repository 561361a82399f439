/*
 * Supplies value checkers for wind logicals: one validates date-time text with the weather profile
 * parser, one wraps the inherited required check to exempt some maintenances and failure modes.
 */
package Wind.Doc;

import Cvt.Check.ValueChecker;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;

import Wind.Log.WLogFailureMode;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Log.WeatherAndProdProfile;

import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Date;

public abstract class WValueChecker implements ValueChecker {

    public static ValueChecker datetimeChecker = new ValueChecker() {

        @Override
        public void check(EvaluateHelper evaluateHelper, Logical log, Object value, String propDescKeyForUser) throws GrifException {
            // Null and Date values pass without parsing; any other value is checked through its
            // string form.
            if(value == null) {
                return;
            }
            if(value instanceof Date) {
                return;
            }
            String dateStr = value.toString();
            try {
                WeatherAndProdProfile.parseDate(dateStr);
            } catch (DateTimeParseException e) {
                // A parse failure becomes a GrifException whose message shows the expected pattern
                // and the rejected text.
                throw new GrifException(
                  ResCvt.msgFormat("DATE_FORMAT_ERROR", "yyyy-MM-dd HH[:mm:ss]", dateStr), getOrigin(propDescKeyForUser));
             }
        }
    };
    
    /**
     * Required checker that is skipped for preventive maintenances and failure modes
     * whose first parent has one of the given data types.
     */
    public static ValueChecker requiredChecker(int... datatypes) {
        return (evaluateHelper, log, value, propDescKeyForUser) -> {
            if(log instanceof WLogPreventiveMaintenance || log instanceof WLogFailureMode) {
                // Only the first parent user is examined; a logical with no parents yields null
                // and falls through to the required check.
                Logical parentLog = log.getParentUsers().stream().findFirst().orElseGet(() -> null);
                if(parentLog != null && Arrays.stream(datatypes).anyMatch(value1 -> value1 == parentLog.getDataType())) {
                    return;
                }
            } 
            // Calls the inherited requiredChecker field, not this factory method.
            requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
        };
    }
}
