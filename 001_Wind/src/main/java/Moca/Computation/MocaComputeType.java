package Moca.Computation;

import Computation.ComputeType;

import Moca.Res.ResMoca;

import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of a Monte Carlo computation. A statistic of type n ("TS" n on the observed variables) is
 * computed on every history at each observation time t: 1 time spent with a value other than 0 on
 * [0,t], 2 number of times the value left 0, 3 value at t, 4 mean value on [0,t], 5 integral on
 * [0,t], 6 the value has left 0 on [0,t] (0 or 1), 7 mean value since the previous observation
 * time, 8 integral on [0,t], 9 integral since the previous observation time. The results give the
 * mean over the histories (STAT), or the histogram of the histories' values in classes of equal
 * probability (HSTEQ) or of equal width (HSTFIX). PLACE_SOUJOURN gives the sojourn times in the
 * places.
 */
public enum MocaComputeType implements ComputeType {
	STAT_TYPE1(MocaComputeSubType.STAT, 1), STAT_TYPE2(MocaComputeSubType.STAT, 2), STAT_TYPE3(MocaComputeSubType.STAT, 3),
	STAT_TYPE4(MocaComputeSubType.STAT, 4), STAT_TYPE5(MocaComputeSubType.STAT, 5), STAT_TYPE6(MocaComputeSubType.STAT, 6),
	STAT_TYPE7(MocaComputeSubType.STAT, 7), STAT_TYPE8(MocaComputeSubType.STAT, 8), STAT_TYPE9(MocaComputeSubType.STAT, 9),
	STAT_HSTEQ_TYPE1(MocaComputeSubType.HSTEQ, 1), STAT_HSTEQ_TYPE2(MocaComputeSubType.HSTEQ, 2),
	STAT_HSTEQ_TYPE3(MocaComputeSubType.HSTEQ, 3), STAT_HSTEQ_TYPE4(MocaComputeSubType.HSTEQ, 4),
	STAT_HSTEQ_TYPE5(MocaComputeSubType.HSTEQ, 5), STAT_HSTEQ_TYPE6(MocaComputeSubType.HSTEQ, 6),
	STAT_HSTEQ_TYPE7(MocaComputeSubType.HSTEQ, 7), STAT_HSTEQ_TYPE8(MocaComputeSubType.HSTEQ, 8),
	STAT_HSTEQ_TYPE9(MocaComputeSubType.HSTEQ, 9),
	STAT_HSTFIX_TYPE1(MocaComputeSubType.HSTFIX, 1), STAT_HSTFIX_TYPE2(MocaComputeSubType.HSTFIX, 2),
	STAT_HSTFIX_TYPE3(MocaComputeSubType.HSTFIX, 3), STAT_HSTFIX_TYPE4(MocaComputeSubType.HSTFIX, 4),
	STAT_HSTFIX_TYPE5(MocaComputeSubType.HSTFIX, 5), STAT_HSTFIX_TYPE6(MocaComputeSubType.HSTFIX, 6),
	STAT_HSTFIX_TYPE7(MocaComputeSubType.HSTFIX, 7), STAT_HSTFIX_TYPE8(MocaComputeSubType.HSTFIX, 8),
	STAT_HSTFIX_TYPE9(MocaComputeSubType.HSTFIX, 9),
	PLACE_SOUJOURN(MocaComputeSubType.PLACE, 0);

	/** Families of results. */
	public enum MocaComputeSubType {
		STAT, HSTEQ, HSTFIX, PLACE
	}

	private final MocaComputeSubType _subType;
	private final int _statType;

	MocaComputeType(MocaComputeSubType subType, int statType) {
		_subType = subType;
		_statType = statType;
	}

	/** The mean result of the statistic type n. */
	public static MocaComputeType getEScomputeType(int statType) {
		return get(MocaComputeSubType.STAT, statType);
	}

	/** The result of a family for the statistic type n, null when there is none. */
	public static MocaComputeType get(MocaComputeSubType subType, int statType) {
		for (MocaComputeType type : values())
			if (type._subType == subType && type._statType == statType)
				return type;
		return null;
	}

	public static List<MocaComputeType> getComputeTypes(MocaComputeSubType subType) {
		List<MocaComputeType> types = new ArrayList<>();
		for (MocaComputeType type : values())
			if (type._subType == subType)
				types.add(type);
		return types;
	}

	@Override
	public String getCode() {
		return _subType == MocaComputeSubType.PLACE ? "SOJOURN" : _subType.name() + _statType;
	}

	@Override
	public String getDesc() {
		String desc = ResMoca.getString("MOCA_COMPUTE_TYPE_" + (_subType == MocaComputeSubType.PLACE ? "SOJOURN" : "TS" + _statType));
		if (_subType == MocaComputeSubType.HSTEQ || _subType == MocaComputeSubType.HSTFIX)
			desc += " - " + ResMoca.getString("MOCA_COMPUTE_TYPE_" + _subType.name());
		return desc;
	}

	@Override
	public String getToolTip() {
		return getDesc();
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public String toString() {
		return getDesc();
	}
}
