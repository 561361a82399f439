/*
 * Replaces the profile-table model so that double-clicking a profile-table row runs an edit
 * command instead of opening in-cell editing. createModelLog builds three nested anonymous
 * subclasses: the table model creates a delegate, the delegate creates a cell editor per column,
 * and the editor decides per event whether to edit in place. A double-click on an unlocked
 * QLogTabProfils row builds an OCmdEditTabProfils, executes it and registers it for undo. Both
 * history actions are returned as null.
 */
package Wind.Ui.Tables.PanelEdit;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import Petri12.Doc.QLogTabProfils;
import Petri12.Tables.QLogTabCellEditorProfil;
import Petri12.Tables.QModelTableTabProfilsTable;

import Petro.Cmd.OCmdEditTabProfils;
import Petro.Tables.OModelTableTabProfil;
import Petro.Tables.OPanelEditTabProfil;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class WPanelEditTabProfil extends OPanelEditTabProfil
{
   public WPanelEditTabProfil(Appl inAppl)
   {
      super(inAppl);
   }

   @Override
   protected void createModelLog()
   {
      // Stored in the inherited m_modelLog field, so the superclass uses this model.
      m_modelLog = new OModelTableTabProfil(m_appl)
      {
         @Override
         protected ModelTableLogDelegate createDelegateTable()
         {
            return new QModelTableTabProfilsTable(this)
            {
               @Override
               public TableCellEditor getColumnCellEditor(int modelColumn)
               {
                  // A new editor is built on every call; the second argument is passed as true.
                  return new QLogTabCellEditorProfil(this, true)
                  {
                     @Override
                     public boolean isCellEditable(EventObject anEvent)
                     {
                        if (anEvent instanceof MouseEvent)
                        {
                           MouseEvent me = (MouseEvent) anEvent;
                           // Single clicks and non-mouse events skip the command path and get the
                           // superclass decision.
                           if (me.getClickCount() >= 2)
                           {
                              JTable table = (JTable) me.getSource();
                              int row = table.rowAtPoint(me.getPoint());

                              Logical logValue = getLogical(row);
                              Document doc = getDoc();
                              if (doc != null)
                              {
                                 // Rows with no document, or whose logical is not a profile table,
                                 // fall through to the default behaviour.
                                 if (logValue instanceof QLogTabProfils)
                                 {
                                    QLogTabProfils tab = (QLogTabProfils) logValue;
                                    // Tables locked by the "Args" plugin also keep the default
                                    // behaviour.
                                    if (!tab.isLockedByPlugin("Args"))
                                    {

                                       OCmdEditTabProfils cmdEdit = new OCmdEditTabProfils(doc, tab);
                                       // The command runs at once through firstdo, then goes to
                                       // the document's undo list, so the edit can be undone.
                                       cmdEdit.firstdo();
                                       doc.addCommandUndo(cmdEdit);
                                       // Returning false stops the cell from entering in-place
                                       // editing after the command has handled the click.
                                       return false;
                                    }
                                 }
                              }
                           }
                        }

                        return super.isCellEditable(anEvent);
                     }
                  };
               }
            };
         }
      };
   }

   @Override
   protected GrifAbstractAction createHistoPrevAction()
   {
      // No previous/next history action is supplied; the next method does the same.
      return null;
   }

   @Override
   protected GrifAbstractAction createHistoNextAction()
   {
      return null;
   }
}
