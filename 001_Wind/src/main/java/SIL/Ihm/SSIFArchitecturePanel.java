package SIL.Ihm;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Ihm.SArch.SPartPanel;
import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.Swing.CvtFocusAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Architecture of a safety function: a tab by part with its panel (channels, vote, common causes).
 */
public class SSIFArchitecturePanel extends DefaultBoxDialogEXPanel {

	private static final long serialVersionUID = 1L;

	private final String _title;
	private final List<SPanelForBDDVariable> _parts = new ArrayList<>();

	public SSIFArchitecturePanel(Appl appl, SSIF sif, Document doc) {
		super();
		setLayout(new BorderLayout());
		_title = sif.getDisplayedName();
		JTabbedPane tabs = new JTabbedPane();
		for (SPart.PartID id : SPart.PartID.values()) {
			SPanelForBDDVariable part = new SPartPanel(appl, id);
			part.setRootVariable(sif, doc);
			_parts.add(part);
			tabs.addTab(ResSIL.getString("DLG_SIF_CONFIG_" + id.name()), part);
		}
		add(tabs, BorderLayout.CENTER);
	}

	@Override
	public String getTitle() {
		return _title;
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		for (SPanelForBDDVariable part : _parts) {
			part.forceValidation();
		}
		// the value being typed is stored as when its field loses the focus (OK taken by a key)
		Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (owner != null && SwingUtilities.isDescendingFrom(owner, this)) {
			for (FocusListener listener : owner.getFocusListeners()) {
				if (listener instanceof CvtFocusAdapter adapter) {
					adapter.focusReallyLost(new FocusEvent(owner, FocusEvent.FOCUS_LOST));
				}
			}
		}
	}

	/**
	 * Edits the architecture of the function of the graphic in a box: the changes are one command of
	 * the undo list, undone when the box is cancelled.
	 */
	public static void edit(ToolGraph tg, SSIF sif) {
		Document doc = tg.getParentDoc();
		Appl appl = doc == null ? null : doc.getAppl();
		if (sif == null || appl == null) {
			return;
		}
		SSIFArchitecturePanel panel = new SSIFArchitecturePanel(appl, sif, doc);
		CmdArray cmds = new CmdArray(doc);
		doc.beginCmdShortCircuit(cmds);
		boolean ok;
		try {
			ok = new DefaultBoxDialogEx(appl.getFrame(), panel) {
				/** Cancel drops the changes whatever a field holds: no field's check keeps the focus from it. */
				@Override
				protected JButton createButtonCancel() {
					JButton cancel = super.createButtonCancel();
					cancel.setVerifyInputWhenFocusTarget(false);
					return cancel;
				}
			}.DoModal();
		} finally {
			doc.stopCmdShortCicuit();
			panel._parts.forEach(part -> part.setBDDVariable(null, null));
		}
		if (ok) {
			doc.addCommandUndo(cmds);
		} else {
			cmds.undo();
		}
		doc.refresh(tg);
	}
}
