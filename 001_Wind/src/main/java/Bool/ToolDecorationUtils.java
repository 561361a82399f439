package Bool;

import Cvt.Res.Icon.TxtIconAutoFont;

import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Decorations drawn on the tools of the boolean models to show what is observed in the results
 * (probability curves, time spent in scales, cut sets, quantiles), and their menu icons.
 */
public abstract class ToolDecorationUtils {

	private static final int MENU_SIZE = 16;
	private static final int TOOL_SIZE = 10;

	public static final TxtIconAutoFont OBSERVED_ICON = new TxtIconAutoFont("O", MENU_SIZE, MENU_SIZE);
	public static final TxtIconAutoFont TIMESPENT_ICON = new TxtIconAutoFont("T", MENU_SIZE, MENU_SIZE);
	public static final TxtIconAutoFont CUTS_ICON = new TxtIconAutoFont("C", MENU_SIZE, MENU_SIZE);
	public static final TxtIconAutoFont QUANTILE_ICON = new TxtIconAutoFont("Q", MENU_SIZE, MENU_SIZE);

	public static final TxtIconAutoFont OBSERVED_ICON_UNDER_TOOL = new TxtIconAutoFont("O", TOOL_SIZE, TOOL_SIZE);
	public static final TxtIconAutoFont TIMESPENT_ICON_UNDER_TOOL = new TxtIconAutoFont("T", TOOL_SIZE, TOOL_SIZE);
	public static final TxtIconAutoFont CUTS_ICON_UNDER_TOOL = new TxtIconAutoFont("C", TOOL_SIZE, TOOL_SIZE);

	private ToolDecorationUtils() {
	}

	/** Draws the icon with its top left corner at (x, y). */
	public static void drawIcon(Graphics2D g, Icon icon, double x, double y) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.translate(x, y);
			icon.paintIcon(null, g2, 0, 0);
		} finally {
			g2.dispose();
		}
	}
}
