/*
 * Moca12 data dialog that can be parented by either a frame or a dialog. Its three overrides
 * forward straight to the superclass with no extra steps.
 */
package Wind.Ui.Computation.Classical;

import Cvt.Appl;

import Petri12.Box.QBoxMoca12Data;

import Util.Exception.DialogException;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class WBoxMoca12Data extends QBoxMoca12Data {

	/**
	 * Both constructors pass the parent and the application object up unchanged. They differ only
	 * in the parent window type.
	 */
	public WBoxMoca12Data(final JFrame parent, final Appl appl) {  super(parent, appl);   }
	public WBoxMoca12Data(final JDialog parent, final Appl appl) {  super(parent, appl);   }

    @Override
	protected void addOthersTabs() {
		super.addOthersTabs();
	}
	
    @Override
	protected void copyToCtrl() {
		super.copyToCtrl();
	}

    @Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
	}
}
