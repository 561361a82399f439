package Cvt.Ctrl;

import Cvt.Box.ComboWithDataManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo box model whose items are read from data (loadItems), with an optional first item standing
 * for "no value".
 */
public abstract class DataComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object>, ComboWithDataManager
{
	private static final long serialVersionUID = 1L;

	protected final List<Object> _items = new ArrayList<>();
	private boolean _withNoValue;
	private Object _noValue;
	private Object _selected;

	/** The items of the data. */
	protected abstract List<?> loadItems();

	/** Adds a first item standing for "no value" (null for an empty item). */
	public void setNoValue(Object noValue)
	{
		_withNoValue = true;
		_noValue = noValue;
		modified();
	}

	@Override
	public void modified()
	{
		_items.clear();
		if (_withNoValue)
			_items.add(_noValue);
		_items.addAll(loadItems());
		fireContentsChanged(this, 0, Math.max(0, _items.size() - 1));
	}

	@Override
	public int getSize()
	{
		return _items.size();
	}

	@Override
	public Object getElementAt(int index)
	{
		return _items.get(index);
	}

	@Override
	public void setSelectedItem(Object anItem)
	{
		_selected = anItem;
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public Object getSelectedItem()
	{
		return _selected;
	}
}
