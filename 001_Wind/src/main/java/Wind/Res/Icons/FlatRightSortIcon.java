package Wind.Res.Icons;

import com.formdev.flatlaf.icons.FlatDescendingSortIcon;

import java.awt.Component;
import java.awt.Graphics2D;

/**
 * The look-and-feel sort arrow pointing right (collapsed state of an expandable panel), drawn as the
 * descending arrow turned a quarter turn.
 */
public class FlatRightSortIcon extends FlatDescendingSortIcon {

	@Override
	protected void paintIcon(Component c, Graphics2D g) {
		g.rotate(-Math.PI / 2, getIconWidth() / 2.0, getIconHeight() / 2.0);
		super.paintIcon(c, g);
	}
}
