package Cvt.TableLog;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.IBoxDialogEXPanel;

import Util.Exception.DialogException;
import Util.Swing.Table.Editor.CvtDefaultCellEditor;

import java.awt.Window;

/**
 * Dialog box of a cell editor: OK ends the edition of the cell (the editor then reads the value
 * from the panel), Cancel cancels it.
 */
public class DefaultBoxDialogExEditor extends DefaultBoxDialogEx
{
	private static final long serialVersionUID = 1L;

	private final CvtDefaultCellEditor _editor;

	public DefaultBoxDialogExEditor(Window parent, IBoxDialogEXPanel panel, CvtDefaultCellEditor editor)
	{
		super(parent, panel);
		_editor = editor;
	}

	@Override
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		_editor.fireEditionStopped();
	}

	@Override
	protected void onCancel()
	{
		super.onCancel();
		_editor.fireEditionCanceled();
	}
}
