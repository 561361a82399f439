package Cvt.TableLog;

import Cvt.Logical.DataManager;

import javax.swing.table.TableModel;

/**
 * A table model over the logicals of a data manager.
 */
public interface TableModelWithDataManager extends TableModel
{
	DataManager getDataManager();
}
