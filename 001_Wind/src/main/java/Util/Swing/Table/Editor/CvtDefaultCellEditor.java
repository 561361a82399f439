/*
 * Supplies listener bookkeeping for a table cell editor, leaving the value, the component and the
 * editing decisions to subclasses. Listeners sit in an EventListenerList, and one ChangeEvent
 * whose source is this editor is reused for every notification.
 */
package Util.Swing.Table.Editor;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public abstract class CvtDefaultCellEditor implements TableCellEditor
{
    private EventListenerList   _listeners  = new EventListenerList();
    private ChangeEvent         _evt        = new ChangeEvent(this);

    //------------------------------------------------------------------------
    @Override
    public final void addCellEditorListener(CellEditorListener l) { this._listeners.add(CellEditorListener.class, l); }

    //------------------------------------------------------------------------
    @Override
    public final void removeCellEditorListener(CellEditorListener l) { this._listeners.remove(CellEditorListener.class, l); }

    //------------------------------------------------------------------------
    public final void fireEditionStopped()
    {
        Object lists[] = this._listeners.getListenerList();
        // The list holds class and listener in pairs, so stepping down by two from the end reads
        // each listener at i+1, the most recently added first.
        for (int i=lists.length-2; i>=0; i-=2) ((CellEditorListener)lists[i+1]).editingStopped(this._evt);
    }

    //------------------------------------------------------------------------
    public void fireEditionCanceled()
    {
        Object lists[] = this._listeners.getListenerList();
        // Cancellation walks the pairs in the same last-added-first order.
        for (int i=lists.length-2; i>=0; i-=2) ((CellEditorListener)lists[i+1]).editingCanceled(this._evt);
    }

}
