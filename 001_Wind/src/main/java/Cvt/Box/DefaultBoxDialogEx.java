package Cvt.Box;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * A dialog box with OK / Cancel around a panel: the panel is built on the first display, filled
 * from the model on each display and read back on OK.
 */
public class DefaultBoxDialogEx extends BoxDialogEX
{
	private static final long serialVersionUID = 1L;

	protected final IBoxDialogEXPanel _panel;
	/** The panel was built before the box (it already holds its components). */
	protected final boolean _panelAlreadyConstructed;
	private final String _title;

	public DefaultBoxDialogEx(Component parent, IBoxDialogEXPanel panel)
	{
		this(parent, panel, null);
	}

	public DefaultBoxDialogEx(Component parent, IBoxDialogEXPanel panel, String title)
	{
		super(parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
		_panel = panel;
		_title = title;
		_panelAlreadyConstructed = panel.getJComponent().getComponentCount() > 0;
	}

	public IBoxDialogEXPanel getPanel()
	{
		return _panel;
	}

	@Override
	protected void doCreate()
	{
		if (!_panelAlreadyConstructed)
			_panel.doCreate();
		String title = _title != null ? _title : _panel.getTitle();
		if (title != null)
			setTitle(title);
		classicInit(_panel.getJComponent());
	}

	@Override
	public String getJavaHelpID()
	{
		// Also asked by the constructor of BoxDialog, before _panel is set.
		String id = _panel == null ? null : _panel.getJavaHelpID();
		return id != null ? id : super.getJavaHelpID();
	}

	@Override
	protected void copyToCtrl()
	{
		_panel.copyToCtrl();
	}

	@Override
	protected void copyFromCtrl() throws DialogException
	{
		_panel.copyFromCtrl();
	}

	@Override
	protected void onCancel()
	{
		_panel.onCancel();
	}

	@Override
	protected void onClosing()
	{
		_panel.onClosing();
	}
}
