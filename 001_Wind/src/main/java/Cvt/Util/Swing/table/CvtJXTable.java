package Cvt.Util.Swing.table;

import Cvt.Box.BoxFilterAndSearch;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilterUtils;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Filters;
import Util.Swing.Table.JTableWithOptionsTools;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Xml.HtmlTableHandlerForJTableUtils;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;
import Util.Xml.HtmlTableUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Table of the application: sortable, with a column filter (columns shown, their order and
 * widths, saved in options), a row filter set by the user (search text or filter box) combined
 * with one set by the program, paste from the clipboard and renderers chosen by column class.
 */
public class CvtJXTable extends JTable implements CvtJXTableColumnFilterUtils.JTableWithColFilter, CvtJXTableRowFilterUtils.JTableWithRowFilter, JTableWithOptionsTools {

    private static final String OPT_KEY = "Tables";

    private CvtJXTableColumnFilter _columnFilter;
    private RowFilter<? super TableModel, ? super Integer> _devRowFilter;
    private RowFilter<TableModel, Integer> _userRowFilter;
    private Filters _userFilters;
    private boolean _applyFilter = true;
    private boolean _stringAlphaNumeric = false;
    private boolean _allowCompletion = false;
    private boolean _editable = true;
    private Supplier<OptionsToolsInterface> _options;
    private String _optionId;

    public CvtJXTable() {
        super();
        init();
    }

    public CvtJXTable(TableModel model) {
        super(model);
        init();
    }

    private void init() {
        setAutoCreateRowSorter(false);
        setFillsViewportHeight(true);
        updateRowSorter();
    }

    // CLONE ////////////////////////////////////////////////////////////////

    @Override
    public CvtJXTable clone() {
        CvtJXTable clone = new CvtJXTable();
        clone.copy(this);
        return clone;
    }

    /**
     * Copies the model, filters and settings of {@code src}.
     */
    protected void copy(CvtJXTable src) {
        setModel(src.getModel());
        _stringAlphaNumeric = src._stringAlphaNumeric;
        _allowCompletion = src._allowCompletion;
        _editable = src._editable;
        _devRowFilter = src._devRowFilter;
        _userRowFilter = src._userRowFilter;
        _userFilters = src._userFilters;
        _applyFilter = src._applyFilter;
        if (src._columnFilter != null) {
            setColumnFilter(src._columnFilter.clone());
        }
        updateRowSorter();
    }

    // MODEL AND SORT ///////////////////////////////////////////////////////

    @Override
    public void setModel(TableModel model) {
        super.setModel(model);
        if (_columnFilter != null && _columnFilter.getModel() != model) {
            _columnFilter = null;
        }
        if (_columnFilter == null && model instanceof TableModelWithColFilter) {
            // the columns the model hides stay hidden
            setColumnFilter(new CvtJXTableColumnFilter(model, false));
        }
        updateRowSorter();
    }

    /**
     * Sorter of the rows of the tables of the application; strings can be sorted with their numbers
     * compared as numbers ("a2" before "a10"). An updated row is sorted and filtered again.
     */
    public static class CvtJXTableRowSorter<M extends TableModel> extends TableRowSorter<M> {
        private boolean _alphaNumeric;

        public CvtJXTableRowSorter(M model) {
            super(model);
            setSortsOnUpdates(true);
        }

        void setAlphaNumeric(boolean alphaNumeric) {
            _alphaNumeric = alphaNumeric;
        }

        @Override
        public Comparator<?> getComparator(int column) {
            if (_alphaNumeric && getModel().getColumnClass(column) == String.class) {
                return ALPHA_NUMERIC;
            }
            return super.getComparator(column);
        }

