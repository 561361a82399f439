/*
 * Dialog hosting a GroupSearchPanel: whenever it fills its controls, the panel is bound to the
 * application's current document, and on closing the panel is unbound by passing null.
 */
package Cvt.Box.Group;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;

import javax.swing.JFrame;

public class BoxSearchGroup extends BoxDialogEX
{
	private GroupSearchPanel _panel;
	private Appl _appl;

	public BoxSearchGroup(JFrame parent, Appl appl)
	{
		super(parent);
		_panel = new GroupSearchPanel(appl);
		_appl = appl;
	}

	@Override
	protected void doCreate()
	{
		setTitle(ResCvt.getString("GLOBAL_FIND"));
		classicInit(_panel);
	}

	@Override
	protected void copyToCtrl()
	{
		// Rebinding comes before the panel's copyToCtrl, so the rows belong to whichever document
		// is current at that moment.
		_panel.refreshDoc(_appl.getDocument());
		_panel.copyToCtrl();
		super.copyToCtrl();
	}

	@Override
	protected void onClosing()
	{
		super.onClosing();
		_panel.refreshDoc(null);
	}

	private static BoxSearchGroup __instance = null;

	/**
	 * Creates a new dialog on every call; the static field keeps only the latest one.
	 */
	public static BoxSearchGroup getBox(JFrame parent, Appl appl)
	{
		__instance = new BoxSearchGroup(parent, appl);
		return __instance;
	}

}
