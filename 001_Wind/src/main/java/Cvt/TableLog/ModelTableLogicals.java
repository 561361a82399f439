package Cvt.TableLog;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Column counting the logicals listed by a property (the instances of a template...); the tooltip
 * of a cell names them. The list is kept by the commands building it, not edited here.
 */
public class ModelTableLogicals extends ModelTableLogProp
{
	private static final long serialVersionUID = 1L;

	public ModelTableLogicals(ModelTableLogAbstract baseTableModel, LogPropDefine define)
	{
		super(baseTableModel, define);
		setEditable(false);
	}

	private List<Logical> getLogicals(int row)
	{
		FormatLogicals fl = getLogical(row).getFLProperty(_logPropKey);
		return fl == null ? List.of() : fl.getAttachedLogicals();
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return Integer.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return getLogicals(rowIndex).size();
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col)
	{
		return new CvtTableCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				comp.setToolTipText(getLogicals(table.convertRowIndexToModel(row)).stream()
						.map(Logical::getDisplayedName).collect(Collectors.joining(", ")));
				return comp;
			}

			/** Exported as the names of the logicals, "[a, b]" (the form their text converters read back). */
			@Override
			public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn)
			{
				return getLogicals(table.convertRowIndexToModel(tableRow)).stream()
						.map(Logical::getDisplayedName).collect(Collectors.joining(", ", "[", "]"));
			}

			@Override
			public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn)
			{
				return getTextExportTxt(table, value, tableRow, tableColumn);
			}
		};
	}
}
