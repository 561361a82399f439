package SIL.Ihm.SArch.SChanel;

import Cvt.Appl;

import SIL.Doc.SPart;

/**
 * Panel of a channel of logic solvers.
 */
public class SChanelSolversPanel extends SChanelPanel {

	private static final long serialVersionUID = 1L;

	public SChanelSolversPanel(Appl appl) {
		super(appl, SPart.PartID.SOLVERS, "DLG_ARCH_CFG_NUMBER_OF_SOLVERS");
	}
}
