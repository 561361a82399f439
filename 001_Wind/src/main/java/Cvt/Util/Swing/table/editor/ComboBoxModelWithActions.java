/*
 * Exposes the inner model's items followed by the registered actions as one list. Inner indexes
 * map unchanged, and the actions start at the inner size. The inner model's events are re-sent
 * with the same indexes. Selecting an action keeps it here and leaves the inner selection as it
 * was, so the previous value stays available to the action and comes back as the selection once
 * the action is cleared.
 */
package Cvt.Util.Swing.table.editor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The values of a combo box model followed by entries running actions (not of the class E of the
 * values).
 */
public class ComboBoxModelWithActions<E> extends AbstractListModel<E> implements ComboBoxModel<E> {

    private final ComboBoxModel<?> _inner;
    /**
     * Insertion order gives the order of the actions in the list, and a key reused with put keeps
     * its original position.
     */
    private final Map<String, CvtComboAction> _actions = new LinkedHashMap<>();
    private Object _selectedAction;

    public ComboBoxModelWithActions(ComboBoxModel<?> inner) {
        _inner = inner;
        inner.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                fireIntervalAdded(ComboBoxModelWithActions.this, e.getIndex0(), e.getIndex1());
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                fireIntervalRemoved(ComboBoxModelWithActions.this, e.getIndex0(), e.getIndex1());
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                fireContentsChanged(ComboBoxModelWithActions.this, e.getIndex0(), e.getIndex1());
            }
        });
    }

    public void addAction(String key, CvtComboAction action) {
        _actions.put(key, action);
        // The new action is the last entry: with 3 inner items and 2 actions the size is 5, so the
        // event covers index 4.
        int idx = getSize() - 1;
        fireIntervalAdded(this, idx, idx);
    }

    /**
     * A new list is built on each call, so an action can be looked up by its position.
     */
    private List<CvtComboAction> actions() {
        return new ArrayList<>(_actions.values());
    }

    @Override
    public int getSize() {
        return _inner.getSize() + _actions.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public E getElementAt(int index) {
        int size = _inner.getSize();
        // Index 4 with 3 inner items reads the action at position 1.
        return (E) (index < size ? _inner.getElementAt(index) : actions().get(index - size));
    }

    /**
     * Selecting an action keeps the value selected before as the value of the action.
     */
    @Override
    public void setSelectedItem(Object anItem) {
        if (anItem instanceof CvtComboAction action) {
            // The action receives the inner value selected before it, which stays its value unless
            // the action replaces it.
            action.setCellEditorValue(_inner.getSelectedItem());
            _selectedAction = action;
        } else {
            _selectedAction = null;
            _inner.setSelectedItem(anItem);
        }
        // The range -1 to -1 tells combo box listeners that the selection changed.
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public Object getSelectedItem() {
        return _selectedAction != null ? _selectedAction : _inner.getSelectedItem();
    }
}
