/*
 * Builds a multi-case export table from BDD case-analysis results. getComputeTypes supplies the
 * compute types and getCAAppender makes one appender for each type. Each accepted case analysis
 * adds three things to the appender: its results that match the target and compute type, the
 * constant parameters it modifies, and its name. getModel then hands all three to an
 * Analysis3DTableModel.
 */
package Bool.Computation;

import Bool.Computation.Ihm.Analysis3DTableModel;
import Bool.Res.ResAralia;

import Computation.Batch.DefaultModelModifier;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.CmdExportMultiCA;
import Computation.ComputeType;

import Cvt.Document;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;
import Util.Export.TableWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableModel;

/**
 * It writes a CA analysis result table.
 *
 */
public class CmdExportBDDMultiCA extends CmdExportMultiCA {
	/**
	 * Constructor
	 * 
	 * @param doc
	 * @param list
	 * @param writer
	 * @param target
	 */
	public CmdExportBDDMultiCA(Document doc, List<CaseAnalysis> list, TableWriter writer, CATarget target) {
		super(doc, list, writer, target);
	}

	@Override
	protected ComputeType[] getComputeTypes() {
		return BDDDefaultCaseAnalysis.PR_FREQ_TYPES;
	}

	@Override
	protected AppenderCA getCAAppender(ComputeType computeType) {
		return new MyAppender(computeType);
	}

	/**
	 * Accumulates the rows for one compute type. Call accept once per case analysis before calling
	 * getModel or getTitle.
	 */
	private class MyAppender implements AppenderCA {
		ComputeType _computeType;
		List<BDDCAResult<CAPoint>> _results = new ArrayList<>();
		/**
		 * Maps each parameter name to a list with one slot per accepted case, in acceptance order.
		 * A slot is null when that case does not set the parameter.
		 */
		Map<String, List<CvtFloat>> _batchParameters = new LinkedHashMap<>();
		List<String> _resultsNames = new ArrayList<>();

		public MyAppender(ComputeType computeType) {
			_computeType = computeType;
		}

		@Override
		public void accept(CaseAnalysis caseAnalysis) {
			// A case that is not a BDDDefaultCaseAnalysis fails this cast with ClassCastException.
			// A null case is skipped.
			BDDDefaultCaseAnalysis bddCa = (BDDDefaultCaseAnalysis) caseAnalysis;
			if (bddCa == null) {
				return;
			}
			_results.addAll(getResults(caseAnalysis, _caTarget, _computeType));
			// The parameters must be merged before the name is added. _resultsNames.size() is then
			// the number of earlier cases, which is the slot index this case fills.
			addAll(_batchParameters, getParameters(caseAnalysis), _resultsNames.size());
			_resultsNames.add(bddCa.getName());
		}

		@Override
		public TableModel getModel() {
			return new Analysis3DTableModel(_results, _batchParameters, _resultsNames);
		}

		@Override
		public String getTitle() {
			// The title needs the compute type to be a BDDComputeTypes.
			return _caTarget.getTargetName() + " - " + ((BDDComputeTypes) _computeType).getFunctionName() + " "
					+ ResAralia.getString("DLG_RESULT_PROBA_SYNTHESIS");
		}

		private List<BDDCAResult<CAPoint>> getResults(CaseAnalysis ca, CATarget tgt, ComputeType computeType) {
			BDDDefaultCaseAnalysis bddCa = (BDDDefaultCaseAnalysis) ca;

			List<BDDCAResult<CAPoint>> results = new ArrayList<>();
			// No results for this type gives an empty list, so the case adds only its parameters
			// and name.
			Collection<BDDCAResult<CAPoint>> bddResults = bddCa.getCAResults((BDDComputeTypes) computeType);
			if (bddResults == null) {
				return results;
			}

			for (BDDCAResult res : bddResults) {
				CATarget tg = res.getTarget();
				// A null target keeps results for every target. The compute type must still match.
				if ((tgt == null || tg.equals(tgt)) && res.getComputeType().equals(computeType)) {
					results.add(res);
				}
			}
			return results;
		}

		/**
		 * Creates and fills a Map from the parameters list of
		 * <code>caseAnalysis</code>
		 * 
		 * @param ca
		 * @return the parameters map
		 */
		private Map<String, CvtFloat> getParameters(CaseAnalysis ca) {
			// An empty map is returned as soon as the params, the modifier container or the
			// modifier list is null.
			Map<String, CvtFloat> map = new HashMap<>();
			if (ca.getParams() == null) {
				return map;
			}
			if (ca.getParams().getModelModifiers() == null) {
				return map;
			}
			if (ca.getParams().getModelModifiers().getModifiers() == null) {
				return map;
			}
			for (DefaultModelModifier model : ca.getParams().getModelModifiers().getModifiers()) {
				Logical log = model.getCommand().getLogical();
				// Only modifiers on LogCst logicals count. They are keyed by the logical's "Name"
				// property, so a later modifier with the same name overwrites an earlier one.
				if (log != null && log instanceof LogCst) {
					String paramName = (String) log.getProperty("Name");
					map.put(paramName, (CvtFloat) model.getCommand().getNewProperty());
				}
			}
			return map;
		}

		/**
		 * Adds everything in the second map into the first one.
		 * 
		 * @param batchParameters
		 * @param caParameters
		 * @param indexedValues
		 */
		private void addAll(Map<String, List<CvtFloat>> batchParameters, Map<String, CvtFloat> caParameters,
				int indexedValues) {
			// Uses the union of known and new names, so a parameter missing from this case still
			// gets a null slot and every list stays the same length.
			Set<String> keys = new HashSet<>();
			keys.addAll(batchParameters.keySet());
			keys.addAll(caParameters.keySet());
			for (String param : keys) {
				List<CvtFloat> lstValues = batchParameters.get(param);
				if (lstValues == null) {
					lstValues = new ArrayList<CvtFloat>();
					batchParameters.put(param, lstValues);
				}
				// Adds a null value for the parameters
				// that is unknown at the time
				for (int i = lstValues.size(); i < indexedValues; i++) {
					lstValues.add(null);
				}
				// With indexedValues 2, a new name gets null, null, then its value (size 3). A
				// known name missing from this case gets null appended.
				lstValues.add(caParameters.get(param));
			}
		}
	}
}
