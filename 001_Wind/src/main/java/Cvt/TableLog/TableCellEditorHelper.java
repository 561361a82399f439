package Cvt.TableLog;

import Cvt.Cmd.CmdArray;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps the commands a cell editor's dialog already ran to build a value, until the table model
 * records the change of that value: they are then undone and redone with it.
 */
public final class TableCellEditorHelper
{
	private static final TableCellEditorHelper INSTANCE = new TableCellEditorHelper();

	private final Map<Object, CmdArray> _cmdsByValue = new IdentityHashMap<>();

	private TableCellEditorHelper()
	{
	}

	public static TableCellEditorHelper getInstance()
	{
		return INSTANCE;
	}

	/** The commands run to build value (the very object given back by the editor). */
	public void storeCommands(Object value, CmdArray cmds)
	{
		if (value != null && cmds != null)
			_cmdsByValue.put(value, cmds);
	}

	/**
	 * The commands stored for value, forgotten by the helper; null when none. A map value (a profile
	 * given back with its columns) finds the commands stored for its "Args".
	 */
	public CmdArray retrieveCommands(Object value)
	{
		if (value instanceof Map<?, ?> map && !_cmdsByValue.containsKey(value))
			value = map.get("Args");
		return value == null ? null : _cmdsByValue.remove(value);
	}
}
