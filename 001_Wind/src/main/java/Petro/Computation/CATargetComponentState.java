/*
 * Turns a generated-net variable such as "C1_state_5" into a target holding the component and one
 * ComponentState. Its label ends with the state's description.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import Petro.Doc.ComponentState;

import java.util.regex.Matcher;

/**
 * Time a component spent in one state. Its variable is "component_state_value".
 */
public class CATargetComponentState extends CATargetComponent {

	private final ComponentState _state;

	public CATargetComponentState(Logical log, ComponentState state, String engineID) {
		super(log, engineID);
		_state = state;
	}

	public ComponentState getState() {
		return _state;
	}

	public static CATargetComponentState createTarget(CaseAnalysis ca, String nameInGRIF) {
		// Group 1 is the component's name and group 2 the state number. The greedy (.+) means
		// "A_state_1_state_2" gives component "A_state_1" and state 2.
		Matcher m = match("state_(\\d+)", nameInGRIF);
		if (m == null) {
			return null;
		}
		Logical log = findComponent(ca, m.group(1));
		ComponentState state = ComponentState.getComponentState(Integer.parseInt(m.group(2)));
		// Null when either the component or the state number is unknown.
		return log == null || state == null ? null : new CATargetComponentState(log, state, nameInGRIF);
	}

	@Override
	protected String getKind() {
		return _state.getDesc();
	}

	@Override
	public CATarget clone() {
		return new CATargetComponentState(_logical, _state, _engineID);
	}
}
