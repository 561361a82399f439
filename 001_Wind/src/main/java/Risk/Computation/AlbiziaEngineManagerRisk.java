/*
 * Configures risk computations: it creates case analyses with a consequence objective coefficient
 * of 1.0, supplies the compute command, fills in scale options before a computation and files each
 * computed risk-matrix point under its calculation phase. prepareComputation lets the parent
 * prepare first, then sets scale defaults only when no Scales flag is present, and writes the
 * case's document files last, so the written files already hold the options set just before.
 * addCAResult puts points whose consequence target carries a phase into a CAResultWithPhase stored
 * on the case, and then hands the point to the parent as well.
 */
package Risk.Computation;

import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.Riskmatrix.AlbiziaEngineManagerRiskMatrix;
import Bool.Computation.Riskmatrix.CAPointRiskMatrix;
import Bool.Computation.Riskmatrix.CAResultWithPhase;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.DefaultResultSynthDisplayer;
import Computation.EngineComputeHelper;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Risk.Doc.DLogLopaSimplBarStudy;

import com.draririo.grif.messages.GRIFMessages;

public class AlbiziaEngineManagerRisk extends AlbiziaEngineManagerRiskMatrix {

    @Override
    public CaseAnalysis createEmptyCaseAnalysis(String caid) {
        // The case is built as a CaseAnalysisRisk, so phase results added to it later are kept in
        // its per-phase map.
        BDDDefaultCaseAnalysis ca = new CaseAnalysisRisk("arnica", caid);
        ca.setName("default-Albizia");
        // Every new case starts with a consequence objective coefficient of 1.0.
        ca.getParams().defineProperty("Consequence", "Objectif.Coeff", 1.0);

        return ca;
    }

    @Override
    public CmdCompute getCmdCompute(final Document doc, final CaseAnalysis ca) {
        return new CmdComputeAlbizia(doc, ca, new DefaultResultSynthDisplayer());
    }

    /**
     * Prepare the computation of a case
     *
     * @param ca The case
     * @param helper The helper for the computation
     * @param err The object responsible to return errors
     */
    @Override
    public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err) {
        super.prepareComputation(ca, helper, err);

        BoolComputeHelper boolComputeHelper = (BoolComputeHelper) helper;
        CAParams options = ca.getParams();
        // The block runs only when isProperty reports the Scales flag as not set; otherwise all
        // scale options are left as they are.
        if (!options.isProperty("Aralia", "Scales")) {
            // on passe le critere de calcul "juste risque revise" si
            // le parametre existe et qu'il est actif
            boolean computeCurrentRisk = !options.isProperty("Bool", "ComputeOnlyRevisedRisk");
            // Scales is switched on only when the document holds at least one
            // DLogLopaSimplBarStudy logical and revised-only risk was not requested; for example
            // two studies with ComputeOnlyRevisedRisk off give Scales = TRUE, while no study
            // leaves it unset.
            if (boolComputeHelper.getDoc().getLogicalManager().size(DLogLopaSimplBarStudy.DATA_TYPE) > 0
                    && computeCurrentRisk) {
                options.setProperty("Aralia", "Scales", Boolean.TRUE);
            }
            // These four scale types are set whenever the block runs, even when Scales stayed off.
            options.setProperty("Aralia", "Probabilityscales", "PFD");
            options.setProperty("Aralia", "Probawscales", "PFH");
            options.setProperty("Aralia", "Probalbdeqscales", "NONE");
            options.setProperty("Aralia", "ProbaFscales", "NONE");
        }
        ((DefaultCaseAnalysis) ca).writeDocFiles(((BoolComputeHelper) helper).getDoc());
    }

    /**
     * Ajout d'un resultat de calcul à une etude
     *
     * @param ca L'étude
     * @param matTarget La cible matrice
     * @param pt Le point contenu en risque
     */
    @Override
    protected void addCAResult(CaseAnalysis ca, CATarget matTarget, CAPointRiskMatrix pt) {
        CATarget consequenceTgt = pt.getConsequenceTgt();
        // Only consequence targets that carry a phase get a per-phase result; other points go
        // straight to the parent.
        if (consequenceTgt instanceof CATargetWithPhase) {
            int phase = ((CATargetWithPhase) consequenceTgt).getPhase();
            // The fifth argument is the phase; when ca is a CaseAnalysisRisk, its getCAResult uses
            // it to pick the entry for this matrix and phase.
            BDDCAResult result = (BDDCAResult) ca.getCAResult(LogMatrixModel.DATA_TYPE, BDDComputeTypes.RISK, matTarget, null, phase);
            if (result == null) {
                // First point for this matrix and phase: the result is created, tagged and
                // registered, and CaseAnalysisRisk.addResult stores it under target and phase, so
                // later points for the same pair find it through the lookup above.
                result = new CAResultWithPhase<>();
                ((CAResultWithPhase) result).setPhase(phase);
                result.setComputeType(BDDComputeTypes.RISK);
                result.setTarget(matTarget);
                ca.addResult(result);
            }
            result.add(pt);
        }

        // The parent receives every point, whether or not it was also filed by phase.
        super.addCAResult(ca, matTarget, pt);
    }
}
