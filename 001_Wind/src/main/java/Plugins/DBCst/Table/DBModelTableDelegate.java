/*
 * Adds three columns to a table of logicals: database name, selected record and last update time.
 * All three are read from a DBLogProps stored on each logical under a key built from "db-cst" and
 * the choice key. If a logical has no such props, the default props for the base model's type are
 * used, or an empty DBLogProps when there is no default. Cells are editable only when the
 * logical's choice property is "db-cst". Edits are not written here; getModificationCommand turns
 * each one into a CmdLogChgPluginDefineProperty command carrying a new props copy.
 */
package Plugins.DBCst.Table;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DBModelTableDelegate extends ModelTableLogDelegate {

    public static final int IDX_DB_NAME = 0;
    /**
     * The indexes chain one after another, and IDX_LAST marks the final one, so getColumnCount
     * returns 3.
     */
    public static final int IDX_ROW_ID = IDX_DB_NAME + 1;
    public static final int IDX_DB_LASTUPDATE = IDX_ROW_ID + 1;
    private static final int IDX_LAST = IDX_DB_LASTUPDATE;
    private final String _propKeyPlugin;
    private final String _propKeyPluginChoice;
    private final DBLogProps _defaultValue;

    public DBModelTableDelegate(ModelTableLogWithDelegates baseTableModel, String propKeyPluginChoice) {
        super(baseTableModel);
        _propKeyPluginChoice = propKeyPluginChoice;
        _propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin("db-cst", propKeyPluginChoice);
        // The default is resolved once, per logical type of the base model, at construction.
        DBLogProps defaultValue = (DBLogProps) LogicalDefinePlugin.getPluginLogPropsDefaultValueStatic(baseTableModel.getType(), "db-cst");
        if (defaultValue == null) {
            defaultValue = new DBLogProps();
        }
        _defaultValue = defaultValue;
    }

    @Override
    public int getColumnCount() {
        return IDX_LAST + 1;
    }

    @Override
    public int[] getDefaultCols() {
        // The empty array means none of these columns is listed as a default column.
        return new int[0];
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_DB_NAME:
                return String.class;

            case IDX_ROW_ID:
                return BDDRecord.class;

            case IDX_DB_LASTUPDATE:
                return CvtLong.class;

            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_DB_NAME:
                return ResDBPlugin.getString("DB_COL_NAME");
            case IDX_ROW_ID:
                return ResDBPlugin.getString("DB_COL_ID");
            case IDX_DB_LASTUPDATE:
                return ResDBPlugin.getString("DB_COL_LASTUPDATE");
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);

        // Logicals without their own props show the default values, so a cell can display data the
        // logical does not store.
        DBLogProps props = (DBLogProps) log.getProperty(_propKeyPlugin);
        if (props == null) {
            props = _defaultValue;
        }

        switch (columnIndex) {
            case IDX_DB_NAME:
                return props.getProperty("database");
            case IDX_ROW_ID:
                return props.getBDDRecord();
            case IDX_DB_LASTUPDATE:
                return props.getProperty("lastupdate");
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);
        // Rows whose choice is not "db-cst" are read-only in every column of this delegate.
        if (!"db-cst".equals(log.getProperty(_propKeyPluginChoice))) {
            return false;
        }
        switch (columnIndex) {
            case IDX_DB_NAME:
                return true;
            case IDX_ROW_ID:
                // Unlike getValueAt, this uses only the logical's own props and ignores the
                // default, so a database must be stored before a record can be picked.
                DBLogProps oldProps = (DBLogProps) log.getProperty(_propKeyPlugin);
                return oldProps != null && oldProps.getProperty("database") != null;
            case IDX_DB_LASTUPDATE:
                return false;
            default:
                return super.isCellEditable(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean hideIfDisable(int row, int column) {
        Logical log = getLogical(row);
        if (!"db-cst".equals(log.getProperty(_propKeyPluginChoice))) {
            return true;
        }
        return super.hideIfDisable(row, column);
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
        DBLogProps oldProps = (DBLogProps) log.getProperty(_propKeyPlugin);
        // The default stands in for missing props so that the clone below always has a source.
        if (oldProps == null) {
            oldProps = _defaultValue;
        }
        switch (c) {
            case IDX_DB_NAME:
                String newDbIdentifier = (String) item;
                // Changing the database starts from a copy of the defaults, so any earlier record
                // id is dropped. Cloning keeps the shared default untouched.
                DBLogProps newProps = _defaultValue.clone();
                newProps.setProperty("database", newDbIdentifier);
                return new CmdLogChgPluginDefineProperty(getDoc(), log, _propKeyPlugin, newProps);
            case IDX_ROW_ID:
                assert item == null || item instanceof BDDRecord;
                BDDRecord record = (BDDRecord) item;
                // Changing the record keeps the current database. Example: a record with ID 42
                // stores "42", and a null record stores null.
                newProps = oldProps.clone();
                newProps.setProperty("id", record == null ? null : String.valueOf(record.getID()));
                return new CmdLogChgPluginDefineProperty(getDoc(), log, _propKeyPlugin, newProps);
        }
        // Other columns, including last update, produce no command.
        return null;
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        switch (column) {
            case IDX_DB_LASTUPDATE:
                return new CvtTableCellRendererDisableable() {

                    @Override
                    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                        CvtLong time = (CvtLong) value;
                        // A null value or -1 means no update time and gives a blank cell. Other
                        // values are read as milliseconds for java.util.Date and shown as
                        // year-month-day hour:minute.
                        if (time == null || time.Long() == -1) {
                            return "";
                        }
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        return format.format(new Date(time.Long()));
                    }

                    @Override
                    protected boolean hideValueIfDisable(JTable table, int row, int col) {
                        // The view indexes are converted to model indexes first, so rows not using
                        // "db-cst" keep their date hidden even when the table is sorted.
                        return DBModelTableDelegate.this.hideIfDisable(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(col));
                    }
                };
        }
        return super.getColumnCellRenderer(column);
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        switch (column) {
            case IDX_DB_NAME:
                // Both editors are built fresh on each call; the record selector gets the plugin
                // key so it can read the row's stored props.
                return new DBSelectorTableCellEditor(getBaseModel(), getDoc());
            case IDX_ROW_ID:
                return new DBRecordSelectorTableCellEditorForLog(getBaseModel(), _propKeyPlugin);
        }
        return super.getColumnCellEditor(column);
    }

    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        switch (modelColIdx) {
            case IDX_DB_NAME:
                // A null or empty string becomes null, which clears the database; any other text
                // is kept as-is.
                if (value == null || value.isEmpty()) {
                    return null;
                }
                return value;
            case IDX_ROW_ID:
                if (value == null || value.isEmpty()) {
                    return null;
                }
                // Record text goes through the table's generic conversion toward the expected
                // class; blank text becomes null beforehand.
                return CvtJXTable.convertStringToModelObject(value, expectedClass);
        }
        return CvtJXTable.convertStringToModelObject(value, expectedClass);
    }
}
