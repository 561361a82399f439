/*
 * Edits a flat list of string values as a Swing grid of colCount data columns, with an optional
 * read-only row-number column at model index 0. init lays the values out with
 * ListOfValueTablePanel.makeRows and pads the header names with nulls up to colCount;
 * getColumnName fills blank headers with spreadsheet-style names. getArgs reads the cells back row
 * by row, left to right, and turns them into FormatLogicals; getCols reads back the header names.
 * The withCellIdx flag is consulted by nearly every override, so it must match the layout the data
 * was built with.
 */
package Petri12.Box;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Petri.ComponentCheck;

import Petri12.Res.ResPetri12;

import Util.Exception.DialogException;
import Util.Export.Excel.XlsUtils;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import lombok.Setter;

public class QModelTableEditOneTab  extends QTabTableModel {
    /**
     * When true, column 0 holds row numbers: it is not editable, is right-aligned, is skipped by
     * getArgs and getCols, and is subtracted before a header name is generated.
     */
    private boolean withCellIdx = true;
    private boolean generateColumnNameIfEmpty = true;
    protected static final int IDX_CELL_IDX = 0;
    @Setter private Function<Integer, ValueChecker> checkerProvider;
    @Setter private Function<Integer, String>  headerNameProvider;
    @Setter private Function<Integer, String>  headerTooltipProvider;

