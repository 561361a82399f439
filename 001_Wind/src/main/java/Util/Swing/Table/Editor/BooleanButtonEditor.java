/*
 * Edits a table cell through a centred check box, converting between the cell's text and the box
 * state and storing back the string "true" or "false".
 */
package Util.Swing.Table.Editor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class BooleanButtonEditor extends DefaultCellEditor 
{
	public BooleanButtonEditor()
	{
		super(new JCheckBox());
		getComponent().setOpaque(true);
		getComponent().setHorizontalAlignment(SwingConstants.CENTER);
		// Each click ends the edit at once, so the toggled state is committed without leaving the
		// cell.
		getComponent().addActionListener(e -> fireEditingStopped());
	}

	/**
	 * Returns the check box, which serves as the custom editor UI.
	 */
	@Override
	public Component getTableCellEditorComponent(	JTable table, 
													Object value,
													boolean isSelected, 
													int row, 
													int column)
	{
		// Null counts as false; Boolean.valueOf accepts "true" in any case and treats any other
		// text as false.
		Boolean bool = Boolean.valueOf((value == null) ? "false" : value.toString());
		getComponent().setSelected(bool);
		return getComponent();
	}

	@Override
	public Object getCellEditorValue()
	{
		return Boolean.valueOf(getComponent().isSelected()).toString();
	}
	
	@Override
	public JCheckBox getComponent() { return (JCheckBox)super.getComponent(); }
	

}
