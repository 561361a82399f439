package SIL.Doc;

import Bool.Doc.FailureModeType;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel of a part of a function (data type 503), numbered in its part ("chanelid", from 0): its
 * sensors or logic solvers, or its groups of actuators, voting KooN.
 * <p>
 * For the sensors, "sord" tells what a detected dangerous failure does: "S", the input goes to its
 * safe state (the failure trips, it is not dangerous any more); "D", the input is left out of the
 * vote (the failure stays dangerous), and when "tripLimit" inputs (more than 0) are detected
 * failed the channel trips.
 * </p>
 */
public class SChanel extends SLogWithSons {

	public static final int DATA_TYPE = 503;
	public static final String PROP_CHANELID = "chanelid";
	public static final String PROP_SORD = "sord";
	public static final String PROP_TRIP_LIMIT = "tripLimit";
	public static final String SORD_SAFE = "S";
	public static final String SORD_DEGRADED = "D";

	public SChanel() {
		super(DATA_TYPE);
	}

	public long getChanelID() {
		Long id = getLongProperty(PROP_CHANELID);
		return id == null ? 0 : id;
	}

	public void setChanelID(long id) {
		setProperty(PROP_CHANELID, new CvtLong(id));
	}

	@Override
	public SPart getParent() {
		return (SPart) super.getParent();
	}

	public SPart.PartID getPartID() {
		SPart part = getParent();
		return part == null ? SPart.PartID.SENSORS : part.getPartID();
	}

	@Override
	public String getExport() {
		SSIF sif = getSif();
		return sif == null ? super.getExport() : sif.getExport() + "." + getPartID().getCodePrefix() + (getChanelID() + 1);
	}

	@Override
	public String getDisplayedName() {
		return getExport();
	}

	@Override
	protected boolean isSameKind(LogSILBDDVariable other) {
		return other instanceof SChanel chanel && chanel.getPartID() == getPartID();
	}

	/** Detected dangerous failures of sensors trip the channel ("S"). */
	public boolean isSafeOnDetection() {
		return getPartID() == SPart.PartID.SENSORS && SORD_SAFE.equals(getProperty(PROP_SORD));
	}

	/** Channel of sensors left out of the vote on detection ("D"). */
	public boolean isDegradedOnDetection() {
		return getPartID() == SPart.PartID.SENSORS && !isSafeOnDetection();
	}

	public int getTripLimit() {
		Long k = getLongProperty(PROP_TRIP_LIMIT);
		return k == null ? 0 : k.intValue();
	}

	/** Detected failures of the sensors counted to trip the channel. */
	private List<String> getDetectedTerms() {
		List<String> res = new ArrayList<>();
		for (LogSILBDDVariable son : getSons(false)) {
			if (son.getTrueVariable() instanceof SLogComponentActuSensor comp) {
				String dd = comp.getFMVariableName(FailureModeType.DD);
				if (dd != null) {
					res.add(dd);
				}
			}
		}
		return res;
	}

	private boolean withTripLimit() {
		return isDegradedOnDetection() && getTripLimit() > 0 && getTripLimit() <= getSons(false).size();
	}

	/** The channel fails when its vote fails, unless enough detected failures made it trip. */
	@Override
	public String getDangerousFormula() {
		String vote = super.getDangerousFormula();
		if (!withTripLimit()) {
			return vote;
		}
		List<String> detected = getDetectedTerms();
		return detected.isEmpty() ? vote : "(" + vote + " & -" + vote(getTripLimit(), detected) + ")";
	}

	@Override
	public String getSpuriousFormula() {
		String vote = super.getSpuriousFormula();
		if (!withTripLimit()) {
			return vote;
		}
		List<String> detected = getDetectedTerms();
		return detected.isEmpty() ? vote : "(" + vote + " | " + vote(getTripLimit(), detected) + ")";
	}
}
