package Cvt.Ctrl;

import Cvt.Logical.DataManager;

/**
 * Combo box model of logicals whose first item, empty, stands for "no logical".
 */
public class DataComboBoxModelLogWithNoValue extends DataComboBoxModelLog
{
	private static final long serialVersionUID = 1L;

	public DataComboBoxModelLogWithNoValue(DataManager mng, boolean listenManager, int... types)
	{
		super(mng, listenManager, types);
		setNoValue(null);
	}
}
