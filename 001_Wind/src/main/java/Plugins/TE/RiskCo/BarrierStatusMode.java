package Plugins.TE.RiskCo;

import java.awt.Color;

/**
 * How a barrier is operated (values of the predefined attribute BarrierStatusMode): short text,
 * description, and the colours of its label.
 */
public enum BarrierStatusMode {
	NORMAL("Normal", "Normal operation", Color.green, Color.black),
	INHIBITED("Inhibited", "Inhibited for maintenance or testing", Color.orange, Color.black),
	BYPASSED("Bypassed", "Bypassed or overridden", Color.red, Color.white);

	private final String _shortDesc;
	private final String _desc;
	private final Color _bgColor;
	private final Color _fgColor;

	BarrierStatusMode(String shortDesc, String desc, Color bgColor, Color fgColor) {
		_shortDesc = shortDesc;
		_desc = desc;
		_bgColor = bgColor;
		_fgColor = fgColor;
	}

	public String getShortDesc() {
		return _shortDesc;
	}

	public String getDesc() {
		return _desc;
	}

	public Color getBgColor() {
		return _bgColor;
	}

	public Color getFgColor() {
		return _fgColor;
	}
}
