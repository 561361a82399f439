package Computation.Ihm;

import Computation.Bank.CmdRenameBankObject;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The case analyses of the bank of a document, one a row, with some of their parameters.
 * A value typed in a cell becomes the undoable command given by
 * {@link #getModificationCommand(Object, Document, CaseAnalysis, CAParams, int)}.
 * Subclasses add columns after {@link #COL_LAST_COMPUTING}.
 */
public class CaseAnalysisTableModel extends AbstractTableModel implements TableModelWithColumnDefines {

  public final static int COL_NAME = 0;
  public final static int COL_LAST_COMPUTING = 1;

  private Document _doc;
  private final List<CaseAnalysis> _cases = new ArrayList<>();

  /** Lists the case analyses of the bank of the document that {@link #accept(CaseAnalysis)} keeps. */
  public void setDocument(Document doc) {
    _doc = doc;
    _cases.clear();
    if (doc != null && doc.getResultBank() != null) {
      _cases.addAll(doc.getResultBank().getAllCases(this::accept));
    }
    fireTableDataChanged();
  }

  public Document getDocument() {
    return _doc;
  }

  /** Case analyses shown by the table (all by default). */
  protected boolean accept(CaseAnalysis ca) {
    return true;
  }

  public CaseAnalysis getCaseAnalysis(int row) {
    return _cases.get(row);
  }

  @Override
  public int getRowCount() {
    return _cases.size();
  }

  @Override
  public int getColumnCount() {
    return 2;
  }

  @Override
  public String getColumnName(int col) {
    return switch (col) {
      case COL_NAME -> ResCvt.getString("GLOBAL_NAME");
      case COL_LAST_COMPUTING -> ResCvt.getString("GLOBAL_DATE");
      default -> "";
    };
  }

  @Override
  public Class<?> getColumnClass(int col) {
    return col == COL_LAST_COMPUTING ? Date.class : String.class;
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    return col == COL_NAME;
  }

  /** The cell is hidden (not only greyed) when it cannot be edited. */
  public boolean hideIfDisable(int row, int col) {
    return false;
  }

  /** A value may be typed for several selected rows at once. */
  public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
    return col != COL_NAME;
  }

  @Override
  public final Object getValueAt(int row, int col) {
    CaseAnalysis ca = _cases.get(row);
    return getValueAt(_doc, ca, ca.getParams(), col);
  }

  protected Object getValueAt(Document doc, CaseAnalysis ca, CAParams params, int col) {
    return switch (col) {
      case COL_NAME -> ca.getName();
      case COL_LAST_COMPUTING -> ca.getLastComputing();
      default -> null;
    };
  }

  @Override
  public void setValueAt(Object value, int row, int col) {
    CaseAnalysis ca = _cases.get(row);
    Command cmd = getModificationCommand(value, _doc, ca, ca.getParams(), col);
    if (cmd == null) {
      return;
    }
    cmd.firstdo();
    if (!cmd.noEffect()) {
      CmdRegister.DOC_REGISTER.addCommandUndo(_doc, cmd, getColumnName(col));
    }
    fireTableRowsUpdated(row, row);
  }

  /** The command setting the value typed in a cell, null when the column is not editable. */
  protected Command getModificationCommand(Object aValue, Document doc, CaseAnalysis ca, CAParams params, int col) {
    if (col == COL_NAME && aValue != null && !aValue.toString().isBlank()) {
      return new CmdRenameBankObject(doc, ca, aValue.toString());
    }
    return null;
  }
}
