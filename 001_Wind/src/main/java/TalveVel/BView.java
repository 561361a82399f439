package TalveVel;

import Cvt.View;

import java.awt.Color;

/**
 * couleurs de fond et de contour spécifiques à TalveVel
 */
public class BView extends Cvt.View {
	
	public final static Color COLOR_BACKGROUND = Color.WHITE;
	
	public BView(BAppl appl) {
		super(appl);
		// Set after super(appl), so these replace whatever the parent constructor set.
		_viewBackground = COLOR_BACKGROUND;
		_viewContour = new Color(1, 58, 78);
	}
	
}
