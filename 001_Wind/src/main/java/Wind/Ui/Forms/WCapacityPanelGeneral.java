/*
 * Lays out one group of editors for three capacity-related logical properties, each bound by name
 * through a factory tied to the LogTypeDefine and this panel; doCreate only creates that factory
 * and passes it to addCapacityProp.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Util.Swing.GBC;

import Wind.Math.PowerUnit;
import Wind.Ui.Component.WComboTimeUnitLogModifier;
import Wind.Ui.Component.WLogModifierFactory;

import javax.swing.JLabel;

public class WCapacityPanelGeneral extends PanelLogModifierWithDelegates implements ILogModifierBox {

	protected final LogTypeDefine logTypeDefine;
	
	public WCapacityPanelGeneral(LogTypeDefine logTypeDefine) {
		this.logTypeDefine = logTypeDefine;
	}

	@Override
	public void doCreate() {
		final WLogModifierFactory factory = new WLogModifierFactory(logTypeDefine, this); {
			addCapacityProp(factory);
		}
	}
	
	/**
	 * Each row puts a labeled field in column 0 and its unit in column 1: nominal capacity with a
	 * power-unit combo on row 0, the start-up coefficient with a fixed % label on row 1, and
	 * start-up time with a time-unit combo on row 2. createGroup and endGroup enclose all three
	 * rows.
	 */
	protected void addCapacityProp(final WLogModifierFactory factory) {
		factory.createGroup();
		JTFLogModifierFL fl = new JTFLogModifierFL("nominal_capacity");
		int x = 0; int y = 0;
		factory.addWithLbl(fl, x, y);
		factory.addWithBorder(new JComboEnumLogModifier("nominal_capacity_unit", PowerUnit.getUnits()), ++x, y);
				
		JTFLogModifierFL fl1 = new JTFLogModifierFL("coeff_start_up");
		x = 0;
		factory.addWithLbl(fl1, x, ++y);
		factory.add(new JLabel("%"), new GBC(++x, y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(10, 2, 2, 2));
		
		JTFLogModifierFL fl2 = new JTFLogModifierFL("time_start_up");
		x = 0;
		factory.addWithLbl(fl2, x, ++y);
		factory.addWithBorder(new WComboTimeUnitLogModifier("time_start_up_unit"), ++x, y);		
		factory.endGroup();
	}
	
	@Override
	public String getTitle() {
		return "GENERAL";
	}

}
