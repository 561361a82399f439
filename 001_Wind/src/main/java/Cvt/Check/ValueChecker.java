package Cvt.Check;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Bean.CvtFloat;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Math.Interval;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;
import java.util.regex.Matcher;

import javax.swing.JTable;

/**
 * Interface common de vérification sur une propriété en fonction de son datatype
 * Fonctions communes de vérification
 */
public interface ValueChecker {

    /**
     * Checker to verify a double is a rate
     */
    static final ValueChecker rateChecker = new IntervalFLValueChecker(new Interval(0.0, Double.POSITIVE_INFINITY, false, false));

    /**
     * Checker to verify a double is a positive (strict) value
     */
    static final ValueChecker positiveStrictChecker = new IntervalFLValueChecker(Interval.POSITIV_INTERVAL);

    /**
     * Checker to verify an integer is a positive (strict) value
     */
    static final ValueChecker positiveStrictIntChecker = new IntervalFLValueChecker(Interval.POSITIV_INTERVAL, false);

    /**
     * Checker to verify a double is a positive (or null) value
     */
    static final ValueChecker positiveOrNullChecker = new IntervalFLValueChecker(Interval.POSITIV_OR_NULL_INTERVAL);

    /**
     * Checker to verify an integer is a positive (or null) value
     */
    static final ValueChecker positiveOrNullIntChecker = new IntervalFLValueChecker(Interval.POSITIV_OR_NULL_INTERVAL, false);

    /**
     * Checker to verify a double is a percentage
     */
    static final ValueChecker percentChecker = new IntervalFLValueChecker(Interval.PERCENTAGE);

    /**
     * Checker to verify a boolean value
     */
    static final ValueChecker booleanChecker = new IntervalFLValueChecker(Interval.PROBABILITY, false);

    /**
     * Checker positiv strict value
     */
    public static final ValueChecker POSITIV_INTERVAL_CHECKER = new IntervalValueChecker(Interval.POSITIV_INTERVAL);

    /**
     * Checker positiv or null value
     */
    public static final ValueChecker POSITIV_OR_NULL_INTERVAL_CHECKER = new IntervalValueChecker(Interval.POSITIV_OR_NULL_INTERVAL);

    /**
     * Checker positiv or null value and integer
     */
    public static final ValueChecker POSITIV_OR_NULL_INT_INTERVAL_CHECKER = new IntervalValueChecker(Interval.POSITIV_OR_NULL_INTERVAL, false);

    /**
     * Checker for time
     */
    public static final ValueChecker TIME_CHECKER = POSITIV_OR_NULL_INTERVAL_CHECKER;

    /**
     * This uses the same interval as booleanChecker, but decimals are allowed here, while
     * booleanChecker accepts only whole values.
     */
    public static final ValueChecker PROBABILITY_CHECKER = new IntervalValueChecker(Interval.PROBABILITY);

