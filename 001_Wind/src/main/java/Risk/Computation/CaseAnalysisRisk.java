/*
 * Risk case analysis that keeps risk-matrix results split by calculation phase, next to the
 * results its parent stores. addResult sends RISK results of type CAResultWithPhase into
 * _riskByPhases, keyed by target and then by phase number, and getCAResult reads them back when
 * called with a RISK type and a fifth, phase, argument. clone, copy and clearResults keep this map
 * in step with the parent's state, and the risk result box, export command and result provider are
 * created here. getCAPointRiskMatrix turns a matrix and a consequence into targets, picks the
 * phase entry and scans it for that consequence's point.
 */
package Risk.Computation;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Riskmatrix.CAPointRiskMatrix;
import Bool.Computation.Riskmatrix.CAResultWithPhase;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportCA;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAResultBox;
import Computation.ResultProvider;
import Computation.WrongResultsComputationException;

import Cvt.Document;

import Risk.Box.ResultBoxRisk;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.CvtCollections;
import Util.Export.TableWriter;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.table.TableModel;

public class CaseAnalysisRisk extends CaseAnalysisRiskMatrix {

    public static final String FILE_LOPA_RES = "LopaRes";

    /**
     * A TreeMap built without a comparator, so targets are ordered and matched by CATarget's
     * natural ordering rather than equals; each inner map orders phases ascending, 1 before 2.
     */
    private Map<CATarget, Map<Integer, BDDCAResult>> _riskByPhases = new TreeMap<>();

    public CaseAnalysisRisk(String engineID, String caType) {
        super(engineID, caType);
    }

    @Override
    protected void defineDefaultOptions(OptionsToolsInterface options) {
        super.defineDefaultOptions(options);

        // Comparing case analyses is off by default.
        options.defineProperty("Results", "CompareCA", Boolean.FALSE);
    }

    /**
     * Clonage.
     *
     * @return La nouvelle étude créée
     */
    @Override
    public BDDDefaultCaseAnalysis clone() {
        BDDDefaultCaseAnalysis clone = new CaseAnalysisRisk(_engineID, _caseType);

        clone.copy(this);

        return clone;
    }

    @Override
    public void copy(CaseAnalysis src) {
        super.copy(src);

        // src must be a CaseAnalysisRisk; the cast fails for any other case type.
        CaseAnalysisRisk source = (CaseAnalysisRisk) src;

        CvtCollections.shallowCopy(source._riskByPhases, _riskByPhases);
    }

    /**
     * Clear result
     */
    @Override
    public void clearResults() {
        super.clearResults();

        // Phase results are held outside the parent's storage, so they are cleared here as well.
        _riskByPhases.clear();
    }

    @Override
    public CAResultBox getResultBox(Window parent, Document doc) {
        return new ResultBoxRisk(parent, doc, this);
    }

    @Override
    public CmdExportCA getCmdExportCA(Document doc, TableWriter writer) {
        return new CmdExportCARisk(doc, this, writer);
    }

    public TableModel getFactorisedModel() {
        // Returns a new, empty table model on every call.
        return new CvtDefaultTableModel();
    }

    @Override
    public void addResult(CAResult caResult) {
        Object computeType = caResult.getComputeType();

        assert computeType != null;

        CATarget target = caResult.getTarget();

        // Only RISK results that carry a phase go into the phase map; all others, including RISK
        // results without a phase, go to the parent.
        if (computeType.equals(BDDComputeTypes.RISK) && caResult instanceof CAResultWithPhase) {
            CAResultWithPhase carisk = (CAResultWithPhase) caResult;

            Map<Integer, BDDCAResult> results = _riskByPhases.get(target);
            if (results == null) {
                results = new TreeMap<>();
                _riskByPhases.put(target, results);
            }
            // Each target holds at most one result per phase; with assertions off, a second result
            // for the same pair replaces the first.
            assert !results.containsKey(carisk.getPhase());
            results.put(carisk.getPhase(), carisk);
        } else {
            super.addResult(caResult);
        }
    }

