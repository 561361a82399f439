/*
 * Builds a one-row dialog table over copies of the first logical's cell values. When the dialog is
 * accepted, it compares each cell with its starting value. For each changed column it runs the
 * table model's modification command on every kept logical and collects them in _cmds. Undo and
 * redo replay that array. Columns come from the type's edit panel, mapped from view to model
 * indices when only visible columns are used.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLog;

import Util.Exception.GrifException;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Edits at once the logicals of the graphs worked on (of the type of the first one): a row holding
 * the columns of their table (all, or those shown) starts with the values of the first logical;
 * each value changed is given to every logical.
 */
public class CmdMultiEditFromSelection extends AbstractContextualCommand
{
  private final boolean _onVisibleCols;
  private final CmdArray _cmds;

  public CmdMultiEditFromSelection (Document doc, boolean onVisibleCols)
  {
    super(doc);
    _onVisibleCols = onVisibleCols;
    _cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo ()
  {
    // Every early return (no logical, no panel, no column, dialog cancelled) thus leaves the
    // command without effect. The last line recomputes it from the commands actually run.
    withoutEffect = true;
    List<Logical> logs = new ArrayList<>();
    // Logicals of another data type are skipped. For example, a selection A1, B1, A2 keeps A1 and
    // A2.
    for (Logical log : getSelectedLogs())
      if (logs.isEmpty() || log.getDataType() == logs.get(0).getDataType())
        logs.add(log);
    Appl appl = _doc.getAppl();
    PanelEditLog panel = logs.isEmpty() || appl == null ? null : appl.getTabbedPanelEdit(logs.get(0).getDataType());
    if (panel == null)
      return;
    ModelTableLog model = panel.getModel();
    List<Integer> rows = new ArrayList<>();
    for (Logical log : logs)
      rows.add(model.indexOf(log));
    List<Integer> cols = new ArrayList<>();
    JTable table = panel.getTable();
    // With visible columns, a view index is turned into a model index. For example, view column 0
    // may be model column 3 after a reorder.
    int nb = _onVisibleCols ? table.getColumnCount() : model.getColumnCount();
    for (int i = 0; i < nb; i++)
    {
      int col = _onVisibleCols ? table.convertColumnIndexToModel(i) : i;
      // A column is offered only when the first row is non-negative, its cell is editable, and the
      // model allows editing all the rows together.
      if (rows.get(0) >= 0 && model.isCellEditable(rows.get(0), col) && model.isMultipleEditAllowed(col, rows))
        cols.add(col);
    }
    if (cols.isEmpty())
      return;
    Object[] initial = new Object[cols.size()];
    Object[] values = new Object[cols.size()];
    // initial keeps the starting values, so only the columns the user actually changed are
    // applied.
    for (int i = 0; i < cols.size(); i++)
      initial[i] = values[i] = model.getValueAt(rows.get(0), cols.get(i));
    // Edits write into values only. Column names and classes are those of the model's columns.
    JTable edit = new JTable(new AbstractTableModel()
    {
      private static final long serialVersionUID = 1L;

      @Override
      public int getRowCount ()
      {
        return 1;
      }

      @Override
      public int getColumnCount ()
      {
        return cols.size();
      }

      @Override
      public String getColumnName (int column)
      {
        return model.getColumnName(cols.get(column));
      }

      @Override
      public Class<?> getColumnClass (int column)
      {
        return model.getColumnClass(cols.get(column));
      }

      @Override
      public boolean isCellEditable (int row, int column)
      {
        return true;
      }

      @Override
      public Object getValueAt (int row, int column)
      {
        return values[column];
      }

      @Override
      public void setValueAt (Object value, int row, int column)
      {
        values[column] = value;
      }
    })
    {
      private static final long serialVersionUID = 1L;

      @Override
      public TableCellEditor getCellEditor (int row, int column)
      {
        // The first logical's editor is used for the whole column, or JTable's default when the
        // model gives none.
        TableCellEditor editor = model.getCellEditor(rows.get(0), cols.get(column));
        return editor != null ? editor : super.getCellEditor(row, column);
      }

      @Override
      public TableCellRenderer getCellRenderer (int row, int column)
      {
        TableCellRenderer renderer = model.getCellRenderer(rows.get(0), cols.get(column));
        return renderer != null ? renderer : super.getCellRenderer(row, column);
      }
    };
    BoxDialogEXPanel content = new BoxDialogEXPanel()
    {
      private static final long serialVersionUID = 1L;

      @Override
      public String getTitle ()
      {
        return ResCvt.getString("DLG_MULTIEDIT");
      }

      @Override
      public void doCreate ()
      {
        CvtJScrollPane jsp = new CvtJScrollPane(edit);
        // 120 pixels per column, capped at 800. For example, 5 columns give 600 and 8 give 800.
        jsp.setPreferredSize(new Dimension(Math.min(800, 120 * cols.size()), 60));
        add(jsp, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
      }

      @Override
      public void copyFromCtrl ()
      {
        // Stops an edit in progress, so a value still being typed reaches values.
        if (edit.isEditing())
          edit.getCellEditor().stopCellEditing();
      }
    };
    if (!new DefaultBoxDialogEx(getComponent(), content).DoModal())
      return;
    try
    {
      for (int i = 0; i < cols.size(); i++)
        if (!Objects.equals(initial[i], values[i]))
          for (Logical log : logs)
          {
            // Each logical gets its own copy of the value from cloneValue. Columns whose model
            // gives no command are skipped.
            CmdLogModifier cmd = model.getModificationCommand(model.cloneValue(values[i], log, cols.get(i)), log, cols.get(i));
            if (cmd != null)
            {
              cmd.firstdo();
              _cmds.add((Command) cmd);
            }
          }
    }
    catch (GrifException e)
    {
      // A GrifException ends the loop early. Commands already run stay in _cmds and count for
      // withoutEffect.
      GRIFMessagesBox.showMessages(getComponent(), e.getGrifMessages());
    }
    withoutEffect = _cmds.noEffect();
  }

  @Override
  public void undo ()
  {
    _cmds.undo();
  }

  @Override
  public void redo ()
  {
    _cmds.redo();
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}
