package Bool.Computation.Cuts;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.Collection;

/**
 * A cut set (or prime implicant) of a system: its order, its events (a negated event written with
 * a leading "-"), and its probability and frequency at the time of the cuts.
 */
public abstract class BDDCAPointCut implements CAPoint {

	public static final int ORDER_IDX = 0;
	public static final int EVENTS_IDX = 1;
	public static final int PROBA_IDX = 2;
	public static final int FREQ_IDX = 3;

	protected double _proba = Double.NaN;
	protected double _freq = Double.NaN;

	/** The events of the cut, without their negation. */
	public abstract Collection<CATarget> getEvents();

	/** True when the event at position idx of the cut is negated. */
	public abstract boolean isNegated(int idx);

	public int getOrder() {
		return getEvents().size();
	}

	public double getProba() {
		return _proba;
	}

	public void setProba(double proba) {
		_proba = proba;
	}

	public double getFreq() {
		return _freq;
	}

	public void setFreq(double freq) {
		_freq = freq;
	}

	/** Events joined by " . ", e.g. "A . -B". */
	public String getEventsText() {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (CATarget evt : getEvents()) {
			sb.append(i > 0 ? " . " : "").append(isNegated(i) ? "-" : "").append(evt.getUserFriendlyExport());
			i++;
		}
		return sb.toString();
	}

	@Override
	public Object getValue(int column, OptionsToolsInterface opt) {
		switch (column) {
		case ORDER_IDX:
			return getOrder();
		case EVENTS_IDX:
			return getEventsText();
		case PROBA_IDX:
			return _proba;
		default:
			return _freq;
		}
	}

	@Override
	public int size() {
		return 4;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case ORDER_IDX:
			return Integer.class;
		case EVENTS_IDX:
			return String.class;
		default:
			return Double.class;
		}
	}

	@Override
	public String getColumnName(int column, OptionsToolsInterface opt) {
		switch (column) {
		case ORDER_IDX:
			return ResCvt.getString("DLG_RESULT_CUTS_ORDER");
		case EVENTS_IDX:
			return ResCvt.getString("DLG_RESULT_CUTS_EVENTS");
		case PROBA_IDX:
			return ResCvt.getString("DLG_RESULT_CUTS_PROBA");
		default:
			return ResCvt.getString("DLG_RESULT_CUTS_FREQ");
		}
	}

	@Override
	public String getScriptName(int column) {
		switch (column) {
		case ORDER_IDX:
			return "order";
		case EVENTS_IDX:
			return "events";
		case PROBA_IDX:
			return "proba";
		default:
			return "freq";
		}
	}

	@Override
	public String toString() {
		return getEventsText();
	}
}
