package Plugins.TE;

import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.TextPaintConfiguration;

import Sentinel.CvtHasp;

import java.awt.Color;

/**
 * The predefined barrier attributes (functional location, criticality, status...) of the TE
 * edition: offered only with a licence of that edition.
 */
public final class TEAttributes {

	/** Frame of the criticality values: a red rounded border. */
	public static final ShapePaintConfiguration ATT_CRITICALITY_SHAPE_CONF = new ShapePaintConfiguration(Color.red, 0, 2, true);
	/** Text of the criticality values: red bold. */
	public static final TextPaintConfiguration ATT_CRITICALITY_TEXT_CONF = new TextPaintConfiguration(Color.red, "SansSerif", true, false, 10);

	private TEAttributes() {
	}

	public static boolean withTEAttributes() {
		return CvtHasp.getVersion().isTEVersion();
	}
}
