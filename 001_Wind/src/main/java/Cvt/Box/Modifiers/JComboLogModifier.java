/*
 * Combo box that edits one property of a logical object through undoable commands. copyToCtrl
 * selects the stored value and shows its tooltip when the value carries one. copyFromCtrl is fired
 * by user actions while save-on-focus-loss is on; it validates the selection and issues a
 * property-change command only when the selection differs.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Swing.WithToolTip;
import Util.Swing.combo.CvtComboBox;
import Util.Txt.TextWrapper;

import com.draririo.grif.messages.GRIFMessages;

import lombok.Getter;
import lombok.Setter;

public class JComboLogModifier<T> extends CvtComboBox<T> implements ILogModifierBoxOneProp
{
	protected Logical _log;

	protected DataManager _mng = null;

	@Setter @Getter protected String property;

	protected CmdRegister _cmdRegister;

	protected boolean _saveOnFocusLoss = true;

	public JComboLogModifier(String prop, T[] values)
	{
		super(values);
		property = prop;
	}

	protected JComboLogModifier(String prop)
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

	@Override
	public boolean isModifiable()
	{
		// A command register is needed to record the undo entry, so without one the combo stays
		// read-only.
		return ILogModifierBoxOneProp.super.isModifiable() && _cmdRegister != null;
	}

	@Override
	public void setEnabled(boolean b)
	{
		// Enable requests from outside cannot unlock a property that isModifiable rejects.
		super.setEnabled(b && isModifiable());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void copyToCtrl()
	{
		if (_log != null)
		{
			Object prop = _log.getProperty(property);
			// The cast is unchecked under erasure, so the stored value is handed to the combo as
			// it is.
			setSelectedItemCvt((T)prop);
			if (prop instanceof WithToolTip)
			{
				String toolTip = ((WithToolTip)prop).getToolTip();
				// Tooltip text is wrapped into HTML at width 50.
				setToolTipText(TextWrapper.wrapToHtml(toolTip, 50));
			}
		}

		setEnabled(isModifiable());
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		if (!isModifiable())
			return;

		Object prop = _log.getProperty(property);
		Object selectedItem = getSelectedItem();

		// Validation runs before the change test, so an unchanged selection is still checked.
		validCheckers(selectedItem);

		// A selection and a stored value that are both null, or that are equal by equals, mean
		// nothing changed. A null selection against a set value still counts as a change.
		if (selectedItem == null && prop == null)
			return;
		if (selectedItem != null && selectedItem.equals(prop))
			return;

		Document doc = (_mng == null) ? null : _mng.getDoc();

		CmdLogChgDataProperty cmdUpdateLog =
		        new CmdLogChgDataProperty(doc, _log, property, selectedItem);

		// The command is applied first and then pushed to the document's undo history.
		cmdUpdateLog.firstdo();
		_cmdRegister.addCommandUndo(doc, cmdUpdateLog);
	}

	@Override
	public void doCreate()
	{
		if (_saveOnFocusLoss)
		{
			addUserActionListener(e -> {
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
		// Editing is switched off here as well, after any constructor setting.
		setEditable(false);

		refreshUI();

	}

	@Override
	public void refreshUI()
	{
		repaint();
	}

}
