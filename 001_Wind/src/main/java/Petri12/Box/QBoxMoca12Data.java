package Petri12.Box;

import Cvt.Appl;

import Moca.Moca12DataBoxV2;
import Moca.MocaDataSeqGenPanel;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Box of the options of a Monte Carlo computation of a net: the general tabs and the sequence
 * generation (its target is a variable of the net).
 */
public class QBoxMoca12Data extends Moca12DataBoxV2 {
	private static final long serialVersionUID = 1L;

	public QBoxMoca12Data(JFrame parent, Appl appl) {
		super(parent, appl);
	}

	public QBoxMoca12Data(JDialog parent, Appl appl) {
		super(parent, appl);
	}

	@Override
	protected void addOthersTabs() {
		super.addOthersTabs();
		MocaDataSeqGenPanel seqGen = new MocaDataSeqGenPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void copyToCtrl() {
				setManager(getDoc() == null ? null : getDoc().getLogicalManager());
				super.copyToCtrl();
			}
		};
		addTab(seqGen);
	}
}
