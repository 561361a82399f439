package Bool.Computation;

import Bool.Computation.Riskmatrix.CAResultRiskFreq;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Res.ResAralia;

import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;
import Computation.ResultNodeLogical;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Results of a case analysis with risk matrices: the boolean results, then the risk of the
 * consequences by matrix and the frequencies of the consequences placed in the matrices.
 */
public class BDDResultWithRiskProvider extends BDDResultProvider {

	public BDDResultWithRiskProvider(CaseAnalysisRiskMatrix ca) {
		super(ca);
	}

	@Override
	public CAResultNode getRoot() {
		if (_node == null) {
			_node = new ResultNodeRoot() {
				@Override
				public List<CAResultNode> getSubNode() {
					List<CAResultNode> childs = new ArrayList<>();
					childs.add(new ResultNodeNodes(this));
					childs.add(new ResultNodeRiskMat(this));
					childs.add(new ResultNodeRiskFreq(this));
					return childs;
				}
			};
		}
		return _node;
	}

	/** Node of a consequence in the frequencies of the consequences. */
	protected CAResultNode createResultNodeRiskFreqConseq(CAResultNodeTree nodeOwner, CATarget conseqTgt) {
		return new ResultNodeLogical(nodeOwner, conseqTgt);
	}

	/** Nodes under a matrix; none by default (the matrix node holds its result). */
	protected List<CAResultNode> createResultNodeRiskMatSubNode(CAResultNodeTree nodeOwner, CATarget matTgt) {
		return new ArrayList<>();
	}

	/** The matrices with a risk result. */
	public class ResultNodeRiskMat extends CAResultNodeTree {
		public ResultNodeRiskMat(CAResultNodeTree parent) {
			super(parent);
		}

		@Override
		public String getDisplayedName() {
			return BDDComputeTypes.RISK.getToolTip();
		}

		@Override
		public Object getPathValue() {
			return BDDComputeTypes.RISK;
		}

		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs = new ArrayList<>();
			for (CATarget matTgt : ((CaseAnalysisRiskMatrix) _ca).getRiskMatrixMap().keySet()) {
				childs.add(new ResultNodeLogical(this, matTgt) {
					@Override
					public List<CAResultNode> getSubNode() {
						return createResultNodeRiskMatSubNode(this, matTgt);
					}
				});
			}
			return childs;
		}
	}

	/** The consequences placed in the matrices. */
	public class ResultNodeRiskFreq extends CAResultNodeTree {
		public ResultNodeRiskFreq(CAResultNodeTree parent) {
			super(parent);
		}

		@Override
		public String getDisplayedName() {
			return ResAralia.getString("MENU_NET_CONSEQUENCE");
		}

		@Override
		public Object getPathValue() {
			return BDDComputeTypes.RISKFRQ;
		}

		@Override
		public List<CAResultNode> getSubNode() {
			Set<CATarget> csqs = new LinkedHashSet<>();
			for (CAResultRiskFreq res : ((CaseAnalysisRiskMatrix) _ca).getRiskFreqResults()) {
				csqs.add(res.getTarget());
			}
			List<CAResultNode> childs = new ArrayList<>();
			for (CATarget csq : csqs) {
				childs.add(createResultNodeRiskFreqConseq(this, csq));
			}
			return childs;
		}
	}
}
