/*
 * Extends the boolean parent's definitions with the event, gate, gate-to-input link and common
 * cause group types, appended in that order. Events and gates are built by chained builders; the
 * link comes from the generic link helper, given TLogLink and TToolLink.
 */
package Tree.Doc;

import Bool.Doc.BoolLogDefineFactory;
import Bool.Doc.GateType;

import Cvt.Logical.LogPropDefineFactory;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtLong;

import java.util.List;

/**
 * Types of logicals of the fault trees (data manager type 1): events, gates and the links from a
 * gate to its inputs, with the parameters and common cause groups of the boolean models.
 */
public class TLogDefineFactory extends BoolLogDefineFactory {

	/**
	 * Used by LogEvt, LogGate and TToolNode to attach their logicals and edit boxes to the fault
	 * tree manager.
	 */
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
		defines.add(link(TLogLink.DATA_TYPE, TLogLink.class, TToolLink.class));
		defines.add(createLogCCF());
		return defines;
	}

	protected LogTypeDefine createEvent() {
		LogPropDefineFactory props = getPropertyFactory();
		// Events default to the BASE kind, which LogEvt.getEventType also returns when the type is
		// unset; they carry statistics, time spent and initiator properties.
		return base(LogEvt.DATA_TYPE, "GLOBAL_EVENTS", "event", __patternNodeIdentifier)
				.shortName("evt")
				.baseName("E")
				.logClass(LogEvt.class)
				.toolClass(ToolEvent.class)
				.withAttribut(true)
				.withStatistics(true)
				.property(data(LogEvt.PROP_TYPE, EventType.class, () -> EventType.BASE, "DLG_EVENT_TYPE").build())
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
		// Gates default to OR with k = 2, matching LogGate.getGateType's fallback; unlike events
		// they are built without statistics, law or behaviour.
		return base(LogGate.DATA_TYPE, "GLOBAL_GATES", "gate", __patternNodeIdentifier)
				.shortName("gate")
				.baseName("G")
				.logClass(LogGate.class)
				.toolClass(ToolGate.class)
				.withAttribut(true)
				.property(data(LogGate.PROP_TYPE, GateType.class, () -> GateType.OR, "DLG_GATE_TYPE").build())
				.property(data(LogGate.PROP_K, CvtLong.class, () -> new CvtLong(2L), "DLG_GATE_K").build())
				.property(props.createWithObservableObserved().build())
				.property(props.createWithObservableTimeSpent().build())
				.property(props.createAttribut().build())
				.build();
	}
}
