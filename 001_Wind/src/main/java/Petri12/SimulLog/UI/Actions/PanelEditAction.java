package Petri12.SimulLog.UI.Actions;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petri12.Res.ResPetri12;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Box content editing one step of a simulation test case: the caller sets the public fields, the
 * box shows them (copyToCtrl) and, on OK, writes them back (copyFromCtrl). Every step has a
 * description.
 */
public abstract class PanelEditAction extends BoxDialogEXPanel {
	private static final long serialVersionUID = 1L;

	/** Data of the net the step is played on. */
	public DataManager mng;
	/** Logical the step is attached to (may be null). */
	public Logical log;
	/** Commands the edition may add to (creation of missing data). */
	public CmdArray cmds;
	public String desc;

	protected JTextArea _desc;

	/** The panel of the description, titled. */
	protected JPanel createDescPanel() {
		_desc = new JTextArea(3, 30);
		_desc.setLineWrap(true);
		_desc.setWrapStyleWord(true);
		JPanel res = new CvtJPanel();
		res.add(new JScrollPane(_desc), new GBC(0, 0).setFill(1).setAnchor(18).setWeight(100, 100));
		res.setBorder(BorderFactory.createTitledBorder(ResPetri12.getString("DLG_SIMUL_ACTION_DESC")));
		return res;
	}

	@Override
	public void copyToCtrl() {
		if (_desc != null)
			_desc.setText(desc == null ? "" : desc);
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		if (_desc != null)
			desc = _desc.getText();
	}
}
