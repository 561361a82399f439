package Cvt.Courbe;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Box choosing how the columns of a table are drawn: the columns of the abscissa and of the
 * ordinate, the style (lines or bars) and the confidence interval (a column of half widths, or the
 * bounds of the points of the results).
 */
public class BoxConfigureChartFromTable extends BoxDialogEX {

    private final JTable _table;
    private JComboBox<String> _xCol;
    private JComboBox<String> _yCol;
    private JComboBox<String> _style;
    private JComboBox<String> _icCol;
    private JCheckBox _withIC;
    private int _x;
    private int _y = 1;
    private int _styleIdx;
    private int _ic = -1;
    private boolean _withICValue;

    public BoxConfigureChartFromTable(Window parent, JTable table) {
        super(parent);
        _table = table;
        setTitle(ResCvt.getString("MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS"));
    }

    @Override
    protected void doCreate() {
        String[] cols = new String[_table.getColumnCount()];
        for (int i = 0; i < cols.length; i++) {
            cols[i] = TextWrapper.unHtml(_table.getColumnName(i));
        }
        String[] icCols = new String[cols.length + 1];
        icCols[0] = "";
        System.arraycopy(cols, 0, icCols, 1, cols.length);
        _xCol = new JComboBox<>(cols);
        _yCol = new JComboBox<>(cols);
        _style = new JComboBox<>(new String[]{"XY", "Bar"});
        _icCol = new JComboBox<>(icCols);
        _withIC = new JCheckBox("IC");
        JPanel panel = new JPanel(new GridBagLayout());
        int y = 0;
        panel.add(new JLabel("X"), new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(3));
        panel.add(_xCol, new GBC(1, y++).setFill(GridBagConstraints.HORIZONTAL).setInsets(3));
        panel.add(new JLabel("Y"), new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(3));
        panel.add(_yCol, new GBC(1, y++).setFill(GridBagConstraints.HORIZONTAL).setInsets(3));
        panel.add(_style, new GBC(1, y++).setFill(GridBagConstraints.HORIZONTAL).setInsets(3));
        panel.add(new JLabel("IC"), new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(3));
        panel.add(_icCol, new GBC(1, y++).setFill(GridBagConstraints.HORIZONTAL).setInsets(3));
        panel.add(_withIC, new GBC(1, y).setAnchor(GridBagConstraints.WEST).setInsets(3));
        classicInit(panel);
    }

    @Override
    protected void copyToCtrl() {
        _xCol.setSelectedIndex(Math.min(_x, _table.getColumnCount() - 1));
        _yCol.setSelectedIndex(Math.min(_y, _table.getColumnCount() - 1));
        _style.setSelectedIndex(_styleIdx);
        _icCol.setSelectedIndex(_ic + 1);
        _withIC.setSelected(_withICValue);
    }

    @Override
    protected void copyFromCtrl() {
        _x = _xCol.getSelectedIndex();
        _y = _yCol.getSelectedIndex();
        _styleIdx = _style.getSelectedIndex();
        _ic = _icCol.getSelectedIndex() - 1;
        _withICValue = _withIC.isSelected();
    }

    /** @return view index of the column of the abscissa */
    public int getXCol() {
        return _x;
    }

    /** @return view index of the column of the ordinate */
    public int getYCol() {
        return _y;
    }

    /** @return 0 for lines, 1 for bars */
    public int getStyle() {
        return _styleIdx;
    }

    /** @return view index of the column of the half widths of the confidence interval, -1 if none */
    public int getICCol() {
        return _ic;
    }

    /** @return true to draw the bounds of the points of the results */
    public boolean withIC() {
        return _withICValue;
    }
}
