package Bool.Utils;

import Bool.Computation.BDDComputeTypes;
import Computation.Case.CaseAnalysis;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;

/**
 * Reliability, availability and maintainability values of a target over the mission, drawn from
 * its unavailability (PR), failure frequency (UFI) and reliability (R) curves.
 */
public abstract class RAMSUtils {

	private RAMSUtils() {
	}

	/** Duration of the curve (last time minus first time), NaN without points. */
	public static double getMissionTime(CAResult<?> result) {
		if (result == null || result.isEmpty()) {
			return Double.NaN;
		}
		return ((CAPointTimeValue) result.getLast()).getTimeInDouble() - ((CAPointTimeValue) result.get(0)).getTimeInDouble();
	}

	/** Integral of the curve over its times (trapezoids), NaN without result. */
	private static double integral(CaseAnalysis ca, BDDComputeTypes type, CATarget tgt) {
		CAResult<CAPoint> result = ca.getCAResult(100, type, tgt);
		if (result == null || result.isEmpty()) {
			return Double.NaN;
		}
		double sum = 0;
		for (int i = 1; i < result.size(); i++) {
			CAPointTimeValue a = (CAPointTimeValue) result.get(i - 1);
			CAPointTimeValue b = (CAPointTimeValue) result.get(i);
			sum += (b.getTimeInDouble() - a.getTimeInDouble()) * (a.getValue() + b.getValue()) / 2;
		}
		return sum;
	}

	private static double missionTime(CaseAnalysis ca, CATarget tgt) {
		return getMissionTime(ca.getCAResult(100, BDDComputeTypes.PR, tgt));
	}

	/** Time spent failed: integral of the unavailability. */
	public static double getDownTime(CaseAnalysis ca, CATarget tgt) {
		return integral(ca, BDDComputeTypes.PR, tgt);
	}

	/** Time spent working: mission time minus the down time. */
	public static double getUpTime(CaseAnalysis ca, CATarget tgt) {
		return missionTime(ca, tgt) - getDownTime(ca, tgt);
	}

	/** Expected number of failures: integral of the failure frequency. */
	public static double getNbFailures(CaseAnalysis ca, CATarget tgt) {
		return integral(ca, BDDComputeTypes.UFI, tgt);
	}

	/** Mean up time between two failures. */
	public static double getMUT(CaseAnalysis ca, CATarget tgt) {
		return getUpTime(ca, tgt) / getNbFailures(ca, tgt);
	}

	/** Mean down time of a failure. */
	public static double getMDT(CaseAnalysis ca, CATarget tgt) {
		return getDownTime(ca, tgt) / getNbFailures(ca, tgt);
	}

	/** Mean time between failures. */
	public static double getMTBF(CaseAnalysis ca, CATarget tgt) {
		return getMUT(ca, tgt) + getMDT(ca, tgt);
	}

	/** Mean time to the first failure over the mission: integral of the reliability. */
	public static double getMTTF(CaseAnalysis ca, CATarget tgt) {
		return integral(ca, BDDComputeTypes.R, tgt);
	}
}
