package Util.Swing.combo.ui;

import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * Combo box UI of the system look and feel (set as "ComboBoxUI" by ApplFrame): the popup list is as
 * wide as its longest item, even when the combo box itself is narrower.
 */
public class WideComboBoxUIMetal extends MetalComboBoxUI {

	public static ComponentUI createUI(@SuppressWarnings("unused") JComponent c) {
		return new WideComboBoxUIMetal();
	}

	@Override
	protected ComboPopup createPopup() {
		return new BasicComboPopup(comboBox) {
			private static final long serialVersionUID = 1L;

			@Override
			protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
				return super.computePopupBounds(px, py, getWideWidth(comboBox, list, scroller, pw), ph);
			}
		};
	}

	/** Width of the popup: the combo box width, or the widest item (plus the scroll bar) when larger. */
	static int getWideWidth(JComboBox<?> combo, JList<?> list, JScrollPane scroller, int comboWidth) {
		int width = list.getPreferredSize().width;
		if (combo.getItemCount() > combo.getMaximumRowCount())
			width += scroller.getVerticalScrollBar().getPreferredSize().width;
		return Math.max(comboWidth, width + 4);
	}
}
