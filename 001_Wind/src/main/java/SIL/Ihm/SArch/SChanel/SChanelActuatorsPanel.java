package SIL.Ihm.SArch.SChanel;

import Cvt.Appl;
import Cvt.Logical.Logical;

import SIL.Doc.SComponentGroup;
import SIL.Doc.SPart;
import SIL.Ihm.SArch.SGroupPanel;
import SIL.Ihm.SPanelForBDDVariable;

/**
 * Panel of a channel of actuators: its groups (a primary actuator with its secondaries), each with
 * its panel in a tab.
 */
public class SChanelActuatorsPanel extends SChanelPanel {

	private static final long serialVersionUID = 1L;

	public SChanelActuatorsPanel(Appl appl) {
		super(appl, SPart.PartID.ACTUATORS, "DLG_ARCH_CFG_NUMBER_OF_ACTUATORS");
	}

	@Override
	protected SPanelForBDDVariable createNewPanel(Logical bddVar) {
		return bddVar instanceof SComponentGroup ? new SGroupPanel(_appl) : null;
	}
}
