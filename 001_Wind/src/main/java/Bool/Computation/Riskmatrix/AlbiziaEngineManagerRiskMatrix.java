/*
 * Extends the boolean result parsing with risk placement. This happens only when both the helper
 * and the case analysis are of the risk-matrix kind. Each matrix is crossed with each consequence
 * that has a UFI result with a time mean. The consequence's risk level comes from the frequency
 * class of the mean and the gravity class of its value for the matrix's first coefficient. The
 * risk is gathered into the matrix's RISK result, and a RISKFRQ copy of the frequency curve is
 * added for that matrix.
 */
package Bool.Computation.Riskmatrix;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.DefaultQuantilisableResult;
import Bool.Computation.QuantilisableResultUtil;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Logical.DataManager;

import java.util.List;

/**
 * Engine manager of the models with risk matrices: after the boolean results are read, each
 * consequence is placed in each matrix from its mean frequency and its value for the first
 * coefficient of the matrix.
 */
public class AlbiziaEngineManagerRiskMatrix extends AlbiziaEngineManager {

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String caid) {
		// Creating the risk-matrix case analysis here is what lets the `instanceof` test in
		// `parseResult` pass, so that risks get computed.
		CaseAnalysisRiskMatrix ca = new CaseAnalysisRiskMatrix(ID, caid);
		ca.setName("default-Albizia");
		return ca;
	}

	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
		super.parseResult(ca, helper);
		// With any other helper or case analysis, only the boolean results are read.
		if (helper instanceof BoolComputeHelper boolHelper && ca instanceof CaseAnalysisRiskMatrix riskCa) {
			computeRisks(riskCa, helper, boolHelper.getLogicalManager());
		}
	}

	private void computeRisks(CaseAnalysisRiskMatrix ca, EngineComputeHelper helper, DataManager mng) throws WrongResultsComputationException {
		List<LogMatrixModel> matrices = mng.list(LogMatrixModel.class, LogMatrixModel.DATA_TYPE);
		List<LogConsequence> consequences = mng.list(LogConsequence.class, LogConsequence.DATA_TYPE);
		for (LogMatrixModel matrix : matrices) {
			List<MatrixCoeff> coeffs = matrix.getCoeffs();
			CATarget matTgt = ca.getTarget(helper, LogMatrixModel.DATA_TYPE, matrix.getVariableName());
			for (LogConsequence csq : consequences) {
				// Consequence targets and their UFI results are both looked up under data type
				// 100.
				CATarget csqTgt = ca.getTarget(helper, 100, csq.getVariableName());
				CAResult<CAPoint> freqRes = ca.getCAResult(100, BDDComputeTypes.UFI, csqTgt);
				// Consequences without a frequency curve or without a time mean are left out of
				// every matrix.
				if (!(freqRes instanceof BDDCAResult<CAPoint> freq) || freq.isEmpty() || freq.getTimeMean() == null) {
					continue;
				}
				DefaultQuantilisableResult mean = freq.getTimeMean();
				double f = mean.getValue();
				// With no coefficient on the matrix, the gravity passed to `getRiskLevel` is -1.
				int gravity = coeffs.isEmpty() ? -1 : coeffs.get(0).getClassIndex(csq.getCoeffValue(coeffs.get(0).getName()));
				int risk = matrix.getRiskLevel(matrix.getFrequencyCoeff().getClassIndex(f), gravity);
				// Without quantiles, both bounds fall back to the mean. For example, f = 1e-4
				// gives inf = sup = 1e-4.
				double inf = mean.getQuantilesSize() > 0 ? QuantilisableResultUtil.getICBorneInf(mean, ca.getParams()) : f;
				double sup = mean.getQuantilesSize() > 0 ? QuantilisableResultUtil.getICBorneSup(mean, ca.getParams()) : f;
				addCAResult(ca, matTgt, new CAPointRiskMatrix(csqTgt, risk, f, inf, sup));

				// One RISKFRQ result is made per consequence and per matrix. It takes each point
				// and the time min, max, mean and sum of the UFI result, plus the matrix target
				// that `getCAResult` filters on.
				CAResultRiskFreq riskFreq = new CAResultRiskFreq();
				riskFreq.setComputeType(BDDComputeTypes.RISKFRQ);
				riskFreq.setTarget(csqTgt);
				riskFreq.setMatrixTgt(matTgt);
				freq.forEach(riskFreq::add);
				riskFreq.setTimeMin(freq.getTimeMin());
				riskFreq.setTimeMax(freq.getTimeMax());
				riskFreq.setTimeMean(freq.getTimeMean());
				riskFreq.setTimeSum(freq.getTimeSum());
				// `CaseAnalysisRiskMatrix.addResult` routes this into its RISKFRQ list rather than
				// the boolean results.
				ca.addResult(riskFreq);
			}
		}
	}

	/** Adds the risk of a consequence to the result of the matrix. */
	@SuppressWarnings("unchecked")
	protected void addCAResult(CaseAnalysis ca, CATarget matTarget, CAPointRiskMatrix pt) {
		// The RISK result of a matrix is created for its first consequence. `addResult` keys it by
		// matrix target, so the lookup below finds it for the following consequences and every
		// point of the matrix ends up in one result.
		pt.setMatrixTgt(matTarget);
		BDDCAResult<CAPointRiskMatrix> result = (BDDCAResult<CAPointRiskMatrix>) ca.getCAResult(LogMatrixModel.DATA_TYPE, BDDComputeTypes.RISK, matTarget);
		if (result == null) {
			result = new BDDCAResult<>();
			result.setComputeType(BDDComputeTypes.RISK);
			result.setTarget(matTarget);
			ca.addResult(result);
		}
		result.add(pt);
	}
}
