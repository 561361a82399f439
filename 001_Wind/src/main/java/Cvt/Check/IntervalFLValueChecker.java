/*
 * Adds no behaviour to IntervalValueChecker; the one-argument constructor allows decimals, while
 * the two-argument form passes the flag through unchanged.
 */
package Cvt.Check;

import Util.Math.Interval;

public class IntervalFLValueChecker extends IntervalValueChecker {

    /**
     * Constructeur
     *
     * @param interval
     * @param allowDecimal
     */
    public IntervalFLValueChecker(Interval interval, boolean allowDecimal) {
        super(interval, allowDecimal);
    }

    /**
     * Constructeur
     *
     * @param interval
     */
    public IntervalFLValueChecker(Interval interval) {
        super(interval, true);
    }

} // end::class