    /**
     * Checker to verify a value is a double
     */
    public static final ValueChecker doubleChecker = new ValueChecker() {

        @Override
        public void check(EvaluateHelper evaluateHelper, Logical log, Object value,
                String propDescKeyForUser) throws GrifException {
            // Null passes. Double and CvtFloat pass without parsing. Any other type, such as
            // Integer 3, is checked through its text "3".
            if (value == null) {
                return;
            }
            if (value instanceof Double || value instanceof CvtFloat) {
                return;
            }
            String dble = value.toString();
            try {
                // The parsed result is discarded, since only whether the text parses matters.
                // Double.parseDouble also accepts "NaN" and "Infinity", and an empty string fails.
                Double.parseDouble(dble);
            } catch (Exception e) {
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"),
                        getOrigin(propDescKeyForUser));
            }
        }

    };

    /**
     * Verie le nom de le propriété value
     */
    public static final ValueChecker nameChecker = new ValueChecker() {

        @Override
        public void check(EvaluateHelper evaluateHelper, Logical log, Object value,
                String propDescKeyForUser) throws GrifException {
            // A fresh message list holds only the errors for this name, so earlier messages cannot
            // cause a failure here.
            GRIFMessages msgs = new GRIFMessages();
            // The value is cast to String, so callers must pass a String or null. A logical is
            // required here.
            log.getDoc().getLogicalManager().verifyName(msgs, log.getDataType(), (String) value);
            if (msgs.containsErrors()) {
                throw new GrifException(msgs.getMessages(), getOrigin(propDescKeyForUser));
            } // end if: error

            // On vérifie que ce n'est pas une simple valeur numérique (DOUBLE_PATTERN)
            if (value instanceof String name) {
                // matches() requires the whole name to fit DOUBLE_PATTERN. A name that only
                // contains a number somewhere in it still passes.
                Matcher matcher = EvaluateHelper.DOUBLE_PATTERN.matcher(name);
                if (matcher.matches()) {
                    throw new GrifException(ResCvt.getString("VERIFY_NAME_INVALID_NUMERIC"),
                            getOrigin(propDescKeyForUser));
                }
            } // end if: String

        }

    };

    /**
     * Verifie que le champs est non vide (string / formatLogicals invalide)
     */
    public static final ValueChecker requiredChecker = new ValueChecker() {

        @Override
        public void check(EvaluateHelper evaluateHelper, Logical log, Object value,
                String propDescKeyForUser) throws GrifException {
            // Errors are null, a blank String, or a FormatLogicals that is blank, holds "<undef>"
            // or has detached properties. Any other type, including numbers, always passes.
            boolean err = value == null;

            err |= (value instanceof String) && ((String) value).isBlank();

            if (value instanceof FormatLogicals fl) {
                String txt = fl.toString();
                if (txt.isBlank() || txt.contains("<undef>")) {
                    err = true;
                }
                /**
                 * Propriétés détachées : on impose une valeur
                 */
                if (fl.withDetach()) {
                    // Detachment alone makes this an error, whatever the text.
                    err = true;
                }
            } // end if;

            if (err) {
                throw new GrifException(ResCvt.getString("VERIFY_FIELD_REQUIRED"),
                        getOrigin(propDescKeyForUser));
            }
        }

    };

    // Unité permise pour les champs heures
    // TODO a améliorer avec les première et secondes ?
    static final ValueChecker timeChecker0_24 = new IntervalValueChecker(new Interval(0, 24, true, false));

    /**
     * Both bounds are closed, so -90 and 90 pass.
     */
    static final ValueChecker latitudeChecker = new IntervalValueChecker(new Interval(-90, 90, true, true));

    /**
     * Both bounds are closed, so -180 and 180 pass.
     */
    static final ValueChecker longitudeChecker = new IntervalValueChecker(new Interval(-180, 180, true, true));

    /**
     *
     * @param propDescKeyForUser key for user, first level
     * @return localized description of the key, or null if no key
     */
    default String getOrigin(String propDescKeyForUser) {
        // A null or blank key gives a null origin instead of a resource lookup.
        return ((propDescKeyForUser == null || propDescKeyForUser.isBlank())
                ? null : ResCvt.getString(propDescKeyForUser));
    }

    /**
     * Test the value
     *
     * @param comp original component
     * @param evaluateHelper evaluator
     * @param log Logical
     * @param value value to test
     * @param propDescKeyForUser user key description
     * @throws DialogException if problem
     */
    default void check(Component comp, EvaluateHelper evaluateHelper, Logical log, Object value, String propDescKeyForUser)
            throws DialogException {

        try {
            // Only GrifException is wrapped as a DialogException tied to comp. Other exceptions
            // pass through unchanged.
            check(evaluateHelper, log, value, propDescKeyForUser);
        } // end try
        catch (GrifException e) {
            throw new DialogException(e, comp);
        } // end catch

    } // end:check

    /**
     * Test the value from a cell value
     *
     * @param table table to test
     * @param modelRow model row
     * @param modelCol model column
     * @param evaluateHelper evaluator
     * @param value value to test
     * @param propDescKeyForUser description for user,/ if null take prop description
     * @throws DialogException if problem
     */
    default void check(JTable table, int modelRow, int modelCol, EvaluateHelper evaluateHelper, Object value,
            String propDescKeyForUser) throws DialogException {

        try {
            // No logical is passed here, so checkers that read log, such as nameChecker, must use
            // another overload.
            check(evaluateHelper, null, value, propDescKeyForUser);
        } // end try
        catch (GrifException e) {
            // Vérifier si le cell editor est actif ?
            if (table != null) {
                // CvtJXTable needs view coordinates, and sorting or filtering can make them differ
                // from model indexes.
                int row = table.convertRowIndexToView(modelRow);
                int col = table.convertColumnIndexToView(modelCol);
                CvtJXTable.throwError(e.getMessage(), table, value, row, col);
            }
            // The DialogException is thrown whether or not a table was given.
            throw new DialogException(e, null);
        } // end catch

    } // end:check

    /**
     * Verify a new value
     *
     * @param evaluateHelper evaluator
     * @param value value to test
     * @param log Logical
     * @param msgs messages
     * @param propDescKeyForUser description for user
     * @return <code>true</code> if no problems
     */
    default boolean check(EvaluateHelper evaluateHelper, Object value, Logical log, GRIFMessages msgs, String propDescKeyForUser) {

        try {
            // A failure is recorded in msgs against the logical and reported as false instead of
            // being thrown.
            check(evaluateHelper, log, value, propDescKeyForUser);
            return true;
        } // end try
        catch (GrifException e) {
            GRIFMessageLog.addLogicalError(msgs, log, e);
        } // end catch
        return false;

    } // end:check

    /**
     * Check the value
     *
     * @param evaluateHelper
     * @param log
     * @param value
     * @param propKeyForUser
     * @throws GrifException
     */
    abstract public void check(EvaluateHelper evaluateHelper, Logical log, Object value, String propKeyForUser) throws GrifException;

} // end:interface
