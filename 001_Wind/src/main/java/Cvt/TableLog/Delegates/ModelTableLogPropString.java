/*
 * Text column: stored values are shown through toString, with null shown as an empty string. An
 * edit is turned into a string, checked, and applied either through a command from the definition
 * or as a plain property change.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;

/**
 * Column of a text property.
 */
public class ModelTableLogPropString extends ModelTableLogProp
{
	private static final long serialVersionUID = 1L;

	public ModelTableLogPropString(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey)
	{
		super(baseTableModel, columnKeyName, logPropKey);
	}

	public ModelTableLogPropString(ModelTableLogAbstract baseTableModel, LogPropDefine define)
	{
		super(baseTableModel, define);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object value = super.getValueAt(rowIndex, columnIndex);
		// Null becomes "" so the cell never holds null.
		return value == null ? "" : value.toString();
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException
	{
		// A null edit stays null rather than becoming the text "null".
		String value = item == null ? null : item.toString();
		verifyValue(value, log);
		CmdLogModifier cmd = getModificationCommandFromDefine(value, log, c);
		if (cmd != null)
			return cmd;
		return new CmdLogChgDataProperty(log.getDoc(), log, _logPropKey, value);
	}
}
