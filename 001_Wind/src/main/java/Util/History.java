package Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation history (back / forward) over visited items.
 */
public class History<T> {

	private final List<T> _items = new ArrayList<>();
	private int _current = -1;

	/** Visits item: the items ahead of the current one are dropped. */
	public void add(T item) {
		if (_current >= 0 && _items.get(_current).equals(item))
			return;
		while (_items.size() > _current + 1)
			_items.remove(_items.size() - 1);
		_items.add(item);
		_current = _items.size() - 1;
	}

	public boolean canGoBack() {
		return _current > 0;
	}

	public boolean canGoForward() {
		return _current < _items.size() - 1;
	}

	public T back() {
		return canGoBack() ? _items.get(--_current) : null;
	}

	public T forward() {
		return canGoForward() ? _items.get(++_current) : null;
	}

	public T getCurrent() {
		return _current < 0 ? null : _items.get(_current);
	}

	public void clear() {
		_items.clear();
		_current = -1;
	}
}
