package Moca.Computation.Ihm;

import Computation.Ihm.CAParamsTableModel;

import Moca.MocaOptions;

/**
 * Parameters of a Monte Carlo case: the histories (asked and done), the seed, the duration of a
 * history, the observation dates and the statistics asked, then the common rows.
 */
public class MocaCAParamsTableModel extends CAParamsTableModel {
	private static final long serialVersionUID = 1L;

	@Override
	public void buildModel() {
		addStats();
		super.buildModel();
	}

	/** The rows of the Monte Carlo computation. */
	protected void addStats() {
		String section = "DLG_DATABOX_TABS_GENERAL_TITLE";
		addOption(section, "DLG_DATABOX_NBHISTORY", MocaOptions.MOCA, MocaOptions.NBHISTORY);
		addOption(section, "DLG_DATABOX_NBHISTORY_DONE", MocaOptions.MOCA, MocaOptions.NBHISTORY_DONE);
		addOption(section, "DLG_DATABOX_FIRST", MocaOptions.MOCA, MocaOptions.SEED);
		addOption(section, "DLG_DATABOX_DURATION", MocaOptions.MOCA, MocaOptions.DELAYHISTORY);
		addOption(section, "DLG_DATABOX_TIMES", MocaOptions.MOCA, MocaOptions.TIMES);
		addOption(section, "DLG_DATABOX_TIMES_UNIT", MocaOptions.MOCA, MocaOptions.TIMES_UNIT);
		addOption(section, "DLG_DATABOX_COMPUTE_TYPES", MocaOptions.MOCA, MocaOptions.COMPUTETYPES);
		addOption(section, "DLG_DATABOX_CONF_PERCENT", MocaOptions.MOCA, MocaOptions.CONFIDENCEPERCENT);
	}
}
