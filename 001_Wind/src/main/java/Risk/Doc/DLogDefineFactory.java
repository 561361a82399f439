/*
 * Builds the type definitions of data manager type 12 by appending the risk study types to the
 * list the boolean factory makes, and registers one instance of itself on first request. Each
 * create method starts from base with a data type, a table key, an XML key and the node identifier
 * pattern, then chains its properties. The LOPA types share one partial builder, and the barrier
 * law definition is taken from the event tree registry rather than built here.
 */
package Risk.Doc;

import Bool.Doc.BoolLogDefineFactory;
import Bool.LogProp.Requirement;

import Cvt.Logical.LogPropDefineFactory;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogDefineFactory;
import ETree.Doc.StateCharacter;

import Util.Bean.CvtBool;

import java.util.List;

/**
 * Types of logicals of the risk studies (data manager type 12): states and their nodes, barrier
 * nodes, links, the layers of protection analyses built for the results, consequences and barriers
 * (as the event trees have them), with the parameters, common cause groups and risk matrices of the
 * boolean models.
 */
public class DLogDefineFactory extends BoolLogDefineFactory {

	public static final int MNG_TYPE = 12;

	/**
	 * Definition of the data type of the risk studies; the definitions are made the ones of their
	 * type first (the type is also the one of the production flow models, not in the same program).
	 */
	public static synchronized LogTypeDefine getRiskDefine(int dataType) {
		// instanceof is false both when no factory is registered and when one of another class
		// holds the type, so in either case this factory replaces it. Later calls skip
		// registering. Being synchronized, concurrent first calls cannot both register.
		if (!(LogTypeDefineFactory.getDefineFactory(MNG_TYPE) instanceof DLogDefineFactory)) {
			LogTypeDefineFactory.register(new DLogDefineFactory());
		}
		return LogTypeDefineFactory.getDefine(MNG_TYPE, dataType);
	}

	@Override
	public int getDataManagerType() {
		return MNG_TYPE;
	}

	@Override
	protected List<LogTypeDefine> createDefines() {
		// The boolean model definitions come first and the risk types are appended after them. The
		// returned list must therefore accept add.
		List<LogTypeDefine> defines = super.createDefines();
		defines.add(createState());
		defines.add(createStateNode());
		defines.add(createBarrierNode());
		defines.add(createLink());
		// Only the detailed analysis gets the Scenario formula property, holding its path of nodes
		// and links.
		defines.add(lopa(DLogLopaDetailed.DATA_TYPE, "lopadetailed", DLogLopaDetailed.class)
				.property(formula(DLogLopaDetailed.PROP_SCENARIO, "DLG_SCENARIO")).build());
		defines.add(lopa(DLogLopaWithoutIntermediate.DATA_TYPE, "lopa", DLogLopaWithoutIntermediate.class).build());
		defines.add(lopa(DLogLopaSimplER.DATA_TYPE, "lopasimpl", DLogLopaSimplER.class).build());
		// The barrier study analysis alone carries a requirement, which defaults to a fresh
		// Requirement.
		defines.add(lopa(DLogLopaSimplBarStudy.DATA_TYPE, "lopastudy", DLogLopaSimplBarStudy.class)
				.property(prop(DLogLopaSimplBarStudy.PROP_REQUIREMENT, Requirement.class, Requirement::new, "DLG_REQUIREMENT")).build());
		defines.add(createELogConsequence().build());
		// The barrier law is the same definition the event tree manager registers, fetched from
		// the registry, so barriers have one definition in both models.
		defines.add(LogTypeDefineFactory.getDefine(ELogDefineFactory.MNG_TYPE, ELogBarrierLaw.DATA_TYPE));
		defines.add(createLogCCF());
		defines.add(createELogMatrixModelWithoutStats());
		defines.add(createELogAcceptability());
		return defines;
	}

	protected LogTypeDefine createState() {
		LogPropDefineFactory props = getPropertyFactory();
		// The character has no default (null), while the consequence is a formula property
		// pointing at a consequence.
		return base(DLogState.DATA_TYPE, "GLOBAL_STATES", "state", __patternNodeIdentifier)
				.shortName("state").baseName("E").logClass(DLogState.class).withAttribut(true).withStatistics(true)
				.property(props.createLawBool().build())
				.property(props.createBehavior().build())
				.property(prop(DLogState.PROP_CHARACTER, StateCharacter.class, () -> null, "DLG_STATE_CHARACTER"))
				.property(formula(DLogState.PROP_CONSEQUENCE, "GLOBAL_CONSEQUENCE"))
				.property(props.createWithObservableObserved().build())
				.property(props.createAttribut().build())
				.build();
	}

	protected LogTypeDefine createStateNode() {
		// A new state node starts with CCE false and behavior NORMAL, so it is neither a central
		// event nor forced.
		return base(DLogStateNode.DATA_TYPE, "GLOBAL_STATE_NODES", "statenode", __patternNodeIdentifier)
				.shortName("sn").baseName("SN").logClass(DLogStateNode.class).toolClass(DToolState.class)
				.property(formula(DLogStateNode.PROP_STATE, "GLOBAL_STATE"))
				.property(prop(DLogStateNode.PROP_CCE, CvtBool.class, () -> new CvtBool(false), "DLG_STATE_CCE"))
				.property(prop(DLogStateNode.PROP_BEHAVIOR, StateBehavior.class, () -> StateBehavior.NORMAL, "DLG_STATE_BEHAVIOR"))
				.build();
	}

	protected LogTypeDefine createBarrierNode() {
		return base(DLogBarrierNode.DATA_TYPE, "GLOBAL_BARRIER_NODES", "barriernode", __patternNodeIdentifier)
				.shortName("bn").baseName("BN").logClass(DLogBarrierNode.class).toolClass(DToolBarrier.class)
				.property(formula(DLogBarrierNode.PROP_BARRIER_INTERN, "GLOBAL_BARRIER"))
				.property(getPropertyFactory().createWithBooleanReference().build())
				.build();
	}

	protected LogTypeDefine createLink() {
		return base(DLogLink.DATA_TYPE, "GLOBAL_LINKS", "link", __patternNodeIdentifier)
				.shortName("link").baseName("L").logClass(DLogLink.class).toolClass(DToolLink.class).withStatistics(true)
				.property(prop(DLogLink.PROP_NEGATE, CvtBool.class, () -> new CvtBool(false), "DLG_LINK_NEGATE"))
				.property(prop(DLogLink.PROP_SUCCESS, CvtBool.class, () -> new CvtBool(false), "DLG_LINK_BARRIER_SUCCESS"))
				.property(prop(DLogLink.PROP_PROBA, CvtBool.class, () -> new CvtBool(false), "DLG_LINK_PROBA"))
				.property(getPropertyFactory().createLawBool().build())
				.build();
	}

	/**
	 * Returns the builder unbuilt so callers can add type-specific properties before build. All
	 * four LOPA types share the GLOBAL_LOPAS table and the LOPA base name, and the XML key doubles
	 * as the short name.
	 */
	protected LogTypeDefine.LogTypeDefineBuilder lopa(int dataType, String xmlKey, Class<? extends DLogLopa> cl) {
		return base(dataType, "GLOBAL_LOPAS", xmlKey, __patternNodeIdentifier)
				.shortName(xmlKey).baseName("LOPA").logClass(cl)
				.property(formula(DLogLopa.PROP_CI, "DLG_LOPA_CI"))
				.property(formula(DLogLopa.PROP_ER, "DLG_LOPA_ER"))
				.property(formula(DLogLopa.PROP_BARRIERS, "GLOBAL_BARRIERS"));
	}
}
