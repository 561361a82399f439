/*
 * Holds the Moca option section and key names used by the case analysis and the engine manager,
 * and fills option sets with defaults. addComputationOptions adds a small set of computation
 * entries, and configureMocaOptions defines times, simulation and delay entries. Both set
 * DisablePlTrStat to true in the Moca section.
 */
package Wind.Computation;

import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.TimeUnit;
import Util.Time.ComputationTimeUtil;

public class WMocaOptions {

    /**
     * Section name for every key below; WResultDisplayer and WResultDisplayerX use the same
     * literal "Moca" directly instead of this constant.
     */
    public static final String OPTION_COMPUTE = "Moca";
    public static final String OPTION_COSTS_ENABLE = "CostsEnable";
    public static final String OPTION_COSTS_DETAIL_ENABLE = "CostsDetailedEnable";
    public static final String OPTION_COST_CURRENCY = "Currency";
    public static final String OPTION_COST_RATE_ACTUAL = "Rate.Actual";
    public static final String OPTION_COST_RATE_INFLAT = "Rate.Inflat";
    public static final String OPTION_COST_RATE_TAXE = "Rate.Taxe";
    public static final String OPTION_COST_RATE_REPAYMENT = "Rate.Repayment";
    public static final String OPTION_COST_PRICE_PREF = "CostsPrice.";
    public static final String OPTION_WITH_HISTOGRAM_ON_PROD_INST = "Hist.ProdInst";
    public static final String OPTION_WITH_HISTOGRAM_ON_PROD_INST_NBCLASSES = "Hist.ProdInst.Classes";
    public static final String OPTION_PATH_PYTHON_INPUT = "Python.input";
    public static final String OPTION_PATH_PYTHON_OUTPUT = "Python.output";

    /**
     * Create a set of default options for an extent like grif hpc moca.
     * This method is called by
     * {@link WMocaCaseAnalysis#defineDefaultOptions(OptionsToolsInterface)}
     *
     * @param optTools the opttools to fill;
     */
    public static void addComputationOptions(OptionsToolsInterface optTools) {
        // Unlike the two Python path entries, which default to empty strings, this flag is written
        // with setProperty rather than defineProperty.
        optTools.setProperty(WMocaOptions.OPTION_COMPUTE,
                "DisablePlTrStat",
                Boolean.TRUE);

        optTools.defineProperty(WMocaOptions.OPTION_COMPUTE,
                OPTION_PATH_PYTHON_INPUT,
                "");

        optTools.defineProperty(WMocaOptions.OPTION_COMPUTE,
                OPTION_PATH_PYTHON_OUTPUT,
                "");
    }


    /**
     * Compute times come from ComputationTimeUtil with the strings "1", "10" and "1" and the unit
     * TimeUnit.YEAR's name. Three entries go to the Simul section instead of Moca: PrepareFire as
     * the AUTO solution's name, Graphic off and Histo on.
     */
    public static void configureMocaOptions(OptionsToolsInterface optTools) {
        // Computation times
        optTools.defineProperty(WMocaOptions.OPTION_COMPUTE,
                "ComputeTimes",
                ComputationTimeUtil.createFromToStepOpt("1", "10", "1"));
        // time unit
        optTools.defineProperty(WMocaOptions.OPTION_COMPUTE,
                "ComputeTimesUnit",
                TimeUnit.YEAR.name());
        optTools.defineProperty(WMocaOptions.OPTION_COMPUTE,
                "withLeapDays",
                Boolean.FALSE);
        // prepare fire
        optTools.defineProperty("Simul",
                "PrepareFire",
                MocaOptions.PrepareFireSol.AUTO.name());
        // graphic
        optTools.defineProperty("Simul",
                "Graphic",
                Boolean.FALSE);
        // histo
        optTools.defineProperty("Simul",
                "Histo",
                Boolean.TRUE);


        // The default delay is the product 60 * 60 * 24 * 7 = 604800.0, stored as a double.
        optTools.defineProperty(WMocaOptions.OPTION_COMPUTE,
                "DelayCompute",
                60. * 60. * 24 * 7);

        // Also defined by addComputationOptions, with the same true value.
        optTools.defineProperty(WMocaOptions.OPTION_COMPUTE,
                "DisablePlTrStat",
                Boolean.TRUE);

    }
}
