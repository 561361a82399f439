package Util.Swing.combo.ui;

import com.formdev.flatlaf.ui.FlatComboBoxUI;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo box UI of the FlatLaf look and feel (set as "ComboBoxUI" by ApplFrame): the popup list is as
 * wide as its longest item, even when the combo box itself is narrower.
 */
public class WideComboBoxUIFlat extends FlatComboBoxUI {

	public static ComponentUI createUI(@SuppressWarnings("unused") JComponent c) {
		return new WideComboBoxUIFlat();
	}

	@Override
	protected ComboPopup createPopup() {
		return new FlatComboPopup(comboBox) {
			private static final long serialVersionUID = 1L;

			@Override
			protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
				return super.computePopupBounds(px, py, WideComboBoxUIMetal.getWideWidth(comboBox, list, scroller, pw), ph);
			}
		};
	}
}
