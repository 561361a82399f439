/*
 * Shows database records as a Swing table with six fixed columns (ID, name, value, description,
 * dimension, unit), followed by one column per extra attribute. Subclasses supply the record, the
 * attribute names and the attribute values for each row. getValueAt and getColumnName switch on
 * the column index and send index 6 and above to the attribute lists, shifted down by six. The
 * column-define hooks return zero sizes and no editors. Only the value and unit columns get custom
 * renderers, and both show the record's unit symbol.
 */
package Plugins.DBCst.Table;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.LinkedList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractBDDRecordsTableModel extends AbstractTableModel implements TableModelWithColumnDefines{
    /**
     * Looked up by model row index; returning null for a row trips the assertion in getValueAt.
     */
    protected abstract BDDRecord getRecord(int rowIndex);
    /**
     * The size of this list sets the number of extra columns, and its order sets their order.
     */
    public abstract LinkedList<String> getAttributeNames();
    /**
     * Must follow the order of getAttributeNames and hold at least as many entries, since extra
     * column i reads entry i minus 6.
     */
    protected abstract LinkedList<Object> getAttributeValues(int rowIndex);

    @Override
    public int getColumnCount() {
        // The names list is queried again on every call. For example, two attribute names give 8
        // columns, and indices 6 and 7 are the attributes.
        return 6+getAttributeNames().size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        BDDRecord rec = getRecord(rowIndex);
        // With assertions enabled a missing record fails here; without them the cell is simply
        // null.
        if(rec == null){
            assert false;
            return null;
        }
        switch (columnIndex){
            case 0:
                return rec.getID();
            case 1:
                return rec.getName();
            case 2:
                return rec.getValue();
            case 3:
                return rec.getDesc();
            case 4:
                return rec.getDim();
            case 5:
                return rec.getUnit();
            default:
                // gestion attributs supplémentaires en 6 et plus, si présents
                return getAttributeValue(rowIndex,columnIndex);
        }
    }

    private Object getAttributeValue(int rowIndex, int columnIndex){
        // Example: with two attributes, column 7 gives index 1, and 7 < 8, so the second value is
        // returned. Column 8 fails the bound and yields null, as does any column below 6.
        int attributeIndex = columnIndex-6;
        if(attributeIndex >=0 && columnIndex < getColumnCount())
            return getAttributeValues(rowIndex).get(attributeIndex);
        return null;
    }

    private String getAttributeName(int columnIndex){
        int attributeIndex = columnIndex-6;
        if(attributeIndex >=0 && columnIndex < getColumnCount())
            return getAttributeNames().get(attributeIndex);
        return null;
    }

    @Override
    public String getColumnName(int column) {
        switch (column){
            case 0:
                return ResDBPlugin.getString("DLG_BDD_ID");
            case 1:
                return ResDBPlugin.getString("DLG_BDD_NAME");
            case 2:
                return ResDBPlugin.getString("DLG_BDD_VALUE");
            case 3:
                return ResDBPlugin.getString("DLG_BDD_DESC");
            case 4:
                return ResDBPlugin.getString("DLG_BDD_DIM");
            case 5:
                return ResDBPlugin.getString("DLG_BDD_UNIT");
            default:
                String attName = getAttributeName(column);
                if (attName != null)
                    return attName;
                // Falls back to AbstractTableModel's spreadsheet-style letter name when no
                // attribute covers this index.
                return super.getColumnName(column);
        }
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
    public TableCellRenderer getColumnCellRenderer(int col) {
        // A new renderer instance is built on each call; columns other than 2 and 5 get null.
        switch(col){
            case 2: //Valeur
                return new CvtTableCellRenderer(){

                    @Override
                    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                        // The view row can differ from the model row once the table is sorted or
                        // filtered, and getRecord expects a model index.
                        int modelRow = table.convertRowIndexToModel(tableRow);
                        StringBuilder sb = new StringBuilder();
                        sb.append(String.valueOf(value));
                        // Example: value 9.81 with unit symbol "m" renders as "9.81 m". A null or
                        // empty symbol leaves just the value.
                        CvtUnit unit = AbstractBDDRecordsTableModel.this.getRecord(modelRow).getUnit();
                        String unitStr = unit.getSymbol();
                        if(unitStr != null && !unitStr.isEmpty()) {
                            sb.append(" ");
                            sb.append(unitStr);
                        }
                        return sb.toString();
                    }
                };
            case 5: //Unité CvtUnit
                return new CvtTableCellRenderer(){

                    @Override
                    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                        // NO_UNIT is compared by reference, so unitless records show a blank cell,
                        // just like a null unit.
                        if (value == null || value == NoUnit.NO_UNIT) {
                            return "";
                        }
                        CvtUnit unit = (CvtUnit) value;
                        return unit.getSymbol();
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
