/*
 * Edits a password cell in a password field, decoding the stored form into the plain password on
 * entry and encoding the typed characters back into the storage form on exit.
 */
package Util.Swing.Table.Editor;

import Util.Bean.Password;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;

public class PasswordEditor extends DefaultCellEditor 
{
	public PasswordEditor()
	{
		super(new JPasswordField());
		getComponent().setName("Table.editor");
	}

	/**
	 * Returns the password field, which serves as the custom editor UI.
	 */
	@Override
	public Component getTableCellEditorComponent( JTable table, 
												  Object value,
												  boolean isSelected, 
												  int row, 
												  int column)
	{
		// The cell value must not be null, since toString is called on it directly.
		value = Password.fromStorage2(value.toString()).getPassword();
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	@Override
	public Object getCellEditorValue()
	{
		return Password.fromPlain(((JPasswordField)editorComponent).getPassword()).getPasswordForStorage2();
	}
	

}
