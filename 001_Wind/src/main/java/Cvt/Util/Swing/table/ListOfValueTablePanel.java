/*
 * Builds an editable grid of values with a toolbar for adding, inserting and removing rows and
 * columns, and for pasting HTML tables from the clipboard. doCreate builds the table, a column
 * selection model, the toolbar and the layout. init must then supply the model, because
 * updateActions and most actions read it. Each toolbar action is stored by key in the actions map,
 * which updateActions uses to show or hide the column buttons and to enable insertion for the
 * selected column. Insertion bounds come from the model when it implements WithColumnsInsertable,
 * and from the column count otherwise.
 */
package Cvt.Util.Swing.table;

import Cvt.Action.GrifAbstractAction;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.GroupableHeader.EditableTableHeader;
import Util.Xml.HtmlTableHandlerForJTableUtils;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;
import Util.Xml.HtmlTableUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

public class ListOfValueTablePanel extends CvtJPanel
{
  /**
   * Created by doCreate, so it is null until that method has run.
   */
  @Getter(AccessLevel.PUBLIC)
  protected CvtJXTable table;
  /**
   * Set by init; getMaxColInsertIdx dereferences it, so init must come before any column action or
   * updateActions call.
   */
  protected CvtDefaultTableModel model;
  /**
   * When non-null, every new cell and every new row uses this value instead of the model's
   * per-column default.
   */
  @Setter(AccessLevel.PUBLIC)
  private Object defaultValue = null;
  /**
   * Read each time it is used: it gates header editing and, in updateActions, the visibility of
   * the four column actions.
   */
  @Setter(AccessLevel.PUBLIC)
  private boolean withColumnEdition = false;
  /**
   * Marks column 0 as a row index: the selection model keeps that column out of selections, and
   * row deletion renumbers it.
   */
  @Setter(AccessLevel.PUBLIC)
  private boolean withIdxCol = false;
  /**
   * Must be set before doCreate to reach the toolbar; addAction leaves a null action out of the
   * map.
   */
  @Setter(AccessLevel.PUBLIC)
  protected GrifAbstractAction xlsImportAction;
  /**
   * Keyed by action key; updateActions looks up four fixed keys, so createButtonsPanel must have
   * registered those actions first.
   */
  protected Map<String, GrifAbstractAction> actions = new LinkedHashMap<>();

  /**
   * @param modelColIdx indice de la colonne du modèle
   * @return la valeur par défaut de la colonne
   */
  protected Object getDefaultValue(int modelColIdx)
  {
    if (defaultValue != null)
    {
      return defaultValue;
    }
    // With no model yet, the fallback is the string "0.0" rather than a model-built default.
    return model == null ? "0.0" : model.createDefaultObject(modelColIdx);
  }

