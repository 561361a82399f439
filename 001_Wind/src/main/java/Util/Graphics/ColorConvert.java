package Util.Graphics;

import java.awt.Color;

/**
 * Conversions of colours to and from their text forms.
 */
public final class ColorConvert {

	private ColorConvert() {
	}

	/** The colour written "RRGGBB" (a leading '#' is allowed). */
	public static Color getColorFromHtml(String html) {
		String s = html.trim();
		if (s.startsWith("#"))
			s = s.substring(1);
		return new Color(Integer.parseInt(s, 16));
	}
}
