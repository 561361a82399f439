/*
 * Offers numbers as texts in a combo box, which can be made editable, and parses the shown text
 * back into a Long. Subclasses override parse to read other number types. Setting a value selects
 * the first item whose parsed text equals it, and otherwise puts the value's text in the box.
 * verify rejects any text that parse cannot read.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;

import java.util.Objects;

import javax.swing.JComboBox;

/**
 * Whole number chosen in a list, or typed when the list is editable.
 */
public class OptionItemComboLong extends OptionItemLabelAndComp
{
	protected final Object[] _list;
	protected final boolean _editable;

	public OptionItemComboLong(String ongletName, int optionType, String labelName, Object[] list, boolean editable, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
		_list = list;
		_editable = editable;
	}

	@Override
	protected void createComponent()
	{
		JComboBox<String> combo = new JComboBox<>();
		for (Object item : _list)
			combo.addItem(String.valueOf(item));
		combo.setEditable(_editable);
		_optionComponent = combo;
	}

	protected String getSelectedText()
	{
		JComboBox combo = (JComboBox) _optionComponent;
		// An editable box is read from its editor, so text typed into it counts as well as a
		// chosen item.
		Object sel = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
		return sel == null ? "" : sel.toString().trim();
	}

	/** The number shown, or null when it is not one. */
	protected Object parse(String text)
	{
		try
		{
			return Long.valueOf(text);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	@Override
	public Object getComponentValue()
	{
		return parse(getSelectedText());
	}

	@Override
	protected void setComponentValue(Object val)
	{
		JComboBox combo = (JComboBox) _optionComponent;
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			// Items are compared after parsing, so the item "5" matches a Long 5 but not an
			// Integer 5.
			if (Objects.equals(parse(String.valueOf(combo.getItemAt(i))), val))
			{
				combo.setSelectedIndex(i);
				return;
			}
		}
		// On a non-editable box, setSelectedItem leaves the selection unchanged when the text is
		// not one of the items.
		combo.setSelectedItem(String.valueOf(val));
	}

	@Override
	public void verify() throws DialogException
	{
		if (getComponentValue() == null)
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _optionComponent);
	}
}
