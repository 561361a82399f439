/*
 * Keeps, beside the boolean results, two extra stores: the RISK result of each matrix, keyed by
 * matrix target, and the list of RISKFRQ frequency curves. `addResult` and `getCAResult` route
 * these two compute types to their own stores, and every other type goes to the parent. `copy`,
 * `clearResults` and `removeTarget` keep both stores in step with the parent. The stores feed the
 * risk matrix and consequence frequency table models, the result provider and the export command.
 */
package Bool.Computation.Riskmatrix;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BDDResultWithRiskProvider;
import Bool.Computation.Ihm.RiskFreqTableModel;
import Bool.Computation.Ihm.RiskMatrixTableModel;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportCA;
import Computation.EngineComputeHelper;
import Computation.ResultProvider;
import Computation.WrongResultsComputationException;

import Cvt.Document;

import Util.Collection.CvtCollections;
import Util.Export.TableWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.table.TableModel;

/**
 * Case analysis of a model with risk matrices: besides the boolean results, the risk of each
 * consequence in each matrix (RISK, by matrix target) and the frequency of the consequences placed
 * in the matrices (RISKFRQ).
 */
public class CaseAnalysisRiskMatrix extends BDDDefaultCaseAnalysis {

	/**
	 * There is one RISK result per matrix. As a `TreeMap` without a comparator, it needs
	 * comparable `CATarget` keys and iterates in their natural order.
	 */
	private final Map<CATarget, BDDCAResult<CAPointRiskMatrix>> _riskByMatrix = new TreeMap<>();
	/**
	 * A consequence appears once per matrix it was placed in.
	 */
	private final List<CAResultRiskFreq> _riskFreq = new ArrayList<>();

	public CaseAnalysisRiskMatrix(String engineID, String caType) {
		super(engineID, caType);
	}

	@Override
	public BDDDefaultCaseAnalysis clone() {
		CaseAnalysisRiskMatrix clone = new CaseAnalysisRiskMatrix(_engineID, _caseType);
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(CaseAnalysis src) {
		super.copy(src);
		// The source must be of this class, otherwise the cast throws `ClassCastException`.
		CaseAnalysisRiskMatrix source = (CaseAnalysisRiskMatrix) src;
		CvtCollections.shallowCopy(source._riskByMatrix, _riskByMatrix);
		_riskFreq.clear();
		// The RISKFRQ list ends up holding the same result objects as the source's list.
		_riskFreq.addAll(source._riskFreq);
	}

	@Override
	public void clearResults() {
		super.clearResults();
		_riskByMatrix.clear();
		_riskFreq.clear();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void addResult(CAResult caResult) {
		// A second RISK result for the same matrix target replaces the first. RISKFRQ results are
		// appended with no duplicate check.
		if (caResult.getComputeType() == BDDComputeTypes.RISK) {
			_riskByMatrix.put(caResult.getTarget(), (BDDCAResult<CAPointRiskMatrix>) caResult);
		} else if (caResult.getComputeType() == BDDComputeTypes.RISKFRQ) {
			_riskFreq.add((CAResultRiskFreq) caResult);
		} else {
			super.addResult(caResult);
		}
	}

	/** With RISK: the result of the matrix target; with RISKFRQ: the frequency of the consequence target in the matrix params[3] (any when null). */
	@Override
	public CAResult getCAResult(Object... params) {
		// The params are read as data type, compute type and target, as the engine manager passes
		// them. The compute types are compared by identity.
		if (params.length >= 3 && params[1] == BDDComputeTypes.RISK) {
			return _riskByMatrix.get((CATarget) params[2]);
		}
		if (params.length >= 3 && params[1] == BDDComputeTypes.RISKFRQ) {
			for (CAResultRiskFreq res : _riskFreq) {
				// The first match in insertion order wins. For example, with consequence C placed
				// in M1 and then M2, (…, RISKFRQ, C) returns the M1 curve, while (…, RISKFRQ, C,
				// M2) returns the M2 curve.
				if (res.getTarget().equals(params[2]) && (params.length < 4 || params[3] == null || params[3].equals(res.getMatrixTgt()))) {
					return res;
				}
			}
			return null;
		}
		return super.getCAResult(params);
	}

	@Override
	public void removeTarget(int dataType, CATarget target) {
		super.removeTarget(dataType, target);
		_riskByMatrix.remove(target);
		// The target is dropped both as a matrix key and from any RISKFRQ curve that has it as
		// consequence or as matrix.
		_riskFreq.removeIf(r -> r.getTarget().equals(target) || target.equals(r.getMatrixTgt()));
	}

	/** True when a consequence was placed in a risk matrix. */
	public boolean containsETreeRiskMatrixResult() {
		return !_riskByMatrix.isEmpty();
	}

	public Map<CATarget, BDDCAResult<CAPointRiskMatrix>> getRiskMatrixMap() {
		return _riskByMatrix;
	}

	public List<CAResultRiskFreq> getRiskFreqResults() {
		return _riskFreq;
	}

	/** Risk of the consequence in the matrix, null when not computed. The phase is not used here. */
	public CAPointRiskMatrix getCAPointRiskMatrix(LogMatrixModel matrix, LogConsequence csq, String phase) {
		try {
			EngineComputeHelper helper = csq.getDoc().getLogicalManager().getComputeHelper();
			// If either target cannot be resolved, the exception below turns the call into a null
			// result.
			CATarget matrixTgt = getTarget(helper, matrix.getVariableName());
			CATarget csqTgt = getTarget(helper, csq.getVariableName());
			BDDCAResult<CAPointRiskMatrix> res = _riskByMatrix.get(matrixTgt);
			if (res == null) {
				return null;
			}
			for (CAPointRiskMatrix pt : res) {
				// Consequences are matched by the engine ID of their target, and the first
				// matching point is returned.
				if (pt.getConsequenceTgt().getEngineID().equals(csqTgt.getEngineID())) {
					return pt;
				}
			}
		} catch (WrongResultsComputationException e) {
			return null;
		}
		return null;
	}

	public TableModel getRiskMatrixTableModel() {
		RiskMatrixTableModel model = new RiskMatrixTableModel(this);
		// The model receives its own list of the matrix results, taken in key order.
		model.setResult(new ArrayList<>(_riskByMatrix.values()));
		return model;
	}

	public TableModel getRiskFreqTableModel(Predicate<CAResult> predicate) {
		RiskFreqTableModel model = new RiskFreqTableModel(this);
		// A null predicate keeps all curves. Either way the model gets its own list, so later
		// `addResult` calls do not change it.
		model.setResult(predicate == null ? new ArrayList<>(_riskFreq) : _riskFreq.stream().filter(predicate).collect(Collectors.toList()));
		return model;
	}

	@Override
	public ResultProvider createResultProvider() {
		return new BDDResultWithRiskProvider(this);
	}

	@Override
	public CmdExportCA getCmdExportCA(Document doc, TableWriter writer) {
		return new CmdExportCARiskMatrix(doc, this, writer);
	}
}
