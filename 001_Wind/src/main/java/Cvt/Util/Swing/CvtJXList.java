/*
 * Shows a list of values as a one column table whose model is an inner table model holding a copy
 * of the data, with the title as the only column name. setListData replaces the rows and setTitle
 * renames the column, each firing a model event so the table redraws. Reading and setting the
 * selection work with the table's view indexes, so they follow the rows as sorted and filtered.
 */
package Cvt.Util.Swing;

import Cvt.Util.Swing.table.CvtJXTableDigits;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * A list shown as a one column table (titled, sortable and filtered as the tables).
 */
public class CvtJXList extends CvtJXTableDigits {

    private final ListTableModel _listModel;

    public CvtJXList(String title) {
        super();
        _listModel = new ListTableModel(title);
        setModel(_listModel);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    public void setTitle(String title) {
        _listModel._title = title;
        // A structure change is fired because the header text is read from the column name, which
        // a data change does not refresh.
        _listModel.fireTableStructureChanged();
    }

    public void setListData(List<?> data) {
        // The list is copied, so later changes to the caller's list are not shown until
        // setListData is called again.
        _listModel._data = new ArrayList<>(data);
        _listModel.fireTableDataChanged();
    }

    /** @return the value of the first selected row, null if none */
    public Object getSelectedValue() {
        int row = getSelectedRow();
        // The table's getValueAt takes view indexes, so the value is the one on the row the user
        // sees even when sorted or filtered.
        return row < 0 ? null : getValueAt(row, 0);
    }

    /** Selects the row (view index). */
    public void setSelectedIndex(int row) {
        // The row is a view index; one outside the table makes setRowSelectionInterval throw an
        // IllegalArgumentException.
        setRowSelectionInterval(row, row);
        scrollRectToVisible(getCellRect(row, 0, true));
    }

    public void setCursor(int cursorType) {
        setCursor(Cursor.getPredefinedCursor(cursorType));
    }

    private static class ListTableModel extends AbstractTableModel {
        private String _title;
        private List<Object> _data = new ArrayList<>();

        ListTableModel(String title) {
            _title = title;
        }

        @Override
        public int getRowCount() {
            return _data.size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public String getColumnName(int column) {
            return _title;
        }

        /** The class of the values (the renderer depends on it). */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Takes the class of the first non-null value, Object when the list is empty or all
            // null; in a list mixing classes, the first non-null item decides the renderer of
            // every row.
            return _data.stream().filter(o -> o != null).findFirst().<Class<?>>map(Object::getClass).orElse(Object.class);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The column index is ignored since there is only one column.
            return _data.get(rowIndex);
        }
    }
}
