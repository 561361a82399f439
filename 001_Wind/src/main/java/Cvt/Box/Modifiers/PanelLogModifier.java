package Cvt.Box.Modifiers;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import lombok.Getter;
import lombok.Setter;

/**
 * Panel editing a logical (a form or a part of one): knows the logical, its manager and document,
 * the register receiving the commands made, and whether it may edit.
 */
public abstract class PanelLogModifier extends BoxDialogEXPanel implements ILogModifierBox
{
	private static final long serialVersionUID = 1L;

	protected Logical _log;
	protected DataManager _mng;
	protected Document _doc;
	protected CmdRegister _cmdRegister;
	protected boolean _saveOnFocusLoss = true;
	@Getter @Setter private boolean editable = true;

	@Override
	public void setLogicalManager(DataManager mng)
	{
		_mng = mng;
		if (mng != null)
			_doc = mng.getDoc();
	}

	@Override
	public void setLogical(Logical log)
	{
		_log = log;
		if (log != null && log.getDoc() != null)
			_doc = log.getDoc();
	}

	public Logical getLogical()
	{
		return _log;
	}

	public Document getDocument()
	{
		return _doc;
	}

	@Override
	public void setCmdRegister(CmdRegister cmdRegister)
	{
		_cmdRegister = cmdRegister;
	}

	@Override
	public void setSaveOnFocusLoss(boolean saveOnFocusLoss)
	{
		_saveOnFocusLoss = saveOnFocusLoss;
	}

	@Override
	public void refreshUI()
	{
		repaint();
	}
}
