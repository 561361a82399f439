package Plugins.TE.RiskCo;

import java.awt.Color;

/**
 * Status of a barrier (values of the predefined attribute BarrierStatus): code, description and
 * colour of the code.
 */
public enum BarrierStatus {
	AVAILABLE("A", "Available", Color.green),
	DEGRADED("D", "Degraded", Color.orange),
	UNAVAILABLE("U", "Unavailable", Color.red);

	private final String _code;
	private final String _desc;
	private final Color _color;

	BarrierStatus(String code, String desc, Color color) {
		_code = code;
		_desc = desc;
		_color = color;
	}

	public String getCode() {
		return _code;
	}

	public String getDesc() {
		return _desc;
	}

	public Color getColor() {
		return _color;
	}
}
