/*
 * Converts in both directions between a property stored as a CvtLong count of days and the
 * LocalDate the column shows and edits. Reading turns the stored count into a date. An edit is
 * turned back into a CvtLong, checked, and wrapped in a command that changes the property.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.Editor.CvtDatePickerCellEditor;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Time.DateUtility;

import java.time.LocalDate;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Column of a date property held as a number of days since 1970-01-01 (CvtLong), shown and chosen
 * as a date.
 */
public class ModelTableLogPropLocalDate extends ModelTableLogProp
{
	private static final long serialVersionUID = 1L;

	public ModelTableLogPropLocalDate(ModelTableLogAbstract baseTableModel, LogPropDefine define)
	{
		super(baseTableModel, define);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return LocalDate.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object value = super.getValueAt(rowIndex, columnIndex);
		// Example: CvtLong 0 gives 1970-01-01 and 1 gives 1970-01-02. Any other value, null
		// included, gives null.
		return value instanceof CvtLong day ? LocalDate.ofEpochDay(day.Long()) : null;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int col)
	{
		return new CvtDatePickerCellEditor(CvtLong.class);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col)
	{
		return new CvtTableCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				// Dates get their text from DateUtility; any other value falls back to the default
				// text.
				return value instanceof LocalDate date ? DateUtility.getStrFromDate(date) : super.getText(table, value, isSelected, hasFocus, row, column);
			}
		};
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException
	{
		// The edit may arrive as a LocalDate, converted to its epoch day, or as a CvtLong.
		// Anything else becomes null, which is still passed to verifyValue.
		CvtLong value = item instanceof LocalDate date ? new CvtLong(date.toEpochDay())
				: item instanceof CvtLong day ? day : null;
		verifyValue(value, log);
		// A command given by the property's definition takes precedence; only without one is the
		// plain property change built.
		CmdLogModifier cmd = getModificationCommandFromDefine(value, log, c);
		if (cmd != null)
			return cmd;
		return new CmdLogChgDataProperty(log.getDoc(), log, _logPropKey, value);
	}
}
