package Cvt.Ctrl;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtComboBoxStatic;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;

/**
 * Table cell editor choosing a logical in a combo box. A cell holding a formula shows the first
 * logical it names.
 */
public class ComboBoxCellEditorLog extends ComboBoxCellEditor
{
	private static final long serialVersionUID = 1L;

	public ComboBoxCellEditorLog(CvtComboBoxStatic combo)
	{
		super(combo);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		Object log = value;
		if (value instanceof FormatLogicals fl)
		{
			List<Logical> logs = fl.getAttachedLogicals();
			log = logs == null || logs.isEmpty() ? null : logs.get(0);
		}
		return super.getTableCellEditorComponent(table, log, isSelected, row, column);
	}
}
