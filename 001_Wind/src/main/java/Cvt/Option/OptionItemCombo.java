package Cvt.Option;

import Cvt.Res.ResCvt;

import java.awt.AWTEvent;
import java.util.Objects;

import javax.swing.JComboBox;

/**
 * Choice among fixed values, each shown by the text of its resource key (or the value itself
 * when there are no keys).
 */
public class OptionItemCombo extends OptionItemLabelAndComp
{
	protected final Object[] _values;
	protected final String[] _resKeys;

	public OptionItemCombo(String ongletName, int optionType, String labelName, Object[] values, String[] resKeys, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
		_values = values;
		_resKeys = resKeys;
	}

	@Override
	protected void createComponent()
	{
		JComboBox<String> combo = new JComboBox<>();
		for (int i = 0; i < _values.length; i++)
			combo.addItem(getDisplayed(i));
		combo.addActionListener(this::action);
		_optionComponent = combo;
	}

	protected String getDisplayed(int idx)
	{
		return _resKeys != null ? ResCvt.getString(_resKeys[idx]) : String.valueOf(_values[idx]);
	}

	protected JComboBox getCombo()
	{
		return (JComboBox) _optionComponent;
	}

	/** Told of each change of selection (the selected index gives the value). */
	public void action(AWTEvent e)
	{
		refreshToolTip();
	}

	@Override
	public Object getComponentValue()
	{
		int idx = getCombo().getSelectedIndex();
		return idx < 0 ? null : _values[idx];
	}

	@Override
	protected void setComponentValue(Object val)
	{
		for (int i = 0; i < _values.length; i++)
		{
			if (Objects.equals(_values[i], val))
			{
				getCombo().setSelectedIndex(i);
				return;
			}
		}
	}
}
