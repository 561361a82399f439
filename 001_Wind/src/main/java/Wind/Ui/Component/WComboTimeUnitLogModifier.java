/*
 * An enum combo-box log modifier for one property, offering the values returned by
 * Utils.getTimeUnits.
 */
package Wind.Ui.Component;

import Cvt.Box.Modifiers.JComboEnumLogModifier;

import Wind.Math.Utils;

public class WComboTimeUnitLogModifier extends JComboEnumLogModifier {

	public WComboTimeUnitLogModifier(String prop) {
		super(prop, Utils.getTimeUnits());
	}
	
}
