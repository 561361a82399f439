package Moca.Computation;

import Computation.Batch.DefaultModelModifier;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.DefaultCaseAnalysis;
import Computation.Ihm.CAParamsTableModel;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Moca.Computation.Ihm.MocaCAParamsTableModel;
import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Case analysis of a Monte Carlo computation whose results are the statistics of the observed
 * variables (data type 100), places (3) and transitions (4).
 */
public abstract class MocaCaseAnalysisForVars extends DefaultCaseAnalysis {

	@Override
	protected void defineDefaultOptions(OptionsToolsInterface options) {
		super.defineDefaultOptions(options);
		MocaOptions.addComputationOptions(null, options);
	}

	@Override
	protected int getDefaultDataType() {
		return 100;
	}

	/** The engine writes the results of a datum under its name, without quotes. */
	@Override
	public String getEngineIdFromName(String nameOrEngineID) {
		return DataManager.unQuote(nameOrEngineID);
	}

	/**
	 * Results of one compute type on the variables, places and transitions, in this order, that
	 * the filter accepts (all when it is null).
	 */
	public List<CAResult> getFullESTableModelByMocaComputeType(Predicate<CAResult> filter, MocaComputeType type) {
		List<CAResult> results = new ArrayList<>();
		for (int dataType : new int[] { DataTypes.VAR, 3, 4 }) {
			for (CATarget tgt : getAllTargets(dataType)) {
				CAResult result = getCAResult(dataType, type, tgt);
				if (result != null && (filter == null || filter.test(result)))
					results.add(result);
			}
		}
		return results;
	}

	/** Constants whose value the batch case changed, by name. */
	public TreeMap<String, CvtFloat> getModifiedParameters() {
		TreeMap<String, CvtFloat> params = new TreeMap<>();
		if (getParams() == null || getParams().getModelModifiers() == null || getParams().getModelModifiers().getModifiers() == null)
			return params;
		for (DefaultModelModifier modifier : getParams().getModelModifiers().getModifiers()) {
			Logical log = modifier.getCommand().getLogical();
			Object value = modifier.getCommand().getNewProperty();
			if (log instanceof LogCst && value instanceof Util.Bean.CvtNumber)
				params.put(log.getProperty("Name").toString(), new CvtFloat(((Util.Bean.CvtNumber) value).Float()));
		}
		return params;
	}

	/** The histories done are a result of the last computation. */
	@Override
	public void clearResults() {
		super.clearResults();
		getParams().setProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY_DONE, 0L);
	}

	/** The parameters of the Monte Carlo computation first. */
	@Override
	public CAParamsTableModel getCAParamsTableModel() {
		return new MocaCAParamsTableModel();
	}
}
