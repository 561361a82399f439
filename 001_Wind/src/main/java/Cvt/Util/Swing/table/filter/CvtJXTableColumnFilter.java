package Cvt.Util.Swing.table.filter;

import Cvt.Util.Swing.table.TableModelWithColFilter;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableModel;

/**
 * Columns of a model shown by a table, in their order, with their widths; can be written to and
 * read from a text kept in options ("2:80,0,1:120": model index and width).
 */
public class CvtJXTableColumnFilter implements Cloneable {

    private final TableModel _model;
    private LinkedHashSet<Integer> _selectedColumns = new LinkedHashSet<>();
    private Map<Integer, Integer> _widths = new HashMap<>();
    private boolean _sortActivated = true;

    /**
     * Shows the default columns of the model (all of them by default).
     */
    public CvtJXTableColumnFilter(TableModel model) {
        this(model, true);
    }

    /**
     * @param onlyDefault true: the default columns of the model (see TableModelWithColFilter),
     * false: all its columns; either way only those the model says visible
     */
    public CvtJXTableColumnFilter(TableModel model, boolean onlyDefault) {
        _model = model;
        if (model == null) {
            return;
        }
        if (onlyDefault && model instanceof TableModelWithColFilter colModel) {
            for (int col : colModel.getDefaultCols()) {
                if (colModel.isVisible(col)) {
                    _selectedColumns.add(col);
                }
            }
        } else {
            for (int col = 0; col < model.getColumnCount(); col++) {
                if (!(model instanceof TableModelWithColFilter colModel) || colModel.isVisible(col)) {
                    _selectedColumns.add(col);
                }
            }
        }
    }

    public TableModel getModel() {
        return _model;
    }

    /** @return model indexes of the columns shown, in their order */
    public Set<Integer> getSelectedColumns() {
        return _selectedColumns;
    }

    public void setSelectedColums(int[] modelCols) {
        _selectedColumns = new LinkedHashSet<>();
        for (int col : modelCols) {
            _selectedColumns.add(col);
        }
    }

    /** @return width of the column (model index), 0 if not set */
    public int getColumnWidth(int modelCol) {
        return _widths.getOrDefault(modelCol, 0);
    }

    public void setColumnWidth(int modelCol, int width) {
        _widths.put(modelCol, width);
    }

    public void setSortActivated(boolean sortActivated) {
        _sortActivated = sortActivated;
    }

    public String writeString() {
        StringBuilder sb = new StringBuilder();
        for (Integer col : _selectedColumns) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(col);
            if (_widths.containsKey(col)) {
                sb.append(':').append(_widths.get(col));
            }
        }
        return sb.toString();
    }

    /**
     * Reads the text made by writeString; the columns unknown to the model are dropped.
     */
    public void readString(String txt) {
        LinkedHashSet<Integer> cols = new LinkedHashSet<>();
        for (String item : txt.split(",")) {
            String[] colWidth = item.trim().split(":");
            try {
                int col = Integer.parseInt(colWidth[0]);
                if (_model != null && col >= _model.getColumnCount()) {
                    continue;
                }
                cols.add(col);
                if (colWidth.length > 1) {
                    _widths.put(col, Integer.parseInt(colWidth[1]));
                }
            } catch (NumberFormatException e) {
                // an unreadable item is dropped
            }
        }
        if (!cols.isEmpty()) {
            _selectedColumns = cols;
        }
    }

    @Override
    public CvtJXTableColumnFilter clone() {
        CvtJXTableColumnFilter clone = new CvtJXTableColumnFilter(_model, false);
        clone._selectedColumns = new LinkedHashSet<>(_selectedColumns);
        clone._widths = new HashMap<>(_widths);
        clone._sortActivated = _sortActivated;
        return clone;
    }
}