        @Override
        public boolean isSortable(int column) {
            M model = getModel();
            return !(model instanceof TableModelWithColFilter) || ((TableModelWithColFilter) model).isSortable(column);
        }
    }

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /** Compares strings with their sequences of digits compared as numbers. */
    static final Comparator<Object> ALPHA_NUMERIC = (o1, o2) -> {
        String s1 = String.valueOf(o1);
        String s2 = String.valueOf(o2);
        Matcher m1 = NUMBER.matcher(s1);
        Matcher m2 = NUMBER.matcher(s2);
        int i1 = 0;
        int i2 = 0;
        while (m1.find(i1) && m2.find(i2) && m1.start() - i1 == m2.start() - i2
                && s1.substring(i1, m1.start()).equalsIgnoreCase(s2.substring(i2, m2.start()))) {
            int cmp = new java.math.BigInteger(m1.group()).compareTo(new java.math.BigInteger(m2.group()));
            if (cmp != 0) {
                return cmp;
            }
            i1 = m1.end();
            i2 = m2.end();
        }
        return s1.substring(i1).compareToIgnoreCase(s2.substring(i2));
    };

    protected TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model) {
        return new CvtJXTableRowSorter<>(model);
    }

    private void updateRowSorter() {
        TableModel model = getModel();
        if (model == null) {
            return;
        }
        TableRowSorter<? extends TableModel> sorter = createDefaultRowSorter(model);
        if (sorter instanceof CvtJXTableRowSorter<?> cvtSorter) {
            cvtSorter.setAlphaNumeric(_stringAlphaNumeric);
        }
        setRowSorter(sorter);
        if (model instanceof TableModelWithColFilter colModel && colModel.getDefaultColSorted() >= 0
                && colModel.getDefaultColSorted() < model.getColumnCount()) {
            sorter.toggleSortOrder(colModel.getDefaultColSorted());
        }
        updateRowFilter();
    }

    public void setStringAlphaNumeric(boolean alphaNumeric) {
        _stringAlphaNumeric = alphaNumeric;
        if (getRowSorter() instanceof CvtJXTableRowSorter<?> sorter) {
            sorter.setAlphaNumeric(alphaNumeric);
            sorter.sort();
        }
    }

    // ROW FILTERS //////////////////////////////////////////////////////////

    /**
     * Sets the row filter of the program (always applied, never saved).
     */
    public void setDevRowFilter(RowFilter<?, ?> filter) {
        _devRowFilter = (RowFilter<? super TableModel, ? super Integer>) filter;
        updateRowFilter();
    }

    /**
     * Keeps the rows whose column {@code col} (all columns if negative) contains the regular
     * expression, ignoring case. A null or empty expression removes the filter.
     */
    @Override
    public void setUserRowFilter(String regexFilter, int col) {
        if (regexFilter == null || regexFilter.isEmpty()) {
            _userRowFilter = null;
        } else {
            String regex = "(?i)" + Pattern.quote(regexFilter);
            _userRowFilter = col < 0 ? RowFilter.regexFilter(regex) : RowFilter.regexFilter(regex, col);
        }
        _userFilters = null;
        updateRowFilter();
    }

    /**
     * Sets the filter made by the user in the filter box.
     */
    public void setUserRowFilter(Filters filters) {
        _userFilters = filters;
        _userRowFilter = filters == null ? null : new RowFilter<>() {
            @Override
            public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
                return filters.accept(entry.getModel(), entry.getIdentifier());
            }
        };
        updateRowFilter();
    }

    /** @return the row filter set by the user, null if none */
    public RowFilter<TableModel, Integer> getUserRowFilter() {
        return _userRowFilter;
    }

    /**
     * Switches the filtering of the rows on or off (while a model is being changed, for instance).
     */
    public void setApplyFilter(boolean applyFilter) {
        _applyFilter = applyFilter;
        updateRowFilter();
    }

    private void updateRowFilter() {
        if (!(getRowSorter() instanceof TableRowSorter<?> sorter)) {
            return;
        }
        List<RowFilter<Object, Object>> filters = new ArrayList<>();
        if (_applyFilter) {
            if (_devRowFilter != null) {
                filters.add((RowFilter<Object, Object>) (RowFilter<?, ?>) _devRowFilter);
            }
            if (_userRowFilter != null) {
                filters.add((RowFilter<Object, Object>) (RowFilter<?, ?>) _userRowFilter);
            }
        }
        ((TableRowSorter<TableModel>) sorter).setRowFilter(filters.isEmpty() ? null
                : (RowFilter<TableModel, Integer>) (RowFilter<?, ?>) RowFilter.andFilter(filters));
    }

    /**
     * @return the box to make the user filter, set with the columns of this table
     */
    public BoxFilterAndSearch getRowFilterBox() {
        return new BoxFilterAndSearch(SwingUtilities.getWindowAncestor(this), this, _userFilters);
    }

    // COLUMN FILTER ////////////////////////////////////////////////////////

    @Override
    public CvtJXTableColumnFilter getColumnFilter() {
        if (_columnFilter == null) {
            _columnFilter = new CvtJXTableColumnFilter(getModel());
        }
        return _columnFilter;
    }

    /**
     * Shows the columns selected by the filter, in its order and with its widths.
     */
    public void setColumnFilter(CvtJXTableColumnFilter filter) {
        _columnFilter = filter;
        if (filter == null) {
            createDefaultColumnsFromModel();
            return;
        }
        List<TableColumn> cols = new ArrayList<>();
        for (int i = 0; i < getModel().getColumnCount(); i++) {
            TableColumn col = new TableColumn(i);
            col.setHeaderValue(getModel().getColumnName(i));
            cols.add(col);
        }
        while (columnModel.getColumnCount() > 0) {
            columnModel.removeColumn(columnModel.getColumn(0));
        }
        for (Integer modelIdx : filter.getSelectedColumns()) {
            if (modelIdx >= 0 && modelIdx < cols.size()) {
                TableColumn col = cols.get(modelIdx);
                int width = filter.getColumnWidth(modelIdx);
                if (width > 0) {
                    col.setPreferredWidth(width);
                }
                columnModel.addColumn(col);
            }
        }
    }

    // OPTIONS //////////////////////////////////////////////////////////////

    /**
     * Saves the column filter of this table in the options given by {@code options}, under
     * {@code id}.
     */
    public void activateColumnWidthSaved(Supplier<OptionsToolsInterface> options, String id) {
        _options = options;
        _optionId = id;
    }

    private OptionsToolsInterface getOptions() {
        return _options == null ? null : _options.get();
    }

    /**
     * Reads back the column filter saved in the options, if any.
     */
    public void readProperties() {
        OptionsToolsInterface opts = getOptions();
        if (opts == null) {
            return;
        }
        Object cols = opts.getProperty(OPT_KEY, _optionId + ".Cols");
        if (cols != null && !cols.toString().isEmpty()) {
            CvtJXTableColumnFilter filter = new CvtJXTableColumnFilter(getModel());
            filter.readString(cols.toString());
            setColumnFilter(filter);
        }
    }

    @Override
    public void writeOptionColsFilter() {
        OptionsToolsInterface opts = getOptions();
        if (opts != null && _columnFilter != null) {
            opts.defineProperty(OPT_KEY, _optionId + ".Cols", "");
            opts.setProperty(OPT_KEY, _optionId + ".Cols", _columnFilter.writeString());
        }
    }

    public void writeOptionUserRowFilter() {
        OptionsToolsInterface opts = getOptions();
        if (opts != null) {
            opts.defineProperty(OPT_KEY, _optionId + ".Filter", "");
            opts.setProperty(OPT_KEY, _optionId + ".Filter", _userFilters == null ? "" : _userFilters.toString());
        }
    }

    public void writeOptionUserRowFilterActivate() {
        OptionsToolsInterface opts = getOptions();
        if (opts != null) {
            opts.defineProperty(OPT_KEY, _optionId + ".FilterActive", true);
            opts.setProperty(OPT_KEY, _optionId + ".FilterActive", _userRowFilter != null);
        }
    }

    // EDITION //////////////////////////////////////////////////////////////

    public void setEditable(boolean editable) {
        _editable = editable;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return _editable && super.isCellEditable(row, column);
    }

    /** Allows the completion of the texts typed in the cells. */
    public void setAllowCompletion(boolean allowCompletion) {
        _allowCompletion = allowCompletion;
    }

    /** Ends the current edition, keeping the value typed. */
    public void fireEditingStopped() {
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
    }

    /** Ends the current edition, dropping the value typed. */
    public void fireEditingCanceled() {
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
    }

    /**
     * @param mode a ListSelectionModel mode; rows only are selected
     */
    public void setSelectionModeCvt(int mode) {
        setSelectionMode(mode);
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(mode == ListSelectionModel.SINGLE_SELECTION ? false : getColumnSelectionAllowed());
    }

    /** @return the model index of the selected row, -1 if none */
    public int getSelectedRowInModel() {
        int row = getSelectedRow();
        return row < 0 ? -1 : convertRowIndexToModel(row);
    }

    /** @return the model indexes of the selected rows of {@code table} */
    public static int[] getSelectedRowsInModel(JTable table) {
        int[] rows = table.getSelectedRows();
        int[] res = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            res[i] = table.convertRowIndexToModel(rows[i]);
        }
        return res;
    }

    /**
     * Selects the cell in error and throws the error.
     */
    public static void throwError(String msg, JTable table, Object val, int row, int col) throws DialogException {
        throwError(msg, table, val, row, col, true);
    }

    /**
     * Selects the cell in error (and edits it if asked) and throws the error.
     */
    public static void throwError(String msg, JTable table, Object val, int row, int col, boolean edit) throws DialogException {
        if (row >= 0 && col >= 0 && row < table.getRowCount() && col < table.getColumnCount()) {
            table.requestFocus();
            table.changeSelection(row, col, false, false);
            if (edit) {
                table.editCellAt(row, col);
            }
        }
        throw new DialogException(val == null ? msg : msg + " : " + val, table);
    }

    // PASTE ////////////////////////////////////////////////////////////////

    /**
     * Ctrl+V pastes the table of the clipboard from the selected cell.
     */
    public void activateClipboardPaste() {
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK), "cvtPaste");
        getActionMap().put("cvtPaste", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                pasteFromClipboard();
            }
        });
    }

    private void pasteFromClipboard() {
        StringBuilder clipboard = new StringBuilder();
        if (!HtmlTableUtilities.getSystemClipboardHTMLTable(clipboard)) {
            return;
        }
        HtmlTableHandlerForTableModel handler = getHtmlTableHandlerForTableModel(Math.max(0, getSelectedRow()), Math.max(0, getSelectedColumn()));
        try {
            handler.process(new StringReader(clipboard.toString()));
        } catch (Exception ex) {
            GRIFMessagesBox.showMessages(this, handler.getMessages());
        }
        repaint();
    }

    /**
     * @return the handler pasting a table of the clipboard from this cell
     */
    public HtmlTableHandlerForTableModel getHtmlTableHandlerForTableModel(int startingRow, int startingCol) {
        HtmlTableHandlerForTableModel handler = HtmlTableHandlerForJTableUtils.createPasteHandler(this, new HtmlTablePasteParams(0, 0));
        handler.getParams().setStartingRowInJTable(startingRow).setStartingColInJTable(startingCol);
        return handler;
    }

    // RENDERING ////////////////////////////////////////////////////////////

    @Override
    protected CvtJTableHeader createDefaultTableHeader() {
        return new CvtJTableHeader(columnModel, this);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = getColumnCellRenderer(column);
        return renderer != null ? renderer : super.getCellRenderer(row, column);
    }

    /**
     * @param col view index of the column
     * @return the renderer of the column, chosen by the model or the class of the column
     */
    public TableCellRenderer getColumnCellRenderer(int col) {
        if (getModel() instanceof TableModelWithColumnDefines model) {
            TableCellRenderer renderer = model.getColumnCellRenderer(convertColumnIndexToModel(col));
            if (renderer != null) {
                return renderer;
            }
        }
        return CvtJXTableUtils.getColumnCellRenderer(getModel(), getColumnClass(col), false);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        TableCellEditor editor = getColumnCellEditor(column);
        if (editor == null && _allowCompletion && getAutoCompletionList(column) != null) {
            editor = new CvtStringCellEditorWithCompletion() {
                @Override
                public Collection<Object> getCompletionList() {
                    return getAutoCompletionList(column);
                }

                @Override
                protected DataManager getDataManager() {
                    return null;
                }
            };
        }
        return editor != null ? editor : super.getCellEditor(row, column);
    }

    /**
     * @param col view index of the column
     * @return the words proposed while typing in the column when completion is allowed, null for none
     */
    protected Collection getAutoCompletionList(int col) {
        return null;
    }

    /**
     * @param col view index of the column
     * @return the editor of the column, null for the default editor of its class
     */
    public TableCellEditor getColumnCellEditor(int col) {
        if (getModel() instanceof TableModelWithColumnDefines model) {
            return model.getColumnCellEditor(convertColumnIndexToModel(col));
        }
        return null;
    }

    /**
     * Reads a text pasted into the cell as a value of the class of its column.
     */
    public Object convertFromString(String value, int tableRowIdx, int tableColIdx) throws GrifException {
        return convertStringToModelObject(value, getColumnClass(tableColIdx));
    }

    /**
     * @return tooltip of the header of the column (view index), its name by default
     */
    public String getColumnToolTipHeader(int col) {
        return getColumnName(col);
    }

    /** Builds the renderers again (after a change of format). */
    public void updateRenderer() {
        revalidate();
        repaint();
    }

    /**
     * Releases the model and the filters of this table.
     */
    public void trash() {
        _devRowFilter = null;
        _userRowFilter = null;
        _columnFilter = null;
        setRowSorter(null);
    }

    // CONVERSIONS //////////////////////////////////////////////////////////

    /**
     * Writes a value of a model as text: collections as "a;b", maps as "k=v;k2=v2".
     * @param escape escapes the separators found in the texts
     */
    public static String convertModelObjectToString(Object value, boolean escape) {
        if (value == null) {
            return "";
        }
        if (value instanceof Map<?, ?> map) {
            StringJoiner sj = new StringJoiner(";");
            map.forEach((k, v) -> sj.add(esc(String.valueOf(k), escape) + "=" + esc(String.valueOf(v), escape)));
            return sj.toString();
        }
        if (value instanceof Collection<?> col) {
            StringJoiner sj = new StringJoiner(";");
            col.forEach(v -> sj.add(esc(String.valueOf(v), escape)));
            return sj.toString();
        }
        return value.toString();
    }

    private static String esc(String s, boolean escape) {
        return escape ? s.replace("\\", "\\\\").replace(";", "\\;").replace("=", "\\=") : s;
    }

    /**
     * Reads a text typed or pasted into a value of the class expected by the model.
     * @throws GrifException if the text is not a value of this class
     */
    public static Object convertStringToModelObject(String value, Class expectedClass) throws GrifException {
        if (value == null || expectedClass == null || expectedClass == String.class || expectedClass == Object.class) {
            return value;
        }
        String val = value.trim();
        try {
            if (expectedClass == Double.class || expectedClass == double.class) {
                return Double.valueOf(val.replace(',', '.'));
            }
            if (expectedClass == Float.class || expectedClass == float.class) {
                return Float.valueOf(val.replace(',', '.'));
            }
            if (expectedClass == Long.class || expectedClass == long.class) {
                return Long.valueOf(val);
            }
            if (expectedClass == Integer.class || expectedClass == int.class) {
                return Integer.valueOf(val);
            }
            if (expectedClass == Boolean.class || expectedClass == boolean.class) {
                return Boolean.valueOf(val);
            }
            if (expectedClass == CvtFloat.class) {
                return new CvtFloat(Double.parseDouble(val.replace(',', '.')));
            }
            if (expectedClass == CvtLong.class) {
                return new CvtLong(Long.parseLong(val));
            }
            if (expectedClass == CvtBool.class) {
                return new CvtBool(Boolean.parseBoolean(val));
            }
        } catch (NumberFormatException e) {
            throw new GrifException(value + " : " + e.getMessage(), e);
        }
        return value;
    }
}
