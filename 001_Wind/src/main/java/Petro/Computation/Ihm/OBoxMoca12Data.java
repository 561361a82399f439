package Petro.Computation.Ihm;

import Cvt.Appl;

import Petri12.Box.QBoxMoca12Data;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Options of a computation of a production flow model. Declares no members; behaves exactly as
 * QBoxMoca12Data under the Petro type.
 */
public class OBoxMoca12Data extends QBoxMoca12Data {

	public OBoxMoca12Data(JFrame parent, Appl appl) {
		super(parent, appl);
	}

	public OBoxMoca12Data(JDialog parent, Appl appl) {
		super(parent, appl);
	}
}
