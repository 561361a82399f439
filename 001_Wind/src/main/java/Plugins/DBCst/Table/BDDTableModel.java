/*
 * Lists database connections, with one Properties object stored as each row's value. Column 0
 * reads and writes that object's "identifier" entry in place. Column 1 hands the whole Properties
 * object both to a DBTableCellEditor tied to the document and to a renderer that builds a location
 * string from "url", plus "name" for CSV connectors. Every cell is editable.
 */
package Plugins.DBCst.Table;

import Cvt.Document;

import Plugins.DBCst.Database;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.io.File;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class BDDTableModel extends CvtDefaultTableModel implements TableModelWithColumnDefines{
    private final Document doc;

    public BDDTableModel(Document doc) {
        // The cast selects the array overload of addColumn, so the column starts with no data.
        addColumn(ResDBPlugin.getString("DB_COL_NAME"), (Object[]) null);
        addColumn(ResDBPlugin.getString("DB_COL_URL"), (Object[]) null);
        this.doc = doc;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return Properties.class;
            default:
                return super.getColumnClass(columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The stored row value is cast to Properties. Column 1 returns that same object, so its
        // editor and renderer work on the live settings.
        Properties opts = (Properties) getRowValue(rowIndex);
        switch (columnIndex) {
            case 0:
                return opts.getProperty("identifier");
            case 1:
                return opts;
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        switch (column) {
            case 0:
                Properties opts = (Properties) getRowValue(row);
                // The edit changes the shared Properties object directly, then notifies only this
                // one cell.
                opts.setProperty("identifier", (String) aValue);
                fireTableCellUpdated(row, column);
                break;
            default:
                super.setValueAt(aValue, row, 0);
                break;
        }

    }

    @Override
    public int getColPreferedSize(int col) {
        switch (col) {
            case 0:
                return 0;
            case 1:
                // Only the URL column asks for a preferred size, and only the name column sets a
                // minimum.
                return 1000;
            default:
                return 0;
        }
    }

    @Override
    public int getColMaxSize(int col) {
        return 0;
    }

    @Override
    public int getColMinSize(int col) {
        switch (col) {
            case 0:
                return 60;
            default:
                return 0;
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        switch (col) {
            case 1:
                // Each request builds a fresh editor bound to the document; other columns get
                // null.
                return new DBTableCellEditor(doc);
        }
        return null;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        return null;
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int col) {
        switch (col) {
            case 1:
                return new CvtTableCellRenderer() {

                    @Override
                    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                        // Reads the url from the row's Properties object rather than from a plain
                        // string.
                        Properties opts = (Properties) value;
                        String url = opts.getProperty("url");
                        StringBuilder sb = new StringBuilder();
                        sb.append(url);
                        // Example: url "/data/csv" and name "consts.csv" render as
                        // "/data/csv/consts.csv" with a "/" separator. Other connector types show
                        // the url alone.
                        if(Database.getConnectorType(url) == Database.ConnectorType.CSV){
                            sb.append(File.separator);
                            sb.append(opts.getProperty("name"));
                        }
                        return sb.toString();
                    }
                };
        }
        return null;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {
        return null;
    }

}
