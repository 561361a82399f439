package Cvt.Util.Swing.table.filter;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

/**
 * Filter of the rows of a model on the values of one of its columns, set by the user.
 */
public abstract class AbstractColumnFilter extends RowFilter<TableModel, Integer> {

    private final TableModel _model;
    protected int _colIdx;

    protected AbstractColumnFilter(TableModel model) {
        _model = model;
    }

    public TableModel getModel() {
        return _model;
    }

    public void setColumn(int modelCol) {
        _colIdx = modelCol;
    }

    /**
     * @param realIndex model index of the row
     * @return the value filtered for this row
     */
    protected Object getValueAtFromModel(Object realIndex) {
        return _model.getValueAt((Integer) realIndex, _colIdx);
    }

    /** @return true if the value passes the filter */
    protected abstract boolean accept(Object value);

    @Override
    public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
        return accept(getValueAtFromModel(entry.getIdentifier()));
    }
}
