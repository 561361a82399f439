package Cvt.Ctrl;

import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Combo box model of the logicals of some data types of a manager. When it listens to the manager,
 * the items follow the logicals added, removed or modified.
 */
public class DataComboBoxModelLog extends DataComboBoxModel implements LogListener
{
	private static final long serialVersionUID = 1L;

	private final DataManager _mng;
	private final int[] _types;
	private final boolean _listenManager;

	public DataComboBoxModelLog(DataManager mng, boolean listenManager, int... types)
	{
		_mng = mng;
		_types = types;
		_listenManager = listenManager;
		if (listenManager)
			mng.addLogicalListener(this);
		modified();
	}

	public DataComboBoxModelLog(DataManager mng, int... types)
	{
		this(mng, false, types);
	}

	@Override
	protected List<?> loadItems()
	{
		List<Object> logs = new ArrayList<>();
		Iterator<?> it = _mng.iterator(_types);
		while (it.hasNext())
			logs.add(it.next());
		return logs;
	}

	@Override
	public void dispose()
	{
		if (_listenManager)
			_mng.removeLogicalListener(this);
	}

	@Override
	public void added(LogEvent... evts)
	{
		modified();
	}

	@Override
	public void removed(LogEvent... evts)
	{
		modified();
	}

	@Override
	public void modified(LogEvent... evts)
	{
		fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
	}
}
