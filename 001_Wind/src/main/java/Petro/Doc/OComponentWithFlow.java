package Petro.Doc;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Export.OExportUtils;

import java.util.List;

/**
 * Component crossed by the flows of the model. Towards each downstream neighbour (aval) it offers a
 * capacity K, a production P and a nominal production N; towards each upstream neighbour (amont) a
 * requested demand Dr and a demand priority Dp. Each name holds one value per flow of the model.
 */
public interface OComponentWithFlow extends OComponent {

	enum FlowDir {
		AMONT, AVAL
	}

	enum OutputFlow {
		K, P, N, Dr, Dp
	}

	boolean isUtility();

	/**
	 * 1-based position of neighbour among the upstream (AMONT) or downstream (AVAL) nodes; 0 when
	 * this component has a single neighbour on that side and is not exported from a prototype,
	 * whose connection points are always numbered. Without neighbour: the component's own value.
	 */
	default int getBranchIndex(FlowDir dir, OComponentWithFlow neighbour) {
		boolean numbered = this instanceof OComponentWithRdp;
		if (neighbour == null) {
			return numbered ? 1 : 0;
		}
		LogNode node = (LogNode) this;
		List<LogNode> nodes = dir == FlowDir.AMONT ? node.getPreviousNodes() : node.getNextNodes();
		if (nodes.size() <= 1 && !numbered) {
			return 0;
		}
		return Math.max(nodes.indexOf(neighbour) + 1, 1);
	}

	default String getVarNameFlow(OutputFlow key, FlowDir dir, OComponentWithFlow neighbour) {
		String base = OExportUtils.getVarNameFromRdp((Logical) this, key.name());
		int idx = getBranchIndex(dir, neighbour);
		return idx > 0 ? base + "_" + idx : base;
	}

	default String getVarNameK(OComponentWithFlow aval) {
		return getVarNameFlow(OutputFlow.K, FlowDir.AVAL, aval);
	}

	default String getVarNameP(OComponentWithFlow aval) {
		return getVarNameFlow(OutputFlow.P, FlowDir.AVAL, aval);
	}

	default String getVarNameN(OComponentWithFlow aval) {
		return getVarNameFlow(OutputFlow.N, FlowDir.AVAL, aval);
	}

	default String getVarNameDr(OComponentWithFlow amont) {
		return getVarNameFlow(OutputFlow.Dr, FlowDir.AMONT, amont);
	}

	default String getVarNameDp(OComponentWithFlow amont) {
		return getVarNameFlow(OutputFlow.Dp, FlowDir.AMONT, amont);
	}
}
