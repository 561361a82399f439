package SIL.Doc;

import Bool.Computation.ComputationTarget;
import Bool.SRS.LogSRS;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

/**
 * Safety instrumented function (data type 501): its sensors, logic solvers and actuators parts in
 * series (the function fails when one part fails, and trips spuriously when one part does), the
 * properties of its report (see {@link PropReport}) and the specification (SRS) attached to it.
 */
public class SSIF extends SLogWithSons implements WithReportProp {

	public static final int DATA_TYPE = 501;

	public SSIF() {
		super(DATA_TYPE);
		PropReport.createDefaultProps(this);
		// the time spent in the failed state of a function is always observed
		setProperty(ComputationTarget.TARGET_OBSERVED_TIME_SPENT.getPropertyName(), new CvtBool(true));
	}

	/** The part, the one referred to by the part of the function when followRef. */
	public SPart getPart(SPart.PartID partID, boolean followRef) {
		for (LogSILBDDVariable son : getSons(false)) {
			if (son instanceof SPart part && part.getPartID() == partID) {
				return followRef && part.getTrueVariable() instanceof SPart ref ? ref : part;
			}
		}
		return null;
	}

	/** The part (the one referred to when the part of the function is a reference). */
	public SPart getPart(SPart.PartID partID) {
		return getPart(partID, true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<SPart> getSons(boolean followRef) {
		return (List<SPart>) super.getSons(followRef);
	}

	@Override
	public List<SPart> getSons() {
		return getSons(true);
	}

	/** The components of the three parts. */
	@Override
	public List<SLogComponentActuSensor> getAllComponentsRec(boolean followRef) {
		List<SLogComponentActuSensor> res = new ArrayList<>();
		for (SPart.PartID id : SPart.PartID.values()) {
			SPart part = getPart(id, followRef);
			if (part != null) {
				res.addAll(part.getAllComponentsRec(followRef));
			}
		}
		return res;
	}

	/** The specification attached to the function, null when none. */
	public LogSRS getSRS() {
		for (LogSRS srs : getParentUsers(LogSRS.class, "resultRef")) {
			return srs;
		}
		return null;
	}

	/** The parts are in series. */
	@Override
	public String getDangerousFormula() {
		return vote(1, getSonsTerms(false));
	}

	@Override
	public String getSpuriousFormula() {
		return vote(1, getSonsTerms(true));
	}

	@Override
	public String getConfiguration() {
		return "";
	}

	@Override
	protected List<? extends LogSILBDDVariable> getCCFSons() {
		return List.of();
	}
}
