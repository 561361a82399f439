package Petro.Doc;

import Cvt.Logical.LogNode;

import Petro.Util.ConditionUser.LineModelData;
import Petro.Util.ConditionUser.OModelVar;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

/**
 * Bloc of a production flow model. A bloc has at most one upstream and one downstream neighbour;
 * connectors join several blocs. "Src" and "Tgt" mark the blocs where the flows enter and leave.
 */
public abstract class OLogBloc extends LogNode implements OComponent, LineModelData.OModelData {

	public OLogBloc() {
		setProperty("Src", new CvtBool(false));
		setProperty("Tgt", new CvtBool(false));
	}

	public abstract Class getToolClass();

	/** Resource key of the name of the kind of bloc. */
	public abstract String getComponentTypeKeyName();

	/** Variables of the bloc's sub-net that conditions may read; none by default. */
	@Override
	public List<OModelVar> getModelVar() {
		return new ArrayList<>();
	}

	public boolean withModelVar() {
		return !getModelVar().isEmpty();
	}

	/** Upstream neighbour, null when there is none. */
	public LogNode getPrevious() {
		List<LogNode> prevs = getPreviousNodes();
		return prevs.isEmpty() ? null : prevs.get(0);
	}

	/** Downstream neighbour, null when there is none. */
	public LogNode getNext() {
		List<LogNode> nexts = getNextNodes();
		return nexts.isEmpty() ? null : nexts.get(0);
	}

	/**
	 * True when the bloc takes part in the results; a bloc is useful by default.
	 */
	public boolean isUseFull() {
		return true;
	}
}
