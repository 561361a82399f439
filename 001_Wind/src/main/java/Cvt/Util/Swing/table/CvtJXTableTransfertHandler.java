package Cvt.Util.Swing.table;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Copies the rows of a table (as shown: filtered, sorted, visible columns) as text, a row a line
 * and a tab between cells.
 */
public class CvtJXTableTransfertHandler extends TransferHandler {

    /**
     * @param withHeader adds a first line with the names of the columns
     * @return the content of the table, null if it has no row
     */
    public Transferable createTransferableFromTable(CvtJXTable table, boolean withHeader) {
        if (table.getRowCount() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (withHeader) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                sb.append(col == 0 ? "" : "\t").append(table.getColumnName(col));
            }
            sb.append('\n');
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                Object val = table.getValueAt(row, col);
                sb.append(col == 0 ? "" : "\t").append(CvtJXTable.convertModelObjectToString(val, false));
            }
            sb.append('\n');
        }
        return new StringSelection(sb.toString());
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        return c instanceof CvtJXTable table ? createTransferableFromTable(table, false) : null;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }
}
