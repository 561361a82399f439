/*
 * Panel showing the licence text read-only and word-wrapped, with an acceptance checkbox under it.
 * doCreate builds the components, and copyFromCtrl refuses to let the box close while the checkbox
 * is unticked, raising a DialogException that points at the checkbox. The title adds the
 * application ID to the resource title.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;

import java.awt.Dimension;

import javax.swing.JCheckBox;

/**
 * The licence contract shown at the first start: the box can be closed with OK only once the
 * contract is accepted.
 */
public class BoxContract extends BoxDialogEXPanel
{
	private static final long serialVersionUID = 1L;

	private final Appl _appl;
	/**
	 * Set only by doCreate, so copyFromCtrl needs doCreate to have run first.
	 */
	private JCheckBox _accept;

	public BoxContract(Appl appl)
	{
		_appl = appl;
	}

	@Override
	public String getTitle()
	{
		return ResCvt.getString("DLG_CONTRACT_TITLE") + " - " + _appl.getID();
	}

	@Override
	public void doCreate()
	{
		CvtJTextArea text = new CvtJTextArea(20, 60);
		text.setText(ResCvt.getString("DLG_CONTRACT_TEXT"));
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setEditable(false);
		// The caret is put at 0 so that the scroll pane opens at the top of the text.
		text.setCaretPosition(0);
		CvtJScrollPane jsp = new CvtJScrollPane(text);
		jsp.setPreferredSize(new Dimension(600, 400));
		_accept = new JCheckBox(ResCvt.getString("DLG_CONTRACT_ACCEPT"));
		add(jsp, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		add(_accept, new GBC(0, 1).setAnchor(GBC.WEST).setInsets(5));
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		if (!_accept.isSelected())
			throw new DialogException(ResCvt.getString("DLG_CONTRACT_NOT_ACCEPTED"), _accept);
	}
}
