/*
 * Paints a 16 by 16 import glyph: a downward arrow over an open tray, drawn as one stroked path in
 * the clear-icon colour. The line is thickened while its button is pressed or hovered.
 */
package Wind.Res.Icons;

import com.formdev.flatlaf.icons.FlatAbstractIcon;
import com.formdev.flatlaf.ui.FlatStylingSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.UIManager;

/**
 * Import icon (an arrow going down into a tray), drawn like {@link FlatCreateIcon} and following
 * the state of its button.
 */
public class FlatImportIcon extends FlatAbstractIcon {

	@FlatStylingSupport.Styleable
	protected Color clearIconColor = UIManager.getColor("SearchField.clearIconColor");

	public FlatImportIcon() {
		// No colour is given to the superclass, because paintIcon sets the colour itself from
		// clearIconColor.
		super(16, 16, null);
	}

	@Override
	protected void paintIcon(Component c, Graphics2D g) {
		if (c instanceof AbstractButton) {
			ButtonModel model = ((AbstractButton) c).getModel();
			if (model.isPressed() || model.isRollover()) {
				// The stroke is widened only for a button; other components keep the current
				// stroke of the graphics.
				g.setStroke(new BasicStroke(2));
			}
		}
		g.setColor(clearIconColor);
		// The initial capacity of 9 matches the nine segments added below: three moves and six
		// lines.
		Path2D path = new Path2D.Float(Path2D.WIND_EVEN_ODD, 9);
		// arrow
		path.moveTo(8, 1);
		path.lineTo(8, 10);
		path.moveTo(4, 6);
		path.lineTo(8, 10);
		path.lineTo(12, 6);
		// tray
		path.moveTo(2, 10);
		path.lineTo(2, 14);
		path.lineTo(14, 14);
		path.lineTo(14, 10);
		g.draw(path);
	}
}