    /**
     * One renderer shared by all columns. It casts the component to JLabel, so the base renderer
     * must hand back a JLabel; the index column is right-aligned and every other column is
     * centred.
     */
    private final CvtTableCellRenderer rdr = new CvtTableCellRenderer() {
        @Override
        protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
            // Converted to the model index so the index column is still recognised after the user
            // drags columns into another order.
            int mCol=table.convertColumnIndexToModel(column);
            if (withCellIdx && mCol== IDX_CELL_IDX){
                ((JLabel)comp).setHorizontalAlignment(JLabel.RIGHT);

            } else {
                ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);

            }
       }
    };
  
    public QModelTableEditOneTab(int colCount, List<FormatLogicals> args, List<FormatLogicals> cols, boolean addRowIdx, int limitRows) {
        init(colCount, args, cols, addRowIdx, limitRows);
    }
    public QModelTableEditOneTab() {
    }
    private void init(int colCount, List<FormatLogicals> args, List<FormatLogicals> cols, boolean addRowIdx,
            int limitRows) {
        List<List<Object>> datas = ListOfValueTablePanel.makeRows(args,colCount,addRowIdx,limitRows);
        List<Object> columnNames =new ArrayList<>();
        // A null placeholder keeps the header list aligned with the data columns; getColumnName
        // shows it as an empty header.
        if (addRowIdx) columnNames.add(null);
        if (cols != null && !cols.isEmpty()) {
            // Names beyond colCount are dropped and missing ones become null: colCount 3 with one
            // name gives [name, null, null], plus a leading null when addRowIdx is set.
            for (int i=0;i<cols.size() && i<colCount;i++) {
                columnNames.add(cols.get(i).toString());
            }
            for (int i=cols.size();i<colCount;i++) {
                columnNames.add(null);
            }
        } else {
            for (int i=0;i<colCount;i++) {
                columnNames.add(null);
            }
        }
        _data=datas;
        _columnIdentifiers=columnNames;
        // The flag follows the layout that was just built, so the later overrides treat column 0
        // the same way init did.
        withCellIdx = addRowIdx;
    }
 

    @Override
    public Object createDefaultObject(int colIdx) {
        // A new row's index cell gets the next row number, so with 4 rows it holds "5"; every data
        // cell starts as "0.0".
        if (withCellIdx && colIdx == IDX_CELL_IDX) return String.valueOf(getRowCount() +1);
        return "0.0";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (withCellIdx) return (column != IDX_CELL_IDX);
        return true;
    }

    
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Stored text is trimmed; value must be non-null because toString is called on it.
        super.setValueAt(value.toString().trim(), row, column);
    }

    @Override
    public String getColumnName(int column) {
        // Precedence: the provider, then the raw identifier when generation is off, then "" for
        // the index column, then a generated name for a blank identifier. That name is built from
        // the data column's zero-based position, so model column 1 uses 0 when the index column is
        // present.
        if (headerNameProvider != null) return headerNameProvider.apply(column);
        if (! generateColumnNameIfEmpty) return super.getColumnName(column);
        if (withCellIdx && column == IDX_CELL_IDX) return "";
        String id = super.getColumnName(column);
        if ((id == null) || id.isBlank())
            return XlsUtils.convertIntToExcelHeader(withCellIdx ? (column - 1) : column);
        return id;
    }

    @Override
    public String getHeaderToolTip(int column) {
        if (headerTooltipProvider != null) return headerTooltipProvider.apply(column);
        return super.getHeaderToolTip(column);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int col) {
        return rdr;
    }

    @Override
    public int getColPreferedSize(int col) {
        if (withCellIdx && col == IDX_CELL_IDX) return 50;
        return super.getColPreferedSize(col);
    }

    @Override
    public int getColMaxSize(int col) {
        if (withCellIdx && col == IDX_CELL_IDX) return 100;
        return super.getColMaxSize(col);
    };

    @Override
    public List<FormatLogicals> getArgs(JTable table, DataManager mng, CmdArray cmds, List<FormatLogicals> oldArgs) throws DialogException {
        return getArgs(table, mng, cmds, oldArgs, false);
    }
    /**
     * Runs in two passes, so nothing is built until the whole grid has passed the layout rule;
     * withDelegateCheck adds a per-value check in the second pass.
     */
    public List<FormatLogicals> getArgs(JTable table, DataManager mng, CmdArray cmds, List<FormatLogicals> oldArgs, boolean withDelegateCheck) throws DialogException {
        // first stage : no value may follow an empty cell
        java.awt.Point firstEmptyDetected = null;
        // Order is row-major, so "after" means later in reading order. With 3 data columns, an
        // empty cell at row 0, column 2 followed by a value at row 1, column 0 is rejected, while
        // trailing empty cells are accepted. The first empty cell is selected before the exception
        // so the user sees where the gap is.
        for (int row=0;row<getRowCount();row++) {
            for (int col=(withCellIdx ? 1 : 0);col<getColumnCount();col++) {
                Object o = getValueAt(row,col);
                String value = (o == null) ? "" : o.toString();
                if (firstEmptyDetected == null) {
                    if (value.isEmpty()) firstEmptyDetected = new java.awt.Point(col, row);
                } else {
                    if (! value.isEmpty()) { // error !
                        if (table != null) {
                            table.setColumnSelectionInterval(firstEmptyDetected.x, firstEmptyDetected.x);
                            table.setRowSelectionInterval(firstEmptyDetected.y, firstEmptyDetected.y);
                        }
                        throw new DialogException(ResPetri12.getString("DLG_TABS_EMPTY_CELL"), table);
                    }
                }
             }
        }
        // second stage : build
        List<FormatLogicals> newArgs = new ArrayList<>();
        int rc = getRowCount();
        int cc = getColumnCount();
        for (int row=0;row<rc;row++) {
            for (int col=(withCellIdx ? 1 : 0);col<cc;col++) {
                Object value = getValueAt(row,col);
                String code = value.toString();
                // optional check of each value
                if (withDelegateCheck) {
                    // A checker from checkerProvider takes precedence; without one, ComponentCheck
                    // validates the cell by its table position when a table exists, or by its text
                    // alone otherwise.
                    ValueChecker checker = this.checkerProvider == null ? null : checkerProvider.apply(col);
                    if (checker != null) {
                        checker.check(table, row, col, mng.getEvaluateHelper(), value, "GLOBAL_SYNTAX_ERROR");
                    } else if (table != null){
                        ComponentCheck.checkVariable(mng, cmds , table, row , col);
                    } else {
                        ComponentCheck.checkVariable(mng, cmds , null , code);
                    }
                }
                // k is the flat position of this cell in the result. When oldArgs holds the same
                // text at that position, the old object is reused; for example, if oldArgs[2] is
                // "x" and the third cell still reads "x", the existing FormatLogicals is kept.
                int k = newArgs.size();
                if (oldArgs != null && k < oldArgs.size() && code.equals(oldArgs.get(k).toString())) {
                    newArgs.add(oldArgs.get(k));
                } else {
                    newArgs.add(new FormatLogicals(code));
                }
            }
        }
        return newArgs;
    }

    @Override
    public List<FormatLogicals> getCols() {
        // Reads the stored identifiers rather than getColumnName, so generated headers are never
        // returned as names. The result has one entry per data column, with blank names stored as
        // "", and is null when every name is blank.
        boolean oneNotNull = false;
        List<FormatLogicals> newCols = new ArrayList<FormatLogicals>();
        for (int col=(withCellIdx ? 1 : 0);col<getColumnCount();col++) {
            Object value = getColumnIdentifier(col);
            String code = (value == null ? null : value.toString().trim());
            if (code == null || code.isEmpty()) code = null;
            if (code != null) oneNotNull = true;
            if (code == null) code = "";
            newCols.add( new FormatLogicals(code));
        }
        if (! oneNotNull) newCols = null;
        return newCols;
    }

    @Override
    public boolean isModifiableColumn(int modelCol) {
        return (! withCellIdx || modelCol != IDX_CELL_IDX);
    }

    @Override
    public int getMaxColInsertIdx() {
        // Columns can be inserted from the first data column up to the last column, never before
        // the index column.
        return getColumnCount() -1;
    }

    @Override
    public int getMinColInsertIdx() {
        return (withCellIdx ? 1 : 0);
    }
    public void setWithCellIdx(boolean withCellIdx) {
        this.withCellIdx = withCellIdx;
    }
    public void setGenerateColumnNameIfEmpty(boolean generateColumnNameIfEmpty) {
        this.generateColumnNameIfEmpty = generateColumnNameIfEmpty;
    }


}
