package Cvt.Courbe;

import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Columns of the options of the curves of a style (colour, width, points), one row a curve.
 */
public class CourbesStyleTableModel extends AbstractTableModel {

    private static final String[] IDS = {"Color", "Size", "Point"};

    private final List<CourbeData> _datas;
    private final Map<Long, OptionsTools> _options;

    public CourbesStyleTableModel(List<CourbeData> datas, Map<Long, OptionsTools> options) {
        _datas = datas;
        _options = options;
    }

    @Override
    public int getRowCount() {
        return _datas.size();
    }

    @Override
    public int getColumnCount() {
        return IDS.length;
    }

    @Override
    public String getColumnName(int column) {
        return switch (column) {
            case 0 -> ResCvt.getString("GLOBAL_COLOR");
            case 1 -> ResCvt.getString("GLOBAL_SIZE");
            default -> ResCvt.getString("GLOBAL_POINTS");
        };
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnIndex == 0 ? Color.class : Long.class;
    }

    private OptionsTools options(int row) {
        return _options.get(_datas.get(row).getID());
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        OptionsTools opts = options(rowIndex);
        if (opts == null) {
            return null;
        }
        Object val = opts.getProperty(CourbesStyle.KEY_COURBE, IDS[columnIndex]);
        return columnIndex == 0 ? new Color(Integer.parseInt(val.toString()), true) : val;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return options(rowIndex) != null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        OptionsTools opts = options(rowIndex);
        if (opts == null || aValue == null) {
            return;
        }
        Object val = columnIndex == 0 ? Integer.toString(((Color) aValue).getRGB()) : Long.valueOf(aValue.toString());
        opts.setProperty(CourbesStyle.KEY_COURBE, IDS[columnIndex], val);
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    /** @return the editor of the column, null for the default editor of its class */
    public TableCellEditor getColumnCellEditor(int col) {
        return null;
    }

    /** @return the renderer of the header of the column, null for the default one */
    public TableCellRenderer getHeaderRenderer(int col) {
        return null;
    }

    /** @return the renderer of the column, null for the default one of its class */
    public TableCellRenderer getColumnCellRenderer(int col) {
        return null;
    }

    public int getPreferedColumnWidth(int col) {
        return 60;
    }

    /** @return maximum width of the column, -1 if none */
    public int getMaxColumnWidth(int col) {
        return col == 0 ? 80 : 60;
    }
}
