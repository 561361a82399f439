package ETree.Doc;

import Bool.LogNodeUtils;

import Cvt.Logical.LogNodeWithDefine;

import java.util.List;

/**
 * Node of an event tree described by the definition of its data type: initiating event, barrier
 * node or sequence.
 */
public abstract class ELogNode extends LogNodeWithDefine {

	protected ELogNode(int dataType) {
		super(dataType, ELogDefineFactory.MNG_TYPE);
	}

	/** The links of the tree coming into the node. */
	public List<ELogLink> getInELinks() {
		return getInLinks(ELogLink.class);
	}

	/**
	 * The scenarios reaching the node: the union of the variables of the links coming in, 0 when
	 * none comes in.
	 */
	public String getInputFormula() {
		return LogNodeUtils.union(getInELinks());
	}
}
