/*
 * Table model over one database's records: row count, records, attribute names and values are all
 * read through _bdd.getRecords() on each call, so the table follows whatever record set the
 * database holds at that moment.
 */
package Plugins.DBCst.Table;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.Database;

import java.util.LinkedList;

public class DBRecordsTableModel extends AbstractBDDRecordsTableModel
{
	private Database _bdd;

	public DBRecordsTableModel(final Database bdd)
	{
		_bdd = bdd;
	}
	
	@Override
	public int getRowCount()
	{
		return _bdd.getRecords().getNumberofRows();
	}
	
	@Override
	protected BDDRecord getRecord(int rowIndex) {
		return _bdd.getRecords().getRecord(rowIndex);
	}

	@Override
	public LinkedList<String> getAttributeNames()
	{
		return _bdd.getRecords().getAttributeNames();
	}
	
	@Override
	protected LinkedList<Object> getAttributeValues(int rowIndex)
	{
		return _bdd.getRecords().getAttributeValues(rowIndex);
	}
	
}
