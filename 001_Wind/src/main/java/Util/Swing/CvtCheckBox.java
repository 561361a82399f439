package Util.Swing;

import java.awt.event.ActionEvent;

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

	/** Selects (or not) the box and tells its action listeners, as a click would. */
	public void setSelectedWithActionPerformed(boolean selected) {
		setSelected(selected);
		fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
	}
}
