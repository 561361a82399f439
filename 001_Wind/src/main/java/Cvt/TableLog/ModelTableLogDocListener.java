package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of logicals following a data manager: rows added, removed or changed in the manager
 * are shown as they happen. changeDoc moves it to the manager of another document. While the rows
 * are blocked (setBlockModel), their order and list stay as they were.
 */
public abstract class ModelTableLogDocListener extends ModelTableLogAbstract implements LogListener
{
	private static final long serialVersionUID = 1L;

	/** Rows frozen by setBlockModel, null when the rows follow the manager. */
	protected List<Logical> _blockModel;

	protected ModelTableLogDocListener(Appl appl)
	{
		super(appl);
	}

	@Override
	public void setDataManager(DataManager dataManager)
	{
		if (_dataManager == dataManager)
			return;
		if (_dataManager != null)
			_dataManager.removeLogicalListener(this);
		super.setDataManager(dataManager);
		if (_dataManager != null)
			_dataManager.addLogicalListener(this);
	}

	/** The table now shows the logicals of doc (none for a null doc). */
	public void changeDoc(Document doc)
	{
		_blockModel = null;
		setDataManager(doc == null ? null : doc.getLogicalManager());
		init();
		fireTableStructureChanged();
	}

	/** Shows the logicals of doc: again when it is the document shown, else as changeDoc. */
	public void refreshDoc(Document doc)
	{
		if (doc != getDoc())
			changeDoc(doc);
		else
			fireTableDataChanged();
	}

	/** Freezes the rows as they are (true) or lets them follow the manager again. */
	public void setBlockModel(boolean block)
	{
		_blockModel = block ? getAllLogicals() : null;
		fireTableDataChanged();
	}

	/** Key of the saved settings (columns, sort) of this table. */
	public String getFullSavingProperty()
	{
		return "Table." + getClass().getSimpleName();
	}

	/** Whether the logicals of this type are rows of the table. */
	public boolean isTypeForMe(int type)
	{
		return false;
	}

	protected boolean isDataForMe(Logical log)
	{
		return log != null && isTypeForMe(log.getDataType());
	}

	/** Row of a logical given its index in the list of its type in the manager. */
	protected int convertDataManagerIndexToModel(Logical log, int logIndice)
	{
		return logIndice;
	}

	/** The logicals of the rows, in row order. */
	protected ArrayList<Logical> getAllLogicals()
	{
		ArrayList<Logical> res = new ArrayList<>();
		for (int i = 0; i < getRowCount(); i++)
			res.add(getLogical(i));
		return res;
	}

	private boolean concerns(LogEvent... evts)
	{
		for (LogEvent evt : evts)
			if (isDataForMe(evt.getLogical()))
				return true;
		return false;
	}

	@Override
	public void added(LogEvent... evts)
	{
		if (_blockModel == null && concerns(evts))
			fireTableDataChanged();
	}

	@Override
	public void removed(LogEvent... evts)
	{
		if (concerns(evts))
		{
			if (_blockModel != null)
				for (LogEvent evt : evts)
					_blockModel.remove(evt.getLogical());
			fireTableDataChanged();
		}
	}

	@Override
	public void modified(LogEvent... evts)
	{
		for (LogEvent evt : evts)
		{
			if (!isDataForMe(evt.getLogical()))
				continue;
			int row = indexOf(evt.getLogical());
			if (row >= 0)
				fireTableRowsUpdated(row, row);
		}
	}

	/** Every logical of the type changed. */
	public void modified(int type)
	{
		if (isTypeForMe(type))
			fireTableDataChanged();
	}

	/** The columns for the type changed. */
	public void structureChange(int type)
	{
		if (isTypeForMe(type))
			fireTableStructureChanged();
	}
}
