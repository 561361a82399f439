/*
 * Builds result-tree nodes for a risk case analysis, adding phase information to what its parent
 * provider builds. Risk-frequency nodes for phased consequence targets show the export name plus
 * the full phase label, and their path holds target, null and phase. A risk-matrix node gets one
 * child per stored phase when its matrix has several, or else a single revised-risk child.
 */
package Risk.Computation;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDResultWithRiskProvider;

import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;
import Computation.ResultNodeLogical;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DResultProvider extends BDDResultWithRiskProvider {

    public DResultProvider(CaseAnalysisRisk ca) {
        super(ca);
    }

    @Override
    protected CAResultNode createResultNodeRiskFreqConseq(CAResultNodeTree nodeOwner, CATarget conseqTgt) {
        if (conseqTgt instanceof CATargetWithPhase) {
            CATargetWithPhase tgtWithPhase = (CATargetWithPhase) conseqTgt;
            int phase = tgtWithPhase.getPhase();
            
            // The anonymous node captures the target and its phase, so its name and path reflect
            // the phase fixed when the node was created.
            return new ResultNodeLogical(nodeOwner, conseqTgt) {
                @Override
                public String getDisplayedName() {
                    return tgtWithPhase.getUserFriendlyExport() + " "
                            + tgtWithPhase.getPhaseDisplayName(true);
                }

                @Override
                public Object getPathValue() {
                    return new Object[] {
                                tgtWithPhase, null, phase
                            };
                }
            };
        } else {
            return super.createResultNodeRiskFreqConseq(nodeOwner, conseqTgt);
        }
    }

    @Override
    protected List<CAResultNode> createResultNodeRiskMatSubNode(CAResultNodeTree nodeOwner, CATarget matTgt) {
        CaseAnalysisRisk caRisk = (CaseAnalysisRisk) _ca;
        
        List<CAResultNode> childs = new ArrayList<>();

        // The matrix target is expected to have an entry in the case's phase map.
        Map<Integer, BDDCAResult> matResults = caRisk.getRiskMatPhaseMap().get(matTgt);
        // Example: phases {1,2} give two children labelled current and revised risk; a single
        // stored phase, whatever its number, gives one phase-2 child with the single-phase label.
        if (matResults.size() > 1) {
            // Plusieurs phases
            for (Integer phase : matResults.keySet()) {
                childs.add(new ResultNodeRiskMatPhase(nodeOwner, phase, true));
            }
        } else {
            childs.add(new ResultNodeRiskMatPhase(nodeOwner, CATargetWithPhase.PHASE_SIL_ACHIEVEMENT, false));
        }
        return childs;
    }

    public class ResultNodeRiskMatPhase extends CAResultNodeTree {

        private int _phase;

        private boolean _multiphase;

        public ResultNodeRiskMatPhase(CAResultNodeTree parent, int phase, boolean multiphase) {
            super(parent);
            
            _phase = phase;
            _multiphase = multiphase;
        }

        @Override
        public String getDisplayedName() {
            return CATargetWithPhase.getPhaseDisplayName(_multiphase, _phase, true);
        }

        @Override
        public Object getPathValue() {
            // The path holds no target, and the phase at index 1.
            return new Object[] {
                        null, _phase
                    };
        }

        @Override
        public List<CAResultNode> getSubNode() {
            // Phase nodes are leaves; each call returns a new empty list.
            return new ArrayList<>();
        }
    }
}
