/*
 * Edits cell text in a TxtDialog with the given title, loading the cell's current text when
 * editing starts and returning the dialog's text as the new value.
 */
package Util.Swing.Table.Editor;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTable;

public class DialogTxtTableCellEditor extends DialogTableCellEditor
{
    private String _title;

    public DialogTxtTableCellEditor(String title) { this._title = title; }

    @Override
    public TxtDialog getDlg() { return (TxtDialog)super.getDlg(); }

    @Override
    protected void initialiseDialogBox(JTable table, Object value, int row, int column)
    {
        // Reads the table's value at that cell rather than the passed value; null becomes an empty
        // string.
        Object cell = table.getValueAt(row, column);
        getDlg().setText(cell == null ? "" : cell.toString());
    }


    @Override
    protected JDialog createBox(Window win)         { return new TxtDialog(win, this, this._title); }

    @Override
    protected Object retrieveObjectFromDialogBox()
    {
        if (this._dlg != null) return getDlg().getText();
        return null;
    }

 }