    public boolean containsRiskResult() {
        Collection<Map<Integer, BDDCAResult>> resultByPhases = _riskByPhases.values();

        Set<Integer> phases = new TreeSet<>();

        boolean withoutCurrentRiskCompute = getParams().isProperty("Bool", "ComputeOnlyRevisedRisk");
        for (Map<Integer, BDDCAResult> map : resultByPhases) {
            if (map == null || map.isEmpty()) {
                continue;
            }

            phases.addAll(map.keySet());

            // Phases are collected across all targets: the result is true once both phases have
            // been seen, or once any phase is seen when only revised risk is computed. Example:
            // target A has {1} and target B has {2}; after B the set is {1,2} and the method
            // returns true. An empty map gives false.
            if (phases.size() == 2 || (phases.size() == 1 && withoutCurrentRiskCompute)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public CAResult getCAResult(Object... params) {
        // Expected params: index 1 compute type, index 2 target, index 4 phase; fewer than three
        // params or a null target yields null.
        if (params.length < 3) {
            return null;
        }
        CATarget tgt = (CATarget) params[2];
        if (tgt == null) {
            return null;
        }

        Object computeType = params[1];
        // Phase lookup happens only with at least five params and a RISK type; otherwise the
        // parent answers, including RISK queries without a phase.
        if (params.length >= 5 && computeType.equals(BDDComputeTypes.RISK)) {
            Map<Integer, BDDCAResult> results = _riskByPhases.get(tgt);
            if (results == null || results.isEmpty()) {
                return null;
            }
            Integer phase = (Integer) params[4];
            // The phase is an Integer key; a phase with no stored result gives null.
            return results.get(phase);
        } else {
            return super.getCAResult(params);
        }
    }

    public Map<CATarget, Map<Integer, BDDCAResult>> getRiskMatPhaseMap() {
        // Returns the field itself, so changes made through it alter this case's results.
        return _riskByPhases;
    }

    public Collection<BDDCAResult> getRiskPhaseResults() {
        // Flattens every target's phase results into one list, targets in map order and phases
        // ascending within each target.
        List<BDDCAResult> lst = new ArrayList<>();
        Collection<Map<Integer, BDDCAResult>> values = _riskByPhases.values();
        for (Map<Integer, BDDCAResult> map : values) {
            lst.addAll(map.values());
        }
        return lst;
    }

    @Override
    public ResultProvider createResultProvider() {
        return new DResultProvider(this);
    }

    /**
     * @param matrix La matrice
     * @param csq Le noeud de conséquence
     * @param phase La phase
     * @return Le point correspondant à la phase, à la matrice et à la conséquence
     */
    @Override
    public CAPointRiskMatrix getCAPointRiskMatrix(LogMatrixModel matrix, LogConsequence csq, String phase) {
        CATarget matrixTgt = null;
        CATarget csqTgt = null;

        try {
            // Both targets are resolved through the document's compute helper; a
            // WrongResultsComputationException from either lookup yields null.
            EngineComputeHelper helper = csq.getDoc().getLogicalManager().getComputeHelper();
            matrixTgt = getTarget(helper, matrix.getVariableName());
            // The consequence ID takes the phase string as suffix, as
            // CATargetWithPhase.updateEngineID does: "_P1" for phase 1 and "" for phase 2.
            String eid = DComputeHelper.getVariableName(phase, csq.getExport());
            csqTgt = getTarget(helper, eid);
        } catch (WrongResultsComputationException e) {
            return null;
        }

        Map<Integer, BDDCAResult> resultsForMatrix = _riskByPhases.get(matrixTgt);
        if (resultsForMatrix == null) {
            return null;
        }

        // The phase string maps to 1 when it ends in "_P1", and to 2 otherwise.
        BDDCAResult resultRisk = resultsForMatrix.get(CATargetWithPhase.getPhase(phase));

        if (resultRisk == null) {
            return null;
        }

        CAPointRiskMatrix pt = null;
        for (Iterator<CAPointRiskMatrix> it = resultRisk.iterator(); it.hasNext();) {
            pt = it.next();
            // The first point whose consequence target has the same engine ID is returned; if none
            // matches, the result is null.
            if (pt.getConsequenceTgt().getEngineID().equals(csqTgt.getEngineID())) {
                return pt;
            }
        }

        return null;
    }
}
