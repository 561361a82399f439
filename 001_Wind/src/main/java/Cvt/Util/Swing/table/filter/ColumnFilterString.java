package Cvt.Util.Swing.table.filter;

import javax.swing.table.TableModel;

/**
 * Keeps the rows whose value contains a text (ignoring case); all rows without text.
 */
public class ColumnFilterString extends AbstractColumnFilter {

    private String _text = "";

    public ColumnFilterString(TableModel model) {
        super(model);
    }

    public void setText(String text) {
        _text = text == null ? "" : text.toLowerCase();
    }

    @Override
    protected boolean accept(Object value) {
        return _text.isEmpty() || (value != null && value.toString().toLowerCase().contains(_text));
    }
}
