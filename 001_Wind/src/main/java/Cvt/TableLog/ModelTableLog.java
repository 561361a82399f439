/*
 * Rows are the logicals of one data type, read from the data manager in its order. When
 * _blockModel is set, its list gives the rows instead. Every lookup returns null, -1 or 0 when no
 * manager is set.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Logical.Logical;

import java.util.ArrayList;

/**
 * A table of the logicals of one data type of the data manager, in the manager's order.
 */
public abstract class ModelTableLog extends ModelTableLogDocListener
{
	private static final long serialVersionUID = 1L;

	protected int _type;

	protected ModelTableLog(Appl appl, int type)
	{
		super(appl);
		_type = type;
	}

	public int getType()
	{
		return _type;
	}

	@Override
	public boolean isTypeForMe(int type)
	{
		return type == _type;
	}

	@Override
	public Logical getLogical(int idx)
	{
		// A set _blockModel replaces the manager for row lookup, index and count.
		if (_blockModel != null)
			return idx < _blockModel.size() ? _blockModel.get(idx) : null;
		// A missing manager or an index out of range gives null instead of an exception.
		if (_dataManager == null || idx < 0 || idx >= _dataManager.size(_type))
			return null;
		return _dataManager.get(_type, idx);
	}

	@Override
	public int indexOf(Logical log)
	{
		if (_blockModel != null)
			return _blockModel.indexOf(log);
		// A logical of another data type is never in this table.
		if (_dataManager == null || log == null || log.getDataType() != _type)
			return -1;
		return _dataManager.indice(_type, log);
	}

	@Override
	public int getRowCount()
	{
		if (_blockModel != null)
			return _blockModel.size();
		return _dataManager == null ? 0 : _dataManager.size(_type);
	}

	@Override
	public String getFullSavingProperty()
	{
		// Example: a class whose simple name is A, with type 3, gives "Table.A.3", so each type
		// keeps its own key.
		return "Table." + getClass().getSimpleName() + "." + _type;
	}

	@Override
	protected ArrayList<Logical> getAllLogicals()
	{
		ArrayList<Logical> res = new ArrayList<>();
		// Always collects from the manager, even when _blockModel is set.
		if (_dataManager != null)
			res.addAll(_dataManager.collect(_type));
		return res;
	}
}
