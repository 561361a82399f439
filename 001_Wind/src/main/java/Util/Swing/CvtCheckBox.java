package Util.Swing;

import javax.swing.JCheckBox;

/**
 * Check box of the program: transparent, so it takes the look of the panel holding it.
 */
public class CvtCheckBox extends JCheckBox {

	public CvtCheckBox() {
		this(null);
	}

	public CvtCheckBox(String text) {
		super(text);
		setOpaque(false);
	}
}
