package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Math.CvtUnit;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Form made of modifiers (delegates), each editing one property or one part of the logical. The
 * panel hands them the logical, manager and register, creates, fills, saves and cancels them.
 */
public abstract class PanelLogModifierWithDelegates extends PanelLogModifier
{
	private static final long serialVersionUID = 1L;

	private final List<ILogModifierWithRessource> _modifiers = new ArrayList<>();
	/** Set once doCreateModifiers has run: a modifier added later (built by its caller) gets the logical at once. */
	private boolean _modifiersCreated;

	public void addModifier(ILogModifierBox modifier)
	{
		addModifier(modifier, null, null, null);
	}

	public void addModifier(ILogModifierBox modifier, JComponent label, String lblKey, String tipKey)
	{
		_modifiers.add(new ILogModifierWithRessource(modifier, label, lblKey, tipKey));
		if (_modifiersCreated)
			init(modifier);
	}

	public void removeModifier(ILogModifierBox modifier)
	{
		_modifiers.removeIf(m -> m.getModifier() == modifier);
	}

	public List<ILogModifierWithRessource> getModifiers()
	{
		return _modifiers;
	}

	public ILogModifierWithRessource getModifierByIdx(int idx)
	{
		return _modifiers.get(idx);
	}

	/** The modifier of the given property, searched in this panel then in the panels it holds. */
	public ILogModifierWithRessource getModifierForProp(String prop)
	{
		for (ILogModifierWithRessource m : _modifiers)
			if (m.getModifier() instanceof ILogModifierBoxOneProp oneProp && prop.equals(oneProp.getProperty()))
				return m;
		for (ILogModifierWithRessource m : _modifiers)
			if (m.getModifier() instanceof PanelLogModifierWithDelegates sub)
			{
				ILogModifierWithRessource found = sub.getModifierForProp(prop);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The value typed in the modifier of prop, evaluated, in the standard unit of the unit chosen in
	 * the modifier of unitProp.
	 */
	public double getModifierValueForPropInStandardUnit(String prop, String unitProp) throws DialogException
	{
		JComponent valueCtrl = getModifierForProp(prop).getModifier().getJComponent();
		Object unit = ((JComboBox<?>) getModifierForProp(unitProp).getModifier().getJComponent()).getSelectedItem();
		double value;
		try
		{
			value = _mng.getEvaluateHelper().evaluate(((JTextComponent) valueCtrl).getText());
		}
		catch (GrifException e)
		{
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + "\n" + e.getMessage(), valueCtrl);
		}
		return unit instanceof CvtUnit cvtUnit ? cvtUnit.toStandardValue(value) : value;
	}

	/** To call at the end of doCreate, once every modifier is added. */
	protected void doCreateModifiers()
	{
		for (ILogModifierWithRessource m : new ArrayList<>(_modifiers))
		{
			init(m.getModifier());
			m.getModifier().doCreate();
		}
		_modifiersCreated = true;
		refreshUI();
	}

	private void init(ILogModifierBox modifier)
	{
		modifier.setSaveOnFocusLoss(_saveOnFocusLoss);
		modifier.setLogicalManager(_mng);
		modifier.setLogical(_log);
		modifier.setCmdRegister(_cmdRegister);
		if (modifier instanceof PanelLogModifier panel)
			panel.setEditable(isEditable());
	}

	@Override
	public void setLogicalManager(DataManager mng)
	{
		super.setLogicalManager(mng);
		_modifiers.forEach(m -> m.getModifier().setLogicalManager(mng));
	}

	@Override
	public void setLogical(Logical log)
	{
		super.setLogical(log);
		_modifiers.forEach(m -> m.getModifier().setLogical(log));
	}

	@Override
	public void setCmdRegister(CmdRegister cmdRegister)
	{
		super.setCmdRegister(cmdRegister);
		_modifiers.forEach(m -> m.getModifier().setCmdRegister(cmdRegister));
	}

	@Override
	public void setSaveOnFocusLoss(boolean saveOnFocusLoss)
	{
		super.setSaveOnFocusLoss(saveOnFocusLoss);
		_modifiers.forEach(m -> m.getModifier().setSaveOnFocusLoss(saveOnFocusLoss));
	}

	@Override
	public void copyToCtrl()
	{
		for (ILogModifierWithRessource m : new ArrayList<>(_modifiers))
			copyToCtrl(m.getModifier());
	}

	/**
	 * Fills one modifier from the logical, enabled when this panel is editable. An editable panel of
	 * modifiers enables its own as it fills them (fields greyed by a box of its stay so).
	 */
	public void copyToCtrl(ILogModifierBox modifier)
	{
		init(modifier);
		modifier.copyToCtrl();
		for (ILogModifierWithRessource m : _modifiers)
			if (m.getModifier() == modifier && !(isEditable() && modifier instanceof PanelLogModifierWithDelegates))
				m.setEnabled(isEditable());
	}

	/**
	 * Saves the modifiers in turn, whole or not at all: a refused one undoes what the ones before it
	 * wrote, and the register gets the commands only once all are saved. The edit tables of the form
	 * (panels of their own) hand on edits made before the save, which stay.
	 */
	@Override
	public void copyFromCtrl() throws DialogException
	{
		if (!isEditable())
			return;
		if (_cmdRegister == null)
		{
			for (ILogModifierWithRessource m : new ArrayList<>(_modifiers))
				m.getModifier().copyFromCtrl();
			return;
		}
		List<Command> handed = new ArrayList<>();
		CmdArray written = new CmdArray(_doc);
		try
		{
			for (ILogModifierWithRessource m : new ArrayList<>(_modifiers))
			{
				ILogModifierBox modifier = m.getModifier();
				boolean writes = !(modifier instanceof PanelLogModifier) || modifier instanceof PanelLogModifierWithDelegates;
				modifier.setCmdRegister((doc, cmd, names) -> {
					handed.add(cmd);
					if (writes)
						written.add(cmd);
				});
				modifier.copyFromCtrl();
			}
		}
		catch (DialogException | RuntimeException e)
		{
			written.undo();
			throw e;
		}
		finally
		{
			setCmdRegister(_cmdRegister);
		}
		handed.forEach(cmd -> _cmdRegister.addCommandUndo(_doc, cmd));
	}

	@Override
	public void onCancel()
	{
		_modifiers.forEach(m -> m.getModifier().onCancel());
	}

	@Override
	public void onClosing()
	{
		_modifiers.forEach(m -> m.getModifier().onClosing());
	}

	@Override
	public void refreshUI()
	{
		_modifiers.forEach(ILogModifierWithRessource::refreshUI);
		super.refreshUI();
	}
}
