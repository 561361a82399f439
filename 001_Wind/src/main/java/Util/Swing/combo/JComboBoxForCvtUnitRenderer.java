/*
 * Shows a unit by its symbol, or by its description when the symbol is empty; other values as the
 * parent does.
 */
package Util.Swing.combo;

import Util.Math.CvtUnit;

/**
 * Renderer of units: their symbol.
 */
public class JComboBoxForCvtUnitRenderer extends CvtComboBoxRenderer {

	@Override
	protected String getText(Object value) {
		if (value instanceof CvtUnit u)
			return u.getSymbol().isEmpty() ? u.getDesc() : u.getSymbol();
		return super.getText(value);
	}
}
