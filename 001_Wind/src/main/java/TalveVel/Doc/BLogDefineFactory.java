package TalveVel.Doc;

import Bool.Doc.BoolLogDefineFactory;
import Bool.Doc.FailureMode;
import Bool.Doc.GateType;

import Cvt.Bloc.ToolBLink;
import Cvt.Logical.LogPropDefineFactory;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;

import java.util.List;

/**
 * Types of logicals of the block diagrams (data manager type 3): blocs, connectors and links, with
 * the parameters and common cause groups of the boolean models.
 */
public class BLogDefineFactory extends BoolLogDefineFactory {

	public static final int MNG_TYPE = 3;

	@Override
	public int getDataManagerType() {
		return MNG_TYPE;
	}

	@Override
	protected List<LogTypeDefine> createDefines() {
		List<LogTypeDefine> defines = super.createDefines();
		defines.add(createBloc());
		defines.add(createConnector());
		defines.add(link(BLogLink.DATA_TYPE, BLogLink.class, ToolBLink.class));
		defines.add(createLogCCF());
		return defines;
	}

	/** Blocs: a failure law, forced or not, an allocated probability, marked as source or target of the diagram. */
	protected LogTypeDefine createBloc() {
		LogPropDefineFactory props = getPropertyFactory();
		return base(BLogBloc.DATA_TYPE, "GLOBAL_BLOCS", "bloc", __patternNodeIdentifier)
				.shortName("bloc")
				.baseName("B")
				.logClass(BLogBloc.class)
				.toolClass(BToolBloc.class)
				.withAttribut(true)
				.withStatistics(true)
				.property(props.createLawBool().build())
				.property(props.createBehavior().build())
				.property(prop(FailureMode.PROP_ALLOCATION, CvtFloat.class, () -> new CvtFloat(0.0), "DLG_DATABOX_ALLOC_TITLE"))
				.property(flag(BLogBloc.PROP_SRC, "MENU_NET_SOURCE"))
				.property(flag(BLogBloc.PROP_TGT, "MENU_NET_TARGET"))
				.property(props.createWithObservableObserved().build())
				.property(props.createWithObservableTimeSpent().build())
				.property(props.createWithObservableQuantile().build())
				.property(props.createAttribut().build())
				.build();
	}

	/** Connectors: the operator joining their inputs (K for a K out of N). */
	protected LogTypeDefine createConnector() {
		LogPropDefineFactory props = getPropertyFactory();
		return base(BLogConnect.DATA_TYPE, "GLOBAL_CONNECTS", "connector", __patternNodeIdentifier)
				.shortName("conn")
				.baseName("C")
				.logClass(BLogConnect.class)
				.toolClass(BToolConnect.class)
				.withAttribut(true)
				.property(data(BLogConnect.PROP_TYPE, GateType.class, () -> GateType.AND, "DLG_GATE_TYPE").build())
				.property(data(BLogConnect.PROP_K, CvtLong.class, () -> new CvtLong(1L), "DLG_GATE_K").build())
				.property(props.createWithObservableObserved().build())
				.property(props.createAttribut().build())
				.build();
	}
}
