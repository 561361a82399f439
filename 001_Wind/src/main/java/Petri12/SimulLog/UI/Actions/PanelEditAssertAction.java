/*
 * A panel that edits an assertion step, showing its description and a code editor for its
 * condition. copyToCtrl fills the editor from assertion, using an empty text for null.
 * copyFromCtrl accepts the text only after the editor has checked it.
 */
package Petri12.SimulLog.UI.Actions;

import Petri12.Res.ResPetri12;
import Petri12.Tables.QPanelEditCode;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import javax.swing.BorderFactory;

/**
 * Edition of an assertion: its description and the condition, checked in the code language of
 * the nets.
 */
public class PanelEditAssertAction extends PanelEditAction {
	private static final long serialVersionUID = 1L;

	/** The condition. */
	public String assertion;

	protected QPanelEditCode _msgIn;

	@Override
	public void doCreate() {
		add(createDescPanel(), new GBC(0, 0).setFill(1).setAnchor(18).setWeight(100, 30));
		_msgIn = new QPanelEditCode(1);
		_msgIn.doCreate();
		_msgIn.setBorder(BorderFactory.createTitledBorder(ResPetri12.getString("DLG_SIMUL_ACTION_ASSERT")));
		add(_msgIn, new GBC(0, 1).setFill(1).setAnchor(18).setWeight(100, 100));
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		// The editor receives the data manager before the text, so the condition is read against
		// the current net.
		_msgIn.setDataManager(mng);
		_msgIn.setText(assertion == null ? "" : assertion);
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// If verify throws a DialogException, the next line never runs and assertion keeps its
		// previous value.
		_msgIn.verify(cmds);
		assertion = _msgIn.getText();
	}
}
