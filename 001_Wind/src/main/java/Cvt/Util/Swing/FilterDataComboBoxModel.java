/*
 * Keeps a filtered, optionally sorted copy of the items of a data combo box model and serves it as
 * a combo box model of its own, with a selection held apart from the source. setDataComboBoxModel
 * must be called before initFilteredModel or modified, since both read the source. A new filter or
 * comparator takes effect on the next rebuild. Each addition or removal in the source, and each
 * content change with a non-negative index, rebuilds the copy and fires a change over it.
 */
package Cvt.Util.Swing;

import Cvt.Box.ComboWithDataManager;
import Cvt.Ctrl.DataComboBoxModelLog;

import Util.Filter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The items of a combo box model of logicals kept by a filter, sorted by a comparator if given.
 */
public class FilterDataComboBoxModel<E> extends AbstractListModel<E> implements ComboBoxModel<E>, ComboWithDataManager {

    private DataComboBoxModelLog _model;
    private Filter _filter;
    private Comparator _comparator;
    protected final List<E> _items = new ArrayList<>();
    private Object _selected;

    public void setDataComboBoxModel(DataComboBoxModelLog model) {
        _model = model;
        model.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                modified();
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                modified();
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                // A change with a negative index, as fired for a selection (see setSelectedItem
                // below), does not rebuild the list.
                if (e.getIndex0() >= 0) {
                    modified();
                }
            }
        });
    }

    /** @param filter items kept (all when null) */
    public void setFilter(Filter filter) {
        // Nothing is rebuilt here; call modified to apply the new filter.
        _filter = filter;
    }

    public void setComparator(Comparator comparator) {
        _comparator = comparator;
    }

    /** Builds the list of the items kept. */
    public void initFilteredModel() {
        _items.clear();
        for (int i = 0; i < _model.getSize(); i++) {
            // Unchecked cast: the items of the source are taken as E.
            E item = (E) _model.getElementAt(i);
            if (accept(item)) {
                _items.add(item);
            }
        }
        if (_comparator != null) {
            // Nulls sort first: null against an item gives -1, an item against null gives 1 and
            // two nulls give 0, so the comparator only sees non-null items. With natural order,
            // [b, null, a] becomes [null, a, b].
            _items.sort((a, b) -> (a == null || b == null) ? (a == null ? (b == null ? 0 : -1) : 1) : _comparator.compare(a, b));
        }
    }

    protected boolean accept(E item) {
        return _filter == null || _filter.test(item);
    }

    @Override
    public void dispose() {
        _model.dispose();
    }

    /** Builds the list again (the items or the filter changed). */
    @Override
    public void modified() {
        initFilteredModel();
        // With no items kept, the range fired is 0 to 0.
        fireContentsChanged(this, 0, Math.max(0, _items.size() - 1));
    }

    @Override
    public int getSize() {
        return _items.size();
    }

    @Override
    public E getElementAt(int index) {
        return _items.get(index);
    }

    @Override
    public void setSelectedItem(Object anItem) {
        // The selection is checked against neither the kept items nor the source model.
        _selected = anItem;
        // The range -1 to -1 tells listeners that only the selection changed.
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public Object getSelectedItem() {
        return _selected;
    }
}
