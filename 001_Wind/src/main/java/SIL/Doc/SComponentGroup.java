package SIL.Doc;

import java.util.List;

/**
 * Group of actuators of a channel (data type 504): a primary actuator (its first son) and up to
 * two secondary actuators voting KooN ("cfgK" of the secondaries). The group fails when its
 * primary actuator fails or when its secondaries fail.
 */
public class SComponentGroup extends SLogWithSons {

	public static final int DATA_TYPE = 504;

	public SComponentGroup() {
		super(DATA_TYPE);
	}

	@Override
	public SChanel getParent() {
		return (SChanel) super.getParent();
	}

	@Override
	public String getExport() {
		List<? extends LogSILBDDVariable> sons = getSons(false);
		SSIF sif = getSif();
		if (!sons.isEmpty() && sons.get(0) instanceof SLogComponent primary) {
			return (sif == null ? "" : sif.getExport() + ".") + primary.getCompCode().getCode() + "G";
		}
		return super.getExport();
	}

	@Override
	public String getDisplayedName() {
		return getExport();
	}

	/** The secondary actuators. */
	public List<? extends LogSILBDDVariable> getSecondaries() {
		List<? extends LogSILBDDVariable> sons = getSons(false);
		return sons.isEmpty() ? sons : sons.subList(1, sons.size());
	}

	/** Secondaries needed to act, between 1 and their number. */
	@Override
	public int getK() {
		Long k = getLongProperty(PROP_CFG_K);
		int n = getSecondaries().size();
		return (int) Math.max(1, Math.min(k == null ? 1 : k, Math.max(n, 1)));
	}

	@Override
	public String getConfiguration() {
		int n = getSecondaries().size();
		return n == 0 ? "1" : "1 + " + getK() + "oo" + n;
	}

	private String formula(boolean spurious) {
		List<String> terms = getSonsTerms(spurious);
		if (terms.isEmpty()) {
			return "0";
		}
		List<String> secondaries = terms.subList(1, terms.size());
		if (secondaries.isEmpty()) {
			return terms.get(0);
		}
		int needed = spurious ? (isUniqueFunction() ? 1 : getK()) : secondaries.size() - getK() + 1;
		return "(" + terms.get(0) + " | " + vote(needed, secondaries) + ")";
	}

	@Override
	public String getDangerousFormula() {
		return formula(false);
	}

	@Override
	public String getSpuriousFormula() {
		return formula(true);
	}

	/** The common causes are those of the secondaries. */
	@Override
	protected List<? extends LogSILBDDVariable> getCCFSons() {
		return getSecondaries();
	}
}
