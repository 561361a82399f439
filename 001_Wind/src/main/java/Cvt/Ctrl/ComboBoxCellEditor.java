package Cvt.Ctrl;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Table cell editor choosing the value in a combo box; editable, a value out of the list may be
 * typed.
 */
public class ComboBoxCellEditor extends DefaultCellEditor
{
	private static final long serialVersionUID = 1L;

	public ComboBoxCellEditor(JComboBox<?> combo)
	{
		super(combo);
	}

	public void setEditable(boolean editable)
	{
		((JComboBox<?>) getComponent()).setEditable(editable);
	}
}
