/*
 * Base for cell editors that edit a value in a dialog opened from the cell. On each edit request
 * it prepares the cell's text field, fetches and places the dialog for the target window, then
 * lets a subclass load the value into that dialog; the value handed to the table is whatever the
 * subclass reads back. Subclasses create dialogs, cached per window; stopping or cancelling only
 * hides the current one.
 */
package Util.Swing.Table.Editor;

import Util.CvtDesktop;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public abstract class DialogTableCellEditor extends CvtDefaultCellEditor
{

    @Override
    public final Component getTableCellEditorComponent( JTable table, 
                                                        Object value, 
                                                        boolean isSelected, 
                                                        int row, 
                                                        int column )
    {
        // Order matters: the text field and the dialog must exist before a subclass fills the
        // dialog.
        initialiseTableCellComponent(table, value, row, column);
        initialiseDialogBox         (table, value, row, column);

        return this._comp;
    }

    public JDialog getDlg()                 { return this._dlg; }
    public void setParent(Window parent)    { this._parent = parent;}

    protected abstract void initialiseDialogBox(JTable table, Object value, int row, int column);

    protected JDialog       _dlg    = null;
    protected DialogTableCellComponent _comp   = null;
    private   Window        _parent;

    protected final void initialiseTableCellComponent(JTable table, Object value, int row, int column)
    {
        if (this._comp==null) this._comp = createDialogTableCellComponent();
        // A parent set through setParent overrides the window that contains the table.
        Window win = (this._parent!=null ? this._parent : SwingUtilities.getWindowAncestor(table));
        // The dialog is looked up only on the first edit; later edits reuse it even for another
        // window, and the field is told which dialog to open.
        if (this._dlg==null) {this._dlg = getBox(win, table, value, row, column); this._comp.setDlg(this._dlg);}
        CvtDesktop.setLocationRelativeTo(this._dlg, win);
    }

    protected DialogTableCellComponent createDialogTableCellComponent() { return new DialogTableCellComponent(); }

    protected HashMap<Window, JDialog> _editWindows = new HashMap<Window, JDialog>();

    protected JDialog getBox(Window win, JTable table, Object value, int row, int column)
    {
        // Keyed by window, so each window gets its own dialog; a null window is also a valid
        // HashMap key.
        JDialog box = this._editWindows.get(win);
        if (box==null)
        {
            box = createBox(win);
            this._editWindows.put(win, box);
        }
        return box;
    }

    protected abstract JDialog createBox(Window win);

    //------------------------------------------------------------------------
    @Override
    public void cancelCellEditing() { if (this._dlg!=null) this._dlg.setVisible(false); }

    //------------------------------------------------------------------------
    @Override
    public boolean stopCellEditing()
    {
        // Stopping always reports success, whether or not a dialog was hidden.
        if (this._dlg!=null) { this._dlg.setVisible(false); return true; }
        return true;
    }

    //------------------------------------------------------------------------
    @Override
    public final Object getCellEditorValue() { return retrieveObjectFromDialogBox(); }

    //------------------------------------------------------------------------
    protected abstract Object retrieveObjectFromDialogBox();

    //------------------------------------------------------------------------
    @Override
    public boolean isCellEditable(EventObject anEvent)
    {
        // Mouse events need a double click; keyboard and other events start editing directly.
        if(anEvent instanceof MouseEvent && ((MouseEvent)anEvent).getClickCount()<2)
            return false;

        return true;
    }

    //------------------------------------------------------------------------
    @Override
    public boolean shouldSelectCell(EventObject anEvent) { return true; }


}
