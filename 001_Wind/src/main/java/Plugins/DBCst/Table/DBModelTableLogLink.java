/*
 * Lists, for each constant logical, the candidate database records it can link to. The six columns
 * are the logical, its value, the database, the record id, the record value, and a boolean choice.
 * Rows are grouped into consecutive runs sharing the logical's "Name". reconstructDeleguateModel
 * computes those runs and must be called after the rows change, before getGroup,
 * getFirstRowInGroup or getGroupIdx are used. Only the choice column is editable. Setting a choice
 * to true through setValueAt clears the other rows of the same group. The first two columns are
 * reported as grouped columns.
 */
package Plugins.DBCst.Table;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.Database;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.GroupedModel;
import Util.Swing.Table.Renderer.BooleanRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.GroupedRowTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Swing.Table.TableModelWithHeaderDefines;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DBModelTableLogLink extends CvtDefaultTableModel implements TableModelWithHeaderDefines, TableModelWithColumnDefines, GroupedModel {

    public static final int LOG_NAME = 0;
    public static final int LOG_VALUE = LOG_NAME + 1;
    public static final int DB_NAME = LOG_VALUE + 1;
    public static final int RECORD_ID = DB_NAME + 1;
    public static final int RECORD_VALUE = RECORD_ID + 1;
    public static final int CHOICE = RECORD_VALUE + 1;
    public static final int LAST_IDX = CHOICE;
    /**
     * First model row of each group, in ascending order; null until reconstructDeleguateModel
     * runs.
     */
    private int[] _groupStartingIdx;
    /**
     * Group number for each model row, indexed by row.
     */
    private int[] _groupIdx;

    public DBModelTableLogLink() {
        setColumn(LOG_NAME, ResCvt.getString("GLOBAL_CONSTANTS"), null);
        setColumn(LOG_VALUE, ResCvt.getString("GLOBAL_VALUE"), null);
        setColumn(DB_NAME, ResDBPlugin.getString("DB_COL_NAME"), null);
        setColumn(RECORD_ID, ResDBPlugin.getString("DB_COL_ID"), null);
        setColumn(RECORD_VALUE, ResCvt.getString("GLOBAL_VALUE"), null);
        setColumn(CHOICE, ResDBPlugin.getString("DB_COL_LINKDB"), null);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case LOG_NAME:
                return Logical.class;
            case LOG_VALUE:
                return Double.class;
            case DB_NAME:
                return Database.class;
            case RECORD_ID:
                return BDDRecord.class;
            case RECORD_VALUE:
                return Double.class;
            case CHOICE:
                return Boolean.class;
            default:
                return super.getColumnClass(columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == CHOICE;
    }

    /**
     * Only neighbouring rows with equal keys are merged. Example: names A, A, B, A give starts [0,
     * 2, 3] and row groups [0, 0, 1, 2].
     */
    public void reconstructDeleguateModel() {
        final List<Integer> indices = new ArrayList<>();
        final int rCount = getRowCount();
        _groupIdx = new int[rCount];
        String prevGrouKey = null;
        for (int i = 0; i < rCount; i++) {
            final Logical log = getLogical(i);
            final String grouKey = getGroupKey(log);
            // A null previous key starts a new group, so the first row opens group 0, and each row
            // whose name is null forms a group of its own.
            if (prevGrouKey == null || !prevGrouKey.equals(grouKey)) {
                prevGrouKey = grouKey;
                indices.add(i);
            }
            // The row belongs to the most recently opened group, whose number is the count of
            // starts minus one.
            _groupIdx[i] = indices.size() - 1;
        }
        _groupStartingIdx = new int[indices.size()];
        for (int i = 0; i < _groupStartingIdx.length; i++) {
            _groupStartingIdx[i] = indices.get(i);
        }
    }

    protected Logical getLogical(int modelRow) {
        // The LOG_NAME column holds the Logical object itself, not its name.
        return (Logical) getValueAt(modelRow, LOG_NAME);
    }

    protected String getGroupKey(Logical log) {
        return (String) log.getProperty("Name");
    }

    @Override
    public boolean isGroupedRow(int modelColIdx) {
        // Called with a column index; the logical and its value are the columns spanned across a
        // group's rows.
        return modelColIdx == LOG_NAME || modelColIdx == LOG_VALUE;
    }

    @Override
    public int[] getGroup(int groupIdx) {
        int start = _groupStartingIdx[groupIdx];
        // The group ends at the next group's start, or at the row count for the last group.
        // Example: with starts [0, 2, 3] and 4 rows, group 1 is [2] and group 2 is [3].
        int end = groupIdx + 1 < _groupStartingIdx.length ? _groupStartingIdx[groupIdx + 1] : getRowCount();
        final int[] grp = new int[end - start];
        for (int j = start; j < end; j++) {
            grp[j - start] = j;
        }
        return grp;
    }

    @Override
    public int getFirstRowInGroup(int groupIdx) {
        return _groupStartingIdx[groupIdx];
    }

    @Override
    public int getGroupIdx(int rowIdx) {
        return _groupIdx[rowIdx];
    }

    @Override
    public int getColPreferedSize(int col) {
        return 0;
    }

    @Override
    public int getColMaxSize(int col) {
        return 0;
    }

    @Override
    public int getColMinSize(int col) {
        return 0;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        return null;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        super.setValueAt(aValue, row, column);
        // Example: rows 4 to 6 form a group, and setting row 5 true writes false to rows 4 and 6.
        // super.setValueAt is used so the clearing does not re-enter this method.
        if (column == CHOICE && (Boolean) aValue) {
            int[] groupRows = getGroup(getGroupIdx(row));
            for (int i = 0; i < groupRows.length; i++) {
                if (groupRows[i] != row) {
                    super.setValueAt(new Boolean(false), groupRows[i], column);
                }
            }
        }
    }

    @Override
    public final TableCellRenderer getColumnCellRenderer(int column) {
        switch (column) {
            case DB_NAME:
                return new CvtTableCellRenderer() {

                    @Override
                    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                        Database database = (Database) value;
                        // The cell shows the database identifier, and the tooltip below shows its
                        // URL.
                        return database.getDBIdentifier();
                    }

                    @Override
                    protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                        Database database = (Database) value;
                        return database.getDBUrl();
                    }

                };
            case CHOICE:
                return new BooleanRendererGroupable();
        }
        return null;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {
        return null;
    }

    /**
     * Renders the choice checkbox through BooleanRenderer and then passes the component to
     * GroupedRowTableCellRenderer.personalisedComponent, so choice cells go through the same
     * row-grouping step.
     */
    public class BooleanRendererGroupable implements TableCellRenderer {

        /**
         * One BooleanRenderer per instance, reused for every cell this renderer paints.
         */
        private BooleanRenderer _booleanRenderer = new BooleanRenderer();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp = _booleanRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            GroupedRowTableCellRenderer.personalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
            return comp;
        }
    }
}
