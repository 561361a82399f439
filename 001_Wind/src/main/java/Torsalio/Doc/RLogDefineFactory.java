/*
 * Builds the type definitions of manager 4 by extending the list of the boolean parent: a node
 * type, a link type and the common cause group type are appended, in that order, after the
 * parent's own definitions. Each builder chains the base identity (data type, title key, XML tag,
 * identifier pattern), the short and base names, the logical and graphic classes, then the
 * properties with their defaults.
 */
package Torsalio.Doc;

import Bool.Doc.BoolLogDefineFactory;

import Cvt.Logical.LogPropDefineFactory;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtLong;

import java.util.List;

/**
 * Types of logicals of the reliability networks (data manager type 4): nodes and links, each may
 * fail by its law unless reliable, with the parameters and common cause groups of the boolean
 * models.
 */
public class RLogDefineFactory extends BoolLogDefineFactory {

	/**
	 * Returned by getDataManagerType and passed by the RLogNode and RLogLink constructors and by
	 * RAppl's tables, binding their logicals to this manager.
	 */
	public static final int MNG_TYPE = 4;

	@Override
	public int getDataManagerType() {
		return MNG_TYPE;
	}

	@Override
	protected List<LogTypeDefine> createDefines() {
		List<LogTypeDefine> defines = super.createDefines();
		defines.add(createNode());
		defines.add(createLink());
		defines.add(createLogCCF());
		return defines;
	}

	protected LogTypeDefine createNode() {
		LogPropDefineFactory props = getPropertyFactory();
		// Defaults: an OR node with k = 1, the same OR that RLogNode.getGateType falls back to
		// when the type is unset.
		return base(RLogNode.DATA_TYPE, "GLOBAL_NODES", "rnode", __patternNodeIdentifier)
				.shortName("node")
				.baseName("N")
				.logClass(RLogNode.class)
				.toolClass(RToolNode.class)
				.withAttribut(true)
				.withStatistics(true)
				.property(data(RLogNode.PROP_TYPE, NodeType.class, () -> NodeType.OR, "DLG_GATE_TYPE").build())
				.property(data(RLogNode.PROP_K, CvtLong.class, () -> new CvtLong(1L), "DLG_GATE_K").build())
				.property(flag(RLogNode.PROP_RELIABLE, "DLG_RN_RELIABLE"))
				.property(props.createLawBool().build())
				.property(props.createBehavior().build())
				.property(flag(RLogNode.PROP_SRC, "MENU_NET_SOURCE"))
				.property(flag(RLogNode.PROP_TGT, "MENU_NET_TARGET"))
				.property(props.createWithObservableObserved().build())
				.property(props.createAttribut().build())
				.build();
	}

	protected LogTypeDefine createLink() {
		LogPropDefineFactory props = getPropertyFactory();
		// A link shares the node's "Reliable" key, which RLogNode.getGateChildFormula reads on the
		// link; unlike a node it has no source, target or observed flags.
		return base(RLogLink.DATA_TYPE, "GLOBAL_LINKS", "link", __patternNodeIdentifier)
				.shortName("link")
				.baseName("L")
				.logClass(RLogLink.class)
				.toolClass(RToolLink.class)
				.withAttribut(true)
				.withStatistics(true)
				.property(flag(RLogNode.PROP_RELIABLE, "DLG_RN_RELIABLE"))
				.property(flag(RLogLink.PROP_BIDIRECT, "DLG_RN_BIDIRECT"))
				.property(props.createLawBool().build())
				.property(props.createBehavior().build())
				.property(props.createAttribut().build())
				.build();
	}
}
