/*
 * Shows an enum's constants in a combo box in array order. Each is labelled by getDesc when it
 * implements EnumWithDesc, and by toString otherwise. The selected index maps back to its
 * constant, passed through optValueSupplier. Setting a value selects the first constant whose
 * supplied value equals it, so the supplier must be set before values are set or read.
 */
package Cvt.Option;

import Util.EnumWithDesc;

import java.util.Objects;
import java.util.function.Function;

import javax.swing.JComboBox;

/**
 * Choice among the constants of an enum; the option stores what optValueSupplier makes of the
 * chosen constant (the constant itself by default).
 */
public class OptionItemComboEnum extends OptionItemLabelAndComp
{
	protected final Enum<?>[] _values;
	protected Function<Object, Object> optValueSupplier = e -> e;

	public OptionItemComboEnum(String ongletName, int optionType, String labelName, String key, String id, Enum<?>[] values)
	{
		super(ongletName, optionType, labelName, key, id);
		_values = values;
	}

	public void setOptValueSupplier(Function<Object, Object> supplier)
	{
		optValueSupplier = supplier;
	}

	@Override
	protected void createComponent()
	{
		JComboBox<String> combo = new JComboBox<>();
		for (Enum<?> value : _values)
			combo.addItem(value instanceof EnumWithDesc ? ((EnumWithDesc) value).getDesc() : value.toString());
		_optionComponent = combo;
	}

	@Override
	public Object getComponentValue()
	{
		int idx = ((JComboBox) _optionComponent).getSelectedIndex();
		// With no selection getSelectedIndex returns -1, which gives null.
		return idx < 0 ? null : optValueSupplier.apply(_values[idx]);
	}

	@Override
	protected void setComponentValue(Object val)
	{
		for (int i = 0; i < _values.length; i++)
		{
			if (Objects.equals(optValueSupplier.apply(_values[i]), val))
			{
				((JComboBox) _optionComponent).setSelectedIndex(i);
				return;
			}
		}
	}
}
