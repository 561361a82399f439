package SIL.Ihm.SArch.SChanel;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdCreateComponent;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SPart;
import SIL.Ihm.SArch.SVarWithSonConfigPanel;
import SIL.Ihm.SPanelForBDDVariable;

/**
 * Panel of the configuration of a channel: the number of its components (or groups of actuators)
 * and their vote. The components are edited in the table of the components.
 */
public abstract class SChanelPanel extends SVarWithSonConfigPanel {

	private static final long serialVersionUID = 1L;

	/** Maximum number of components of a channel. */
	public static final int MAX_COMPONENTS = 8;

	protected SChanelPanel(Appl appl, SPart.PartID partID, String nbKey) {
		super(appl, partID, nbKey, "DLG_ARCH_CFG_CONFIG_OF_COMPONENTS", "DLG_ARCH_CFG_BETA_INTRA_CHANEL", "DLG_ARCH_CFG_BETA_INTRA_CHANEL_TOOLTIP", null);
	}

	@Override
	public SChanel getBDDVAriable() {
		return (SChanel) super.getBDDVAriable();
	}

	@Override
	protected int getMaxSonsNumber() {
		return MAX_COMPONENTS;
	}

	/** A component (a group with its primary actuator) at the index of the channel. */
	@Override
	protected LogSILBDDVariable createSon(CmdArray cmds, int idx) {
		SCmdCreateComponent cmd = new SCmdCreateComponent(_doc, partID, getBDDVAriable(), idx, partID == SPart.PartID.ACTUATORS ? 0 : -1);
		cmd.firstdo();
		cmds.add(cmd);
		return cmd.getChanelSon();
	}

	/** The components have no panel here. */
	@Override
	protected SPanelForBDDVariable createNewPanel(Logical bddVar) {
		return null;
	}
}
