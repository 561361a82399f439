package Moca.Computation.Ihm;

import Computation.Ihm.CAParamsTableModel;

import Moca.MocaOptions;
import Moca.Res.ResMoca;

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
		String section = ResMoca.getString("DLG_DATABOX_TABS_GENERAL_TITLE");
		addOption(section, ResMoca.getString("DLG_DATABOX_NBHISTORY"), MocaOptions.MOCA, MocaOptions.NBHISTORY);
		addOption(section, ResMoca.getString("DLG_DATABOX_NBHISTORY_DONE"), MocaOptions.MOCA, MocaOptions.NBHISTORY_DONE);
		addOption(section, ResMoca.getString("DLG_DATABOX_FIRST"), MocaOptions.MOCA, MocaOptions.SEED);
		addOption(section, ResMoca.getString("DLG_DATABOX_DURATION"), MocaOptions.MOCA, MocaOptions.DELAYHISTORY);
		addOption(section, ResMoca.getString("DLG_DATABOX_TIMES"), MocaOptions.MOCA, MocaOptions.TIMES);
		addOption(section, ResMoca.getString("DLG_DATABOX_TIMES_UNIT"), MocaOptions.MOCA, MocaOptions.TIMES_UNIT);
		addOption(section, ResMoca.getString("DLG_DATABOX_COMPUTE_TYPES"), MocaOptions.MOCA, MocaOptions.COMPUTETYPES);
		addOption(section, ResMoca.getString("DLG_DATABOX_CONF_PERCENT"), MocaOptions.MOCA, MocaOptions.CONFIDENCEPERCENT);
	}
}
