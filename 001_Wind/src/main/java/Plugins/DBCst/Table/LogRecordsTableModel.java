/*
 * Shows, for each Logical row of a base log table model, the database record attached to it under
 * the "db-cst" plugin keys. Row count and Logical lookup are delegated to the base model, and
 * table-change events are forwarded to it as well. Records come from each Logical's DBLogProps,
 * and attribute columns come from a BDDRecords set rebuilt from all rows. Most remaining interface
 * methods return fixed values: no batch-modifiable columns, no column tied to a property, and no
 * modification command.
 */
package Plugins.DBCst.Table;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.BDDRecords;
import Plugins.DBCst.DBLogProps;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelEvent;

public class LogRecordsTableModel extends AbstractBDDRecordsTableModel implements ModelTableLogDelegateInterface
{
	private ModelTableLogAbstract _baseTableModel;
	private DataManager _dataManager;
	private final String _propKeyPlugin;
	private final String _propKeyDefined;
	private final String _propKeyPluginChoice;
	
	public LogRecordsTableModel(final ModelTableLogAbstract baseTableModel, String propKeyPluginChoice)
	{
		_baseTableModel = baseTableModel;
		_propKeyPluginChoice = propKeyPluginChoice;
		// The plugin key is derived from the choice key, and the defined key is derived from the
		// plugin key. Both are set once here and stay fixed for the model's life.
		_propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin("db-cst", _propKeyPluginChoice);
		_propKeyDefined = LogicalDefinePlugin.getLogPropKeyDefined("db-cst", _propKeyPlugin);
	}
	
	// ModelTableLogAbstract (For InteractiveTableLog)
	@Override
	public Logical getLogical(int row)
	{
		return _baseTableModel.getLogical(row);
	}
	
	@Override
	public int indexOf(Logical log)
	{
		return _baseTableModel.indexOf(log);
	}
	
	@Override
	public int getRowCount()
	{
		return _baseTableModel.getRowCount();
	}
	protected ModelTableLogAbstract getBaseModel() {
		return _baseTableModel;
	}
	
	@Override
	public void fireTableChanged(TableModelEvent e)
	{
		super.fireTableChanged(e);
		// Base model fireTableChanged not automaticaly called
		_baseTableModel.fireTableChanged(e);
	}
	
	@Override
	public final void setDataManager(DataManager mng)
	{
		_dataManager = mng;
	}
	
	@Override
	public final DataManager getDataManager()
	{
		return _dataManager;
	}
	
	public final Document getDoc()
	{
		// Returns null until setDataManager has been given a non-null manager.
		if(_dataManager==null)
			return null;
		return _dataManager.getDoc();
	}
	
	
	// AbstractBDDRecordsTableModel
	@Override
	protected BDDRecord getRecord(int rowIndex)
	{
		Logical log = getLogical(rowIndex);
		// Rows whose Logical is not marked as used by the plugin, and marked rows whose props hold
		// no record, show BDDRecord.EMPTYRECORD instead.
		boolean isUsed = LogicalDefinePlugin.isUsedByPlugin(log, _propKeyDefined);
		if(!isUsed)
			return BDDRecord.EMPTYRECORD;
		
		DBLogProps prop = (DBLogProps)log.getProperty(_propKeyPlugin);
		BDDRecord rec = prop.getBDDRecord();
		if (rec==null) {
			return BDDRecord.EMPTYRECORD;
		}
		return rec;
	}
	
	private BDDRecords getBDDRecords()
	{
		// Rebuilt on every call, with one record per base row in row order, so rowIndex matches
		// the table's rows. Each call walks all rows.
		BDDRecords recs = new BDDRecords();
		for(int rowIndex=0;rowIndex<_baseTableModel.getRowCount();rowIndex++) {
			recs.addRecord(getRecord(rowIndex));
		}
		return recs;
	}
	
	@Override
	public LinkedList<String> getAttributeNames()
	{
		return getBDDRecords().getAttributeNames();
	}

	@Override
	protected LinkedList<Object> getAttributeValues(int rowIndex)
	{
		return getBDDRecords().getAttributeValues(rowIndex);
	}
	

	// TableAnimatedWithPopup ¤ Modele de tableau logical avancé
	@Override
	public boolean hideIfDisable(int row, int column)
	{
		return false;
	}
	
	@Override
	public boolean isTooltipFocusable(int row, int column)
	{
		return false;
	}
	
	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException
	{
		// Conversion ignores the row and column and relies only on CvtJXTable's static helpers.
		return CvtJXTable.convertStringToModelObject(value, expectedClass);
	}
	
	@Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx)
	{
		return CvtJXTable.convertModelObjectToString(value, true);
	}
	
	@Override
	public Object cloneValue(Object prop, Logical forLog, int modelCol)
	{
		return null;
	}
	
	@Override
	public int[] getBatchMofiableColumns()
	{
		return new int[0];
	}

	@Override
	public String getProperty(int columnIndex)
	{
		return null;
	}

	@Override
	public int getColumnIdxForProp(String prop)
	{
		return -1;
	}
	@Override
	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows)
	{
		return true;
	}

	@Override
	public Object getColumnIdentifier(int column)
	{
		return getColumnName(column);
	}

	@Override
	public String getHeaderToolTip(int col)
	{
		return null;
	}

	@Override
	public boolean isFindReplaceColumn(int colIdx)
	{
		return false;
	}

	@Override
	public int[] getDefaultCols()
	{
		// Lists every column in its natural order; with three columns this gives {0, 1, 2}.
		int colsCount = getColumnCount();
		final int[] cols = new int[colsCount];
		for (int j=0; j<colsCount; j++)
			cols[j]=j;
		return cols;
	}

	@Override
	public int getDefaultColSorted()
	{
		return -1;
	}

	@Override
	public boolean isVisible(int column)
	{
		return true;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException,GrifRuntimeException
	{
		return null;
	}

	
}
