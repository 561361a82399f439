/*
 * Non-editable combo of described enum values whose renderer follows the first value: CvtUnit
 * values get the unit renderer, and anything else or an empty array gets the enum renderer.
 */
package Cvt.Box.Modifiers;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;
import Util.Swing.combo.JComboBoxForCvtUnitRenderer;
import Util.Swing.combo.JComboBoxForEnumRenderer;

public class JComboEnumLogModifier<E extends EnumWithDesc> extends JComboLogModifier<EnumWithDesc>
{
	public JComboEnumLogModifier(String prop, EnumWithDesc values[])
	{
		super(prop, values);
		setEditable(false);
		if (values != null && values.length > 0 && values[0] instanceof CvtUnit)
			setRenderer(new JComboBoxForCvtUnitRenderer());
		else
			setRenderer(new JComboBoxForEnumRenderer());
	}
}
