package Cvt.Ctrl;

import Cvt.Logical.DataManager;

/**
 * Combo box model of logicals used while the data is edited: it follows the changes of the manager
 * and has an empty first item to remove the reference.
 */
public class LogComboModelEditable extends DataComboBoxModelLogWithNoValue
{
	private static final long serialVersionUID = 1L;

	public LogComboModelEditable(DataManager mng, int... types)
	{
		super(mng, true, types);
	}
}
