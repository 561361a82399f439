package Tree.Doc;

import Bool.Doc.BoolLogDefineFactory;
import Bool.Doc.GateType;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogPropDefineFactory;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtLong;

import java.util.List;

/**
 * Types of logicals of the fault trees (data manager type 1): events, gates and the links from a
 * gate to its inputs, with the parameters and common cause groups of the boolean models.
 */
public class TLogDefineFactory extends BoolLogDefineFactory {

	public static final int MNG_TYPE = 1;

	@Override
	public int getDataManagerType() {
		return MNG_TYPE;
	}

	@Override
	protected List<LogTypeDefine> createDefines() {
		List<LogTypeDefine> defines = super.createDefines();
		defines.add(createEvent());
		defines.add(createGate());
		defines.add(createLink());
		defines.add(createLogCCF());
		return defines;
	}

	protected LogTypeDefine createEvent() {
		LogPropDefineFactory props = getPropertyFactory();
		return base(LogEvt.DATA_TYPE, "GLOBAL_EVENTS", "event", __patternNodeIdentifier)
				.shortName("evt")
				.baseName("E")
				.logClass(LogEvt.class)
				.toolClass(ToolEvent.class)
				.withAttribut(true)
				.withStatistics(true)
				.property(LogPropDefine.builder().key(LogEvt.PROP_TYPE).type(EventType.class).defaultValueSupplier(() -> EventType.BASE)
						.descKey("DLG_EVENT_TYPE").cmdLogModifierClass(CmdLogChgDataProperty.class).build())
				.property(props.createLawBool().build())
				.property(props.createBehavior().build())
				.property(props.createWithObservableObserved().build())
				.property(props.createWithObservableTimeSpent().build())
				.property(props.createWithInitiator().build())
				.property(props.createAttribut().build())
				.build();
	}

	protected LogTypeDefine createGate() {
		LogPropDefineFactory props = getPropertyFactory();
		return base(LogGate.DATA_TYPE, "GLOBAL_GATES", "gate", __patternNodeIdentifier)
				.shortName("gate")
				.baseName("G")
				.logClass(LogGate.class)
				.toolClass(ToolGate.class)
				.withAttribut(true)
				.property(LogPropDefine.builder().key(LogGate.PROP_TYPE).type(GateType.class).defaultValueSupplier(() -> GateType.OR)
						.descKey("DLG_GATE_TYPE").cmdLogModifierClass(CmdLogChgDataProperty.class).build())
				.property(LogPropDefine.builder().key(LogGate.PROP_K).type(CvtLong.class).defaultValueSupplier(() -> new CvtLong(2L))
						.descKey("DLG_GATE_K").cmdLogModifierClass(CmdLogChgDataProperty.class).build())
				.property(props.createWithObservableObserved().build())
				.property(props.createWithObservableTimeSpent().build())
				.property(props.createAttribut().build())
				.build();
	}

	/** Links from a gate to its inputs. */
	protected LogTypeDefine createLink() {
		return LogTypeDefine.builder()
				.dataType(TLogLink.DATA_TYPE)
				.typeNameKey("GLOBAL_LINKS")
				.xmlKey("link")
				.baseName("L")
				.logClass(TLogLink.class)
				.toolClass(TToolLink.class)
				.propNameDefined(true)
				.build();
	}
}
