package Util.Bean;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Colour value of a logical's property. Its text is "#RRGGBB" ("#AARRGGBB" when not opaque).
 */
public class CvtColor extends Color implements CvtCloneable {

	public static final CvtColor CVT_WHITE = new CvtColor(Color.WHITE);

	/** The colours offered first in the colour lists. */
	public static final Color[] DEFAULT_TE_COLORS = { Color.WHITE, new Color(204, 204, 204), Color.GRAY, Color.BLACK,
			new Color(255, 184, 184), Color.RED, new Color(255, 243, 156), Color.YELLOW, Color.ORANGE,
			new Color(145, 255, 137), new Color(51, 204, 0), new Color(137, 255, 251), Color.CYAN, new Color(153, 204, 255),
			Color.BLUE, Color.MAGENTA };

	public CvtColor(Color col) {
		super(col.getRed(), col.getGreen(), col.getBlue(), col.getAlpha());
	}

	public CvtColor(int rgba, boolean hasAlpha) {
		super(rgba, hasAlpha);
	}

	/** The colour written in str ("#RRGGBB", "#AARRGGBB", an integer or "r,g,b[,a]"), else def. */
	public CvtColor(String str, Color def) {
		this(parse(str, def));
	}

	/** The colour written in str, def when str is not one. */
	public static Color parse(String str, Color def) {
		if (str == null || str.isBlank())
			return def;
		String s = str.trim();
		try {
			if (s.contains(",")) {
				String[] p = s.split(",");
				if (p.length < 3)
					return def;
				int a = p.length > 3 ? Integer.parseInt(p[3].trim()) : 255;
				return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()), a);
			}
			if (s.startsWith("#")) {
				long v = Long.parseLong(s.substring(1), 16);
				return s.length() > 7 ? new Color((int) v, true) : new Color((int) v);
			}
			return new Color(Integer.parseInt(s), true);
		} catch (IllegalArgumentException e) {
			return def;
		}
	}

	/** n colours going evenly from c1 to c2 (c1 alone for n = 1). */
	public static List<Color> createGradient(Color c1, Color c2, int n) {
		List<Color> res = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			double r = n == 1 ? 0 : (double) i / (n - 1);
			res.add(new Color((int) Math.round(c1.getRed() + r * (c2.getRed() - c1.getRed())),
					(int) Math.round(c1.getGreen() + r * (c2.getGreen() - c1.getGreen())),
					(int) Math.round(c1.getBlue() + r * (c2.getBlue() - c1.getBlue())),
					(int) Math.round(c1.getAlpha() + r * (c2.getAlpha() - c1.getAlpha()))));
		}
		return res;
	}

	@Override
	public CvtColor clone() {
		return new CvtColor(this);
	}

	@Override
	public String toString() {
		if (getAlpha() == 255)
			return String.format("#%06X", getRGB() & 0xFFFFFF);
		return String.format("#%08X", getRGB());
	}
}
