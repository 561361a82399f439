package Petro.Doc;

import Petro.Res.ResPetro;

import java.awt.Color;

/**
 * State of a component during a simulation, as published by its sub-net in its "state" variable.
 * Values grow with severity, so the highest value of several sub-nets is the state shown.
 */
public enum ComponentState {
	Work(0, "STATE_WORK", new Color(0, 170, 0)),
	StandBy(1, "STATE_STANDBY", new Color(120, 160, 255)),
	Restart(2, "STATE_RESTART", new Color(255, 200, 0)),
	PreventiveMaintenance(3, "STATE_PREVENTIVE_MAINTENANCE", new Color(255, 140, 0)),
	DegradedFailure(4, "STATE_DEGRADED_FAILURE", new Color(230, 90, 90)),
	CriticalFailure(5, "STATE_CRITICAL_FAILURE", Color.RED),
	Reperation(6, "STATE_REPARATION", new Color(190, 0, 190));

	private final int _value;
	private final String _descKey;
	private final Color _color;

	ComponentState(int value, String descKey, Color color) {
		_value = value;
		_descKey = descKey;
		_color = color;
	}

	public int getValue() {
		return _value;
	}

	public String getDescKey() {
		return _descKey;
	}

	public String getDesc() {
		return ResPetro.getString(_descKey);
	}

	public Color getColor() {
		return _color;
	}

	/** The state of the given value; null for a value no state has. */
	public static ComponentState getComponentState(int value) {
		for (ComponentState state : values()) {
			if (state._value == value) {
				return state;
			}
		}
		return null;
	}

	public static Color getColor(int value) {
		ComponentState state = getComponentState(value);
		return state == null ? null : state.getColor();
	}

	@Override
	public String toString() {
		return getDesc();
	}
}
