/*
 * Check box that edits one boolean property of a logical object through undoable commands.
 * copyToCtrl shows the stored value. copyFromCtrl runs on each action while save-on-focus-loss is
 * on, and issues a property-change command only when the box differs from the stored value.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Exception.DialogException;
import Util.Swing.CvtCheckBox;

import com.draririo.grif.messages.GRIFMessages;

import lombok.Getter;
import lombok.Setter;

public class JCheckBoxLogModifier extends CvtCheckBox implements ILogModifierBoxOneProp
{
	protected Logical _log;

	protected DataManager _mng = null;

	@Setter @Getter protected String property;

	protected CmdRegister _cmdRegister;

	protected boolean _saveOnFocusLoss = true;

	public JCheckBoxLogModifier(String prop)
	{
		property = prop;
	}

	@Override
	public void setLogicalManager(DataManager mng)
	{
		_mng = mng;
	}

	@Override
	public void setLogical(Logical log)
	{
		_log = log;
	}

	@Override
	public Logical getLogical()
	{
		return _log;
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

	/**
	 * Without a command register no undo entry can be recorded, so the box stays read-only.
	 */
	@Override
	public boolean isModifiable()
	{
		return ILogModifierBoxOneProp.super.isModifiable() && _cmdRegister != null;
	}

	/**
	 * Every enable request is narrowed by isModifiable, so enabling from outside cannot unlock a
	 * read-only property.
	 */
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b && isModifiable());
	}

	@Override
	public void copyToCtrl()
	{
		if (_log != null)
		{
			boolean prop = _log.getBoolProperty(property);
			setSelectedWithActionPerformed(prop);
		}

		setEnabled(isModifiable());
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		if (!isModifiable())
			return;

		boolean prop = _log.getBoolProperty(property);
		boolean selectedItem = isSelected();

		CvtBool nVal = new CvtBool(selectedItem);

		// Checkers run before the equality test, so an unchanged value is still validated.
		validCheckers(nVal);

		if (selectedItem == prop)
			return;

		Document doc = (_mng == null) ? null : _mng.getDoc();

		CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, property, nVal);

		// The command is applied first and then registered for undo. doc is null when no manager
		// was set.
		cmdUpdateLog.firstdo();
		_cmdRegister.addCommandUndo(doc, cmdUpdateLog);
	}

	@Override
	public final void doCreate()
	{
		// The flag is read once at creation, so setSaveOnFocusLoss only has an effect before
		// doCreate.
		if (_saveOnFocusLoss)
		{
			addActionListener(e -> {
				try
				{
					copyFromCtrl();
				}
				catch (DialogException ee)
				{
					GRIFMessages msgs = new GRIFMessages();
					msgs.addException(ee);
					GRIFMessagesBox.showMessages(this, msgs);
				}
			});
		}

		refreshUI();

	}

	@Override
	public void refreshUI()
	{
		repaint();
	}

}
