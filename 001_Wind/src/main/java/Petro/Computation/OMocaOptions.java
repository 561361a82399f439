package Petro.Computation;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * Options of the computations of production flow models ("Moca" section).
 */
public class OMocaOptions {

	public static final String OPTION_COMPUTE = "Moca";

	/** The results computed besides the productions, all off by default. */
	public static void addComputationOptions(OptionsToolsInterface options) {
		for (String key : new String[] { "StatsOnRessourcesEnable", "StatsOnComponentFailuresEnable", "StatsOnComponentStatesEnable",
				"StatsOnComponentStatesPlaceEnable", "ContribToLossEnable", "ContribToComponentsEnable", "ContribCountFailuresEnable",
				"TimesFailuresEnable", "ProductionLevelsEnable", "Hist.ProdInst" }) {
			options.defineProperty(OPTION_COMPUTE, key, Boolean.FALSE);
		}
		options.defineProperty(OPTION_COMPUTE, "Hist.ProdInst.Classes", Long.valueOf(10));
	}

	/** The costs: off by default, with their rates. */
	public static void addCostsOptions(OptionsToolsInterface options) {
		options.defineProperty(OPTION_COMPUTE, "CostsEnable", Boolean.FALSE);
		options.defineProperty(OPTION_COMPUTE, "CostsDetailedEnable", Boolean.FALSE);
		for (String key : new String[] { "Rate.Actual", "Rate.Inflat", "Rate.Taxe", "Rate.Repayment" }) {
			options.defineProperty(OPTION_COMPUTE, key, Double.valueOf(0));
		}
	}
}
