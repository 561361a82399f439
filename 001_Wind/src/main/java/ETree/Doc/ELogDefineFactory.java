/*
 * Registers the event-tree logical types under data manager type 10, on top of the boolean model
 * types. Each create method builds one type definition from base, giving its short name, base
 * name, logical and graphic classes and its properties. createDefines then appends these
 * definitions in a fixed order after the superclass ones.
 */
package ETree.Doc;

import Bool.Doc.BoolLogDefineFactory;

import Cvt.Logical.LogPropDefineFactory;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;

import java.util.List;

/**
 * Types of logicals of the event trees (data manager type 10): initiating events, barrier nodes,
 * links, sequences and their consequences, barriers (laws), with the parameters, common cause
 * groups and risk matrices of the boolean models.
 */
public class ELogDefineFactory extends BoolLogDefineFactory {

	public static final int MNG_TYPE = 10;

	@Override
	public int getDataManagerType() {
		return MNG_TYPE;
	}

	@Override
	protected List<LogTypeDefine> createDefines() {
		// The superclass list is extended, so its types come first and these follow in the order
		// added.
		List<LogTypeDefine> defines = super.createDefines();
		defines.add(createInitEvt());
		defines.add(createNodeBarrier());
		defines.add(createLink());
		defines.add(createSequence());
		// createELogConsequence returns a builder, hence the build call here; the other create
		// calls return finished definitions.
		defines.add(createELogConsequence().build());
		defines.add(createBarrierLaw());
		defines.add(createLogCCF());
		defines.add(createELogMatrixModelWithoutStats());
		defines.add(createELogAcceptability());
		return defines;
	}

	protected LogTypeDefine createInitEvt() {
		LogPropDefineFactory props = getPropertyFactory();
		// Initiating events get a boolean law for their frequency, along with behaviour,
		// observation, attributes and statistics.
		return base(ELogInitEvt.DATA_TYPE, "GLOBAL_INITIATING_EVENTS", "initevt", __patternNodeIdentifier)
				.shortName("init").baseName("I").logClass(ELogInitEvt.class).toolClass(EToolInitEvt.class).withAttribut(true).withStatistics(true)
				.property(props.createLawBool().build())
				.property(props.createBehavior().build())
				.property(props.createWithObservableObserved().build())
				.property(props.createAttribut().build())
				.build();
	}

	protected LogTypeDefine createNodeBarrier() {
		// A barrier node has no law of its own. Its barrier is a formula property, and its
		// efficacy defaults to 1.0.
		return base(ELogNodeBarrier.DATA_TYPE, "GLOBAL_NODE_BARRIERS", "nodebarrier", __patternNodeIdentifier)
				.shortName("nb").baseName("NB").logClass(ELogNodeBarrier.class).toolClass(EToolNodeBarrier.class)
				.property(formula(ELogNodeBarrier.PROP_BARRIER, "GLOBAL_BARRIER"))
				.property(prop(ELogNodeBarrier.PROP_EFFICACITY, CvtFloat.class, () -> new CvtFloat(1.0), "DLG_EFFICACITY"))
				.build();
	}

	protected LogTypeDefine createLink() {
		LogPropDefineFactory props = getPropertyFactory();
		// SuccessType defaults to 1, so a new link is the failure branch of its barrier until it
		// is set to 0. SpecificLaw defaults to false, and while it stays false the boolean law of
		// the link is not written.
		return base(ELogLink.DATA_TYPE, "GLOBAL_LINKS", "link", __patternNodeIdentifier)
				.shortName("link").baseName("L").logClass(ELogLink.class).toolClass(EToolLink.class).withStatistics(true)
				.property(prop(ELogLink.PROP_SUCCESS_TYPE, CvtLong.class, () -> new CvtLong(1L), "OPTION_LABEL_SUCCESSTYPE"))
				.property(prop(ELogLink.PROP_SPECIFIC_LAW, CvtBool.class, () -> new CvtBool(false), "DLG_SPECIFIC_LAW"))
				.property(props.createLawBool().build())
				.build();
	}

	protected LogTypeDefine createSequence() {
		LogPropDefineFactory props = getPropertyFactory();
		// Sequences refer by formula to their consequence and to a link. The state character has
		// no default, so it is null.
		return base(ELogSequence.DATA_TYPE, "GLOBAL_SEQUENCES", EToolSequence.ID_XML, __patternNodeIdentifier)
				.shortName("seq").baseName("S").logClass(ELogSequence.class).toolClass(EToolSequence.class).withAttribut(true)
				.withStatistics(true)
				.property(formula(ELogSequence.PROP_CONSEQUENCE, "GLOBAL_CONSEQUENCE"))
				.property(formula(ELogSequence.PROP_REF_LINK, "GLOBAL_LINK"))
				.property(prop(ELogSequence.PROP_CHARACTER, StateCharacter.class, () -> null, "DLG_STATE_CHARACTER"))
				.property(props.createWithObservableObserved().build())
				.property(props.createAttribut().build())
				.build();
	}

	protected LogTypeDefine createBarrierLaw() {
		LogPropDefineFactory props = getPropertyFactory();
		// Barrier laws are data drawn by the barrier column tool. Type defaults to EXISTING and
		// mode to BARRIER, the same values that the ELogBarrierLaw getters fall back to on null.
		return base(ELogBarrierLaw.DATA_TYPE, "GLOBAL_BARRIERS", "barrier", __patternNodeIdentifier)
				.shortName("bar").baseName("BL").logClass(ELogBarrierLaw.class).toolClass(EToolBarrierColumn.class).isData(true).withAttribut(true)
				.withStatistics(true)
				.property(prop(ELogBarrierLaw.PROP_BARRIER_TYPE, ELogBarrierLaw.BarrierType.class, () -> ELogBarrierLaw.BarrierType.EXISTING,
						"DLG_BARRIER_TYPE"))
				.property(prop(ELogBarrierLaw.PROP_MODE, BarrierMode.class, () -> BarrierMode.BARRIER, "DLG_BARRIER_MODE"))
				.property(props.createLawBool().build())
				.property(props.createBehavior().build())
				.property(props.createWithObservableObserved().build())
				.property(props.createAttribut().build())
				.build();
	}
}
