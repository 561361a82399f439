/*
 * Two columns, the dimension at local index 0 and the domain at 1, that read and set a logical's
 * data property named by LogVar.PROP_DIMENSION or LogVar.PROP_DOMAIN. Every cell is editable
 * through a combo holding all the values of the column's enum, and a chosen value becomes a
 * property-change command.
 */
package Cvt.TableLog;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import Util.Math.CvtDimension;

import javax.swing.table.TableCellEditor;

/**
 * Columns of the dimension and the domain of variables and constants, chosen in lists.
 */
public class ModelTableLogDelegateDimension extends ModelTableLogDelegate
{
	private static final long serialVersionUID = 1L;

	public static final int IDX_DIMENSION = 0;
	public static final int IDX_DOMAIN = 1;

	public ModelTableLogDelegateDimension(ModelTableLogAbstract baseTableModel)
	{
		super(baseTableModel);
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName(int column)
	{
		return ResCvt.getString(column == IDX_DIMENSION ? "GLOBAL_DIMENSION" : "GLOBAL_DOMAIN");
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return column == IDX_DIMENSION ? CvtDimension.class : CvtDomain.class;
	}

	@Override
	public String getProperty(int column)
	{
		return column == IDX_DIMENSION ? LogVar.PROP_DIMENSION : LogVar.PROP_DOMAIN;
	}

	@Override
	public int getColumnIdxForProp(String prop)
	{
		if (LogVar.PROP_DIMENSION.equals(prop))
			return IDX_DIMENSION;
		// Any other property gives -1, which the delegating table skips when it looks for the
		// delegate owning a property.
		return LogVar.PROP_DOMAIN.equals(prop) ? IDX_DOMAIN : -1;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// The column maps to a property name, so column 1 reads LogVar.PROP_DOMAIN from the row's
		// logical; there is no null check, so the row must hold a logical.
		return getLogical(rowIndex).getProperty(getProperty(columnIndex));
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int col)
	{
		return ModelTableLogUtils.createEnumCombo(col == IDX_DIMENSION ? CvtDimension.values() : CvtDomain.values());
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int column)
	{
		// Only builds the command; the caller runs and records it, as
		// ModelTableLogAbstract.setValueAt does.
		return new CmdLogChgDataProperty(getDoc(), log, getProperty(column), item);
	}
}