  public void doCreate()
  {
    // Anonymous subclass: header editing follows this panel's flag, and keyboard paste uses the
    // same handler as the toolbar paste.
    table = new CvtJXTable()
    {
      @Override
      protected CvtJTableHeader createDefaultTableHeader()
      {
        return new EditableTableHeader(columnModel, this)
        {
          @Override
          protected boolean isModifiableColumn(int modelCol)
          {
            // A header can be edited only when column edition is on and the superclass also allows
            // that column.
            return ListOfValueTablePanel.this.withColumnEdition && super.isModifiableColumn(modelCol);
          }
        };
      }

      @Override
      public HtmlTableHandlerForTableModel getHtmlTableHandlerForTableModel(int startingRow, int startingCol)
      {
        // on crée notre handler
        HtmlTableHandlerForTableModel pasteHandler = ListOfValueTablePanel.this.createPasteHandler(this);
        // The handler is built at (0,0); these calls move its start to the cell where the paste
        // begins.
        pasteHandler.getParams()
            .setStartingRowInJTable(startingRow)
            .setStartingColInJTable(startingCol);
        return pasteHandler;
      }
    };

    table.activateClipboardPaste();
    table.setStringAlphaNumeric(true);
    // permet de sélectionner soit une valeur soit une ligne->
    table.setColumnSelectionAllowed(false);
    // ne peux pas sélectionner index des lignes
    ListSelectionModel selectionModel = new DefaultListSelectionModel()
    {
      @Override
      public void setSelectionInterval(int index0, int index1)
      {
        // With no index column, every selection request passes through unchanged.
        if (!withIdxCol)
        {
          super.setSelectionInterval(index0, index1);
          return;
        }
        // If the table has only the index column, or the request is for column 0 alone, the
        // request is ignored and the previous selection stays.
        if (table.getColumnCount() == 1 || index0 == 0 && index1 == 0)
        {
          // ne peux pas sélectionner index des lignes mais seulement la valeur
          // unique
          return;
        }
        // Column 0 is moved to 1 at either end, so a request for (0,3) becomes (1,3).
        int newIndex0 = index0 == 0 ? 1 : index0;
        int newIndex1 = index1 == 0 ? 1 : index1;
        super.setSelectionInterval(newIndex0, newIndex1);
      }
    };
    table.getColumnModel().setSelectionModel(selectionModel);
    JScrollPane scrolPane = new CvtJScrollPane(table);
    table.setPreferredScrollableViewportSize(new Dimension(200, 200));
    // Each column selection change re-evaluates which insert buttons are enabled.
    table.getColumnModel().getSelectionModel().addListSelectionListener(e -> updateActions());
    // JToolBar création
    CvtJToolBar toolBar = createButtonsPanel();
    this.setPreferredSize(new Dimension(200, 200));
    // The toolbar takes row 0 and stretches only horizontally; the scroll pane in row 1 takes all
    // remaining space.
    this.add(toolBar,
        new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.EAST));
    this.add(scrolPane,
        new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.EAST));
  }

  /**
   * @param model le modèle
   */
  public void init(CvtDefaultTableModel model)
  {
    this.model = model;
    table.setModel(this.model);
    CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter(this.model);
    // Sorting is turned off in the column filter for this table.
    colFilter.setSortActivated(false);
    table.setColumnFilter(colFilter);
    // Sets the initial visibility and enabled state now that the model exists.
    updateActions();
  }

  /**
   * @param args la liste arguments
   * @param cols le nombre de colonnes
   * @param addRowIdx faut-il ajouter un index de ligne ?
   * @param limitRows limite au nombre de lignes donné (affichage)
   * @return les lignes
   */
  public static List<List<Object>> makeRows(List<?> args, int cols, boolean addRowIdx, int limitRows)
  {
    // The default mapper calls toString, so a null element raises NullPointerException.
    return makeRows(args, cols, addRowIdx, limitRows, (colIdx, value) -> value.toString());
  }

  /**
   * @param args la liste arguments
   * @param cols le nombre de colonnes
   * @param addRowIdx faut-il ajouter un index de ligne ?
   * @param limitRows limite au nombre de lignes donné (affichage)
   * @param valueMapper mapper
   * @return les lignes
   */
  public static List<List<Object>> makeRows(List<?> args, int cols, boolean addRowIdx,
      int limitRows, BiFunction<Integer, Object, Object> valueMapper)
  {
    int values = args.size();
    // rows is the ceiling of values/cols: with 7 values and 3 columns, rest is 1 and rows is 3.
    // When cols is zero or less, rows equals values, but the column loops add no cells.
    int rest = cols > 0 ? values % cols : 0;
    int rows;
    if (rest != 0)
    {
      rows = values / cols + 1;
    }
    else if (cols > 0)
    {
      rows = (values / cols);
    }
    else
    {
      rows = values;
    }
    boolean broken = false;
    List<List<Object>> datas = new ArrayList<>();

    // Emits every row except the last, which is built below because it may be partial.
    for (int i = 0; i < rows - 1; i++)
    {
      List<Object> row = new ArrayList<>();
      if (addRowIdx)
      {
        row.add(String.valueOf(i + 1));
      }
      for (int j = 0; j < cols; j++)
      {
        row.add(valueMapper.apply(j, args.get(i * cols + j)));
      }
      datas.add(row);

      // Truncates once i+3 reaches limitRows, provided full rows remain before the last. With
      // limitRows 5 and 10 rows, it stops at i=2, giving 3 rows, one "..." row and the last row.
      if (limitRows > 0 && i + 3 >= limitRows && i < rows - 2)
      {
        broken = true;
        break;
      }
    }

    // The marker row fills every cell, index included, with "...".
    if (broken)
    {
      List<Object> row = new ArrayList<>();
      if (addRowIdx)
      {
        row.add("...");
      }
      for (int j = 0; j < cols; j++)
      {
        row.add("...");
      }
      datas.add(row);
    }

    // The last row is added for any non-empty list. Its index is the true row count, even after
    // truncation.
    if (values != 0)
    {
      List<Object> row = new ArrayList<>();
      if (addRowIdx)
      {
        row.add(String.valueOf(rows));
      }
      if (rest == 0)
      {
        for (int j = 0; j < cols; j++)
        {
          row.add(valueMapper.apply(j, args.get((rows - 1) * cols + j)));
        }
      }
      else
      {
        // A partial last row takes the remaining values, then pads with "" passed through the
        // mapper. With 7 values and 3 columns it holds args[6], then padding in columns 1 and 2.
        for (int j = 0; j < rest; j++)
        {
          row.add(valueMapper.apply(j, args.get((rows - 1) * cols + j)));
        }
        for (int j = rest; j < cols; j++)
        {
          row.add(valueMapper.apply(j, ""));
        }
      }
      datas.add(row);
    }
    return datas;
  }

  /**
   * @param action l'action
   * @return l'action
   */
  private GrifAbstractAction addAction(GrifAbstractAction action)
  {
    if (action != null)
    {
      // A later action with the same key replaces the earlier one in the map.
      actions.put(action.getKey(), action);
    }
    return action;
  }

  /**
   * @return toolbar
   */
  protected CvtJToolBar createButtonsPanel()
  {
    // Argument order sets the order on the toolbar; each action is registered in the map as it is
    // created.
    return new CvtJToolBar(
        addAction(createAddMultipleCols(table)),
        addAction(createAddLeftAction(table)),
        addAction(createAddRightAction(table)),
        addAction(createRemoveColsAction(table)),
        "CvtJToolBar_Glue",
        addAction(createAddMultipleRows()),
        addAction(createDelRowAction(table)),
        "CvtJToolBar_Glue",
        addAction(createPasteAction(table)),
        addAction(xlsImportAction));
  }

  /**
   * Mise à jour des actions sur la toolBar
   */
  protected void updateActions()
  {
    // The four column actions are visible only when column edition is on.
    actions.get("GLOBAL_ADD_COLS").setVisible(withColumnEdition);
    actions.get("GLOBAL_REMOVE_COL").setVisible(withColumnEdition);
    actions.get("GLOBAL_INSERT_COL_LEFT").setVisible(withColumnEdition);
    actions.get("GLOBAL_INSERT_COL_RIGHT").setVisible(withColumnEdition);
    // Contrôle des conditions pour ajouter une colonne
    int colSel = table.getSelectedColumn();
    // With no selection, colSel is -1 and JTable returns -1 here too.
    int modelCol = table.convertColumnIndexToModel(colSel);
    // Left insert allows [min, max+1] and right insert allows [min-1, max]. Take a plain 3-column
    // model (min 0, max 2) with no selection: -1 disables left and enables right.
    boolean canAddColLeft = modelCol >= getMinColInsertIdx() && modelCol <= getMaxColInsertIdx() + 1;
    boolean canAddColRight = modelCol >= getMinColInsertIdx() - 1 && modelCol <= getMaxColInsertIdx();
    actions.get("GLOBAL_INSERT_COL_LEFT").setEnabled(canAddColLeft);
    actions.get("GLOBAL_INSERT_COL_RIGHT").setEnabled(canAddColRight);
    revalidate();
  }

  /**
   * @param modelCol indice du modèle
   * @return la condition
   */
  protected boolean isModifiableColumn(int modelCol)
  {
    if (model instanceof WithColumnsInsertable)
    {
      // Without that interface, every column counts as modifiable.
      return ((WithColumnsInsertable) model).isModifiableColumn(modelCol);
    }
    return true;
  }

  /**
   * @return l'indice maxi possible
   */
  protected int getMaxColInsertIdx()
  {
    if (model instanceof WithColumnsInsertable)
    {
      return ((WithColumnsInsertable) model).getMaxColInsertIdx();
    }
    // Without that interface, insertion can go up to the last model column.
    return model.getColumnCount() - 1;
  }

  /**
   * @return l'indice mini possible
   */
  protected int getMinColInsertIdx()
  {
    if (model instanceof WithColumnsInsertable)
    {
      return ((WithColumnsInsertable) model).getMinColInsertIdx();
    }
    return 0;
  }

  /**
   * @return crée l'action
   */
  protected GrifAbstractAction createAddMultipleRows()
  {
    return new GrifAbstractAction("GLOBAL_ADD_ROWS", ResIcon.getIcon("ROW_ADD"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Asks for a count, then appends that many rows through addEmptyLineEx.
        doMultipleAdd(
            ResCvt.getString("GLOBAL_ADD_ROWS_MF"),
            ResCvt.getString("GLOBAL_ADD_ROWS"),
            "GLOBAL_ADD_ROWS_CONFIRM_MF",
            ListOfValueTablePanel.this::addEmptyLineEx
          );
      }
    };
  }

  /**
   * @param table la table
   * @return l'action
   */
  protected GrifAbstractAction createDelRowAction(JTable table)
  {
    return new GrifAbstractAction("GLOBAL_REMOVE_ROW", ResIcon.getIcon("ROWS_DELETE"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // The cast requires a CvtDefaultTableModel, otherwise it throws ClassCastException.
        CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
        int[] rows = table.getSelectedRows();
        if (rows.length == 0)
        {
          // With no row selected, the only feedback is a beep.
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        int startIdx = 0;
        if (withIdxCol)
        {
          // Récupération de la valeur de la série indexée
          startIdx = Integer.parseInt(tableModel.getValueAt(0, 0).toString());
        }
        tableModel.removeRows(rows);
        if (withIdxCol)
        {
          for (int i = 0; i < tableModel.getRowCount(); i++)
          {
            tableModel.setValueAt(startIdx + i, i, 0);
          }
        }
        tableModel.fireTableDataChanged();
      }
    };
  }

  /**
   * @param table la table
   * @return l'action
   */
  protected GrifAbstractAction createPasteAction(JTable table)
  {
    return new GrifAbstractAction("GLOBAL_TABLE_PASTE", ResIcon.getIcon("paste.gif"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Le modèle où on va coller les données
        CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
        StringBuilder clipboard = new StringBuilder();
        // Only an HTML table on the clipboard is used; any other content is ignored without a
        // message.
        boolean html = HtmlTableUtilities.getSystemClipboardHTMLTable(clipboard);
        if (!html)
        {
          return;
        }
        // On efface l'existant
        ListOfValueTablePanel.this.resetModel();
        // on crée notre handler
        HtmlTableHandlerForTableModel handler = ListOfValueTablePanel.this.createPasteHandler(table);
        try
        {
          handler.process(new StringReader(clipboard.toString()));
        }
        catch (Exception ex)
        {
          // If parsing fails, the handler's messages are shown; rows already added stay, and the
          // structure change below still fires.
          GRIFMessagesBox.showMessages(table, handler.getMessages());
        }
        tableModel.fireTableStructureChanged();
      }
    };
  }

  /**
   * @param table la table
   * @return créé un handler
   */
  protected HtmlTableHandlerForTableModel createPasteHandler(JTable table)
  {
    // The handler starts at (0,0) and may add rows and columns so the pasted grid fits.
    return HtmlTableHandlerForJTableUtils.createPasteHandler(table, new HtmlTablePasteParams(0, 0).setAutoAddCol(true).setAutoAddRow(true));
  }

  /**
   * @param table la table
   * @return l'action
   */
  protected final GrifAbstractAction createAddMultipleCols(JTable table)
  {
    return new GrifAbstractAction("GLOBAL_ADD_COLS", ResIcon.getIcon("COL_ADD"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doMultipleAdd(
            ResCvt.getString("GLOBAL_ADD_COLS_MF"),
            ResCvt.getString("GLOBAL_ADD_COLS"),
            "GLOBAL_ADD_COLS_ADD_CONFIRM_MF",
            () -> {
              CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
              // A new column goes just after the last insertable column, which is the end only
              // when the model sets no limit.
              int colIdx = getMaxColInsertIdx() + 1;
              // The inner makeNewRow takes the default value and the count of non-empty rows; the
              // outer one takes "" and the full row count.
              tableModel.addColumn(colIdx, "", CvtDefaultTableModel
                  .makeNewRow(CvtDefaultTableModel
                      .makeNewRow(getDefaultValue(colIdx), tableModel.getRowCountNotEmpty()), "", tableModel.getRowCount()));
            });
      }
    };
  }

  /**
   * @param boxStr le message d'information
   * @param boxTitle le titre du message
   * @param boxConfirm le titre du message de confirmation
   * @param run le traitement
   */
  private void doMultipleAdd(String boxStr, String boxTitle, String boxConfirm, Runnable run)
  {
    String res = CvtOptionPane.showInputDialog(this, boxStr, boxTitle, JOptionPane.QUESTION_MESSAGE);
    // A null result means the dialog was cancelled, and nothing is added.
    if (res == null)
    {
      return;
    }
    int nb = 1;
    try
    {
      // Non-numeric input, or a count below 1, shows the same error and adds nothing.
      nb = Integer.parseInt(res);
    }
    catch (Exception ex)
    {
      CvtOptionPane.showMessageDialog(this, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
      return;
    }
    if (nb < 1)
    {
      CvtOptionPane.showMessageDialog(this, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
      return;
    }
    // A count above 50 needs confirmation, with the count formatted into the message.
    if (nb > 50)
    {
      int confirm = CvtOptionPane.showConfirmDialog(this, ResCvt.msgFormat(boxConfirm, nb));
      if (confirm != JOptionPane.OK_OPTION)
      {
        return;
      }
    }
    // Each run adds a single row or column, so the work is repeated nb times.
    for (int i = 0; i < nb; i++)
    {
      run.run();
    }
  }

  /**
   * @param table la table
   * @return l'action
   */
  protected final GrifAbstractAction createAddLeftAction(JTable table)
  {
    return new GrifAbstractAction("GLOBAL_INSERT_COL_LEFT", ResIcon.getIcon("insertColLeft"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
        int colSel = table.getSelectedColumn();
        int modelCol = table.convertColumnIndexToModel(colSel);
        // Insertion never goes before the minimum index. With no selection (-1) and a minimum of
        // 1, the column goes in at index 1.
        modelCol = Math.max(getMinColInsertIdx(), modelCol);
        tableModel.addColumn(modelCol, "", CvtDefaultTableModel
            .makeNewRow(CvtDefaultTableModel
                .makeNewRow(getDefaultValue(modelCol), tableModel.getRowCountNotEmpty()), "", tableModel.getRowCount()));
      }
    };
  }

  /**
   * @param table la table
   * @return l'action
   */
  protected final GrifAbstractAction createAddRightAction(JTable table)
  {
    return new GrifAbstractAction("GLOBAL_INSERT_COL_RIGHT", ResIcon.getIcon("insertColRight"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
        int colSel = table.getSelectedColumn();
        int modelCol = table.convertColumnIndexToModel(colSel);
        // With no selection the column goes after the last insertable column. A selection past the
        // maximum is clamped: with max 4 and column 6 selected, the column goes in at 5.
        if (modelCol < 0)
        {
          modelCol = getMaxColInsertIdx();
        }
        else
        {
          modelCol = Math.min(getMaxColInsertIdx(), modelCol);
        }
        tableModel.addColumn(modelCol + 1, "", CvtDefaultTableModel
            .makeNewRow(CvtDefaultTableModel
                .makeNewRow(getDefaultValue(modelCol + 1), tableModel.getRowCountNotEmpty()), "", tableModel.getRowCount()));
      }
    };
  }

  /**
   * @param table la table
   * @return l'action
   */
  protected final GrifAbstractAction createRemoveColsAction(JTable table)
  {
    return new GrifAbstractAction("GLOBAL_REMOVE_COL", ResIcon.getIcon("COLS_DELETE"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
        int[] colSel = table.getSelectedColumns();
        if (colSel == null || colSel.length == 0)
        {
          return;
        }
        List<Integer> modelCols = new ArrayList<>();
        for (int j : colSel)
        {
          int modelCol = table.convertColumnIndexToModel(j);
          // Non-modifiable columns are dropped without a message; if none are left, no
          // confirmation is asked.
          if (isModifiableColumn(modelCol))
          {
            modelCols.add(modelCol);
          }
        }
        if (modelCols.isEmpty())
        {
          return;
        }
        // Demande de confirmation à l'utilisateur
        int confirm = CvtOptionPane.showConfirmDialog(ListOfValueTablePanel.this, ResCvt.getString("GLOBAL_REMOVE_COL_CONFIRM"));
        if (confirm != JOptionPane.OK_OPTION)
        {
          return;
        }
        // tri des colonnes puis suppression en partant de la fin
        Collections.sort(modelCols);
        for (int i = modelCols.size() - 1; i >= 0; i--)
        {
          // Each column still passes the canColumnBeDeleted hook after the user has confirmed.
          if (canColumnBeDeleted(modelCols.get(i)))
          {
            tableModel.removeColumn(modelCols.get(i));
          }
        }
      }
    };
  }

  protected void resetModel()
  {
    CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
    // on efface la table
    tableModel.clearRows();
  }

  /**
   * Ajoute une ligne remplie avec la valeur par défaut
   */
  protected void addEmptyLineEx()
  {
    if (table.getModel() instanceof CvtDefaultTableModel)
    {
      CvtDefaultTableModel tableModel = (CvtDefaultTableModel) table.getModel();
      // Without a default value, the model builds the row and places it after the non-empty rows.
      // Otherwise a row of copies, one per column, goes at the end.
      if (defaultValue == null)
      {
        tableModel.addRowAfterNotEmpty(tableModel.createRowWithDefaultValue());
      }
      else
      {
        List<Object> newRow = CvtDefaultTableModel.makeNewRow(defaultValue, tableModel.getColumnCount());
        tableModel.addRow(newRow);
      }
    }
  }

  /**
   * @param idxCol indice
   * @return la condition
   */
  public boolean canColumnBeDeleted(int idxCol)
  {
    // Hook for subclasses; this one allows every column.
    return true;
  }

  /**
   * A model implementing this limits which columns can be removed and where new columns may be
   * inserted.
   */
  public static interface WithColumnsInsertable
  {
    /**
     * @param modelCol indice du modèle
     * @return la condition
     */
    boolean isModifiableColumn(int modelCol);

    /**
     * @return max
     */
    int getMaxColInsertIdx();

    /**
     * @return min
     */
    int getMinColInsertIdx();
  }
}
