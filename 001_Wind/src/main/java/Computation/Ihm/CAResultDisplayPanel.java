/*
 * Shows a results table split two ways: the left side lists the distinct values of a chosen
 * primary column, and the right side shows one tab per distinct value of a chosen secondary column
 * among the rows matching the primary selection. A single CvtJXTablePanelResult is shared by all
 * tabs. Whenever the primary selection, the secondary column or the selected tab changes, that
 * panel is moved into the selected tab's placeholder and given a row filter and hidden columns for
 * that tab. Each selector combo starts with an empty entry, so a column index is taken as the
 * selected index minus one. Event handlers detach all listeners while rebuilding and reattach them
 * afterwards, so the changes they make to the selectors, list or tabs do not re-enter them. The
 * table only appears after setTableModel has run, because that method creates the shared panel.
 */
package Computation.Ihm;

import Computation.Case.CATarget;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.CvtJXList;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.CvtEventQueue;
import Util.DigitsFormater;
import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.Table.Filter.ProxyRowFilter;
import Util.Swing.WithToolTip;
import Util.Swing.textComponent.JTextComponentHint;
import Util.Txt.TextWrapper;

import com.formdev.flatlaf.icons.FlatSearchIcon;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.RowFilter;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import lombok.Setter;

/**
 * Lays out the primary column and the secondary selector over the tabs in a horizontal split
 * inside a GridBagLayout.
 */
public class CAResultDisplayPanel extends CvtJPanel implements ICvtTabbedablePanel, LanguageChangeListener {


    /**
     * Model whose rows are split across the tabs; the selectors, list values and filters all read
     * it. setTableModel replaces it and substitutes an empty DefaultTableModel for null.
     */
    private TableModel      fullModel;
    private final JComboBox<String>        primarySelector;
    private final CvtJXList                primaryList;
    private final CvtJTextField            primarySearchJTF;
    private final JComboBox<String>        secondarySelector;
    /**
     * Placeholder panels, one per tab position, reused across rebuilds: ensureCapacity only grows
     * this list, and only the selected tab's placeholder holds the shared table panel.
     */
    private final List<JPanel> pseudoPanels;
    /**
     * Single table view moved between tabs by updateVisibleTab. It is null until setTableModel
     * runs, which trashes the previous view before creating one on the new model.
     */
    protected     CvtJXTablePanelResult uniqTablePanel;
    protected final JTabbedPane tabs;
    /**
     * When false, the selectors offer only the target, description and (secondary only) type
     * columns of a TargetTypePointTableModel, and the secondary selector is disabled. It is read
     * whenever the selector models are built.
     */
    @Setter
    protected boolean advancedOptions=true;

    /**
     * Rebuilds the selector models when the DebugMode property under Options differs between the
     * old and new application options.
     */
    private final OptionsToolsListener optionsToolsListener =new OptionsToolsListener(){
        @Override
        public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
            if (OptionToolsInterface.concernProperty(oldOpt, newOpt
                    ,"Options"
                    ,"DebugMode")){
                updateAdvancedMode();
            }
        }
    };
    // liste des écouteurs
    private EventListener primarySelectorListener = null;
    /**
     * Handlers are built once in createLayout and kept as fields, so addListeners and
     * removeListeners attach and detach the same instances.
     */
    private EventListener secondarySelectorListener = null;
    private EventListener primaryListListener = null;
    private EventListener primarySearchJTFListener = null;
    private EventListener tabsListener = null;

    /**
     * Builds the panel with no model; the selectors stay empty until setTableModel is called.
     */
    public CAResultDisplayPanel () {
        this (null);
    }

    /**
     * Creates the components, then runs createTabs and createLayout. createTabs runs before any
     * listener exists and, with uniqTablePanel still null, only adds one empty tab. The given
     * model is stored, but the selector combos are only filled by setTableModel or
     * updateAdvancedMode.
     */
    public CAResultDisplayPanel (TableModel model) {
        super (new GridBagLayout ());
        this.pseudoPanels = new ArrayList<> ();
        this.tabs = new JTabbedPane (JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        fullModel = model;
        this.primarySelector = new JComboBox<> ();
        // The primary list draws CATarget cells with CATargetRenderer and sorts them by
        // getUserFriendlyExport instead of the default comparator.
        primaryList = new CvtJXList ("?") {
            @Override
            public TableCellRenderer getColumnCellRenderer (int col) {
                if (CATarget.class.isAssignableFrom (getColumnClass (col)))
                    return new CATargetRenderer ();
                return super.getColumnCellRenderer (col);
            }

            @Override
            public TableRowSorter<? extends TableModel> createDefaultRowSorter (TableModel model) {
                return new CvtJXTable.CvtJXTableRowSorter<TableModel> (model) {
                    @Override
                    public Comparator<?> getComparator (int column) {
                        if (CATarget.class.isAssignableFrom (getModel ().getColumnClass (column)))
                            return Comparator.comparing (CATarget::getUserFriendlyExport);
                        return super.getComparator (column);
                    }
                };
            }
        };
        primaryList.setStringAlphaNumeric (true);
        primaryList.setPreferredScrollableViewportSize (new Dimension (150, 300));
        primarySearchJTF = new CvtJTextField (20);
        primarySearchJTF.installDecorator (new JTextComponentHint (primarySearchJTF, ResCvt.getString ("DLG_GLOBALACTION_SEARCH")));
        // The leading search icon is added only when the FlatLightLaf look and feel is active.
        if (ApplFrame.isFlatLightLaf ())
            primarySearchJTF.putClientProperty ("JTextField.leadingIcon", new FlatSearchIcon ());
        this.secondarySelector = new JComboBox<> ();
        createTabs ();
        createLayout ();
    }
    private void registerApplOptions(){
    }

    private void unregisterApplOptions(){

    }
    /**
     * Re-reads the DebugMode option, treating a missing application as false, and rebuilds both
     * selector models from the current model. Previous selections are restored by position, and
     * only when that position still exists in the new combo.
     */
    private void updateAdvancedMode(){
        Appl appl = Appl.getAppl();
        advancedOptions =appl!=null
                &&appl.getApplOptions().isProperty("Options"
                ,"DebugMode");
        int oldPrimarySelectorIdx = primarySelector.getSelectedIndex ();
        int oldSecondarySelectorIdx = secondarySelector.getSelectedIndex ();
        primarySelector.setModel(new ColumnComboBoxModel(fullModel,!advancedOptions,false));
        secondarySelector.setModel(new ColumnComboBoxModel(fullModel,!advancedOptions,true));
        secondarySelector.setEnabled(advancedOptions);
        if (oldPrimarySelectorIdx >= 0 && oldPrimarySelectorIdx < primarySelector.getItemCount ())
            primarySelector.setSelectedIndex (oldPrimarySelectorIdx);
        if (oldSecondarySelectorIdx >= 0 && oldSecondarySelectorIdx < secondarySelector.getItemCount ())
            secondarySelector.setSelectedIndex (oldSecondarySelectorIdx);

    }

    /**
     * Swaps in a new model, with null becoming an empty DefaultTableModel. The old table panel is
     * trashed, the list and selectors are emptied, and then the selectors are rebuilt with the old
     * indices restored by position. So combo index 2 stays selected if the new model has enough
     * columns, even when it now names a different column. uniqTablePanel is null during the
     * restore, so any updateVisibleTab reached then returns early. The new table panel is created
     * last.
     */
    public void setTableModel (TableModel model) {
        if (model==null) {
            model = new DefaultTableModel ();
            unregisterApplOptions();
        }else{
            registerApplOptions();
        }
        int oldPrimarySelectorIdx = primarySelector.getSelectedIndex ();
        int oldSecondarySelectorIdx = secondarySelector.getSelectedIndex ();

        if (uniqTablePanel!=null)
            uniqTablePanel.trash();
        uniqTablePanel = null;
        primaryList.setListData (new ArrayList<> ());
        primarySelector.setModel (new DefaultComboBoxModel<>());
        secondarySelector.setModel (new DefaultComboBoxModel<> ());
        fullModel = model;
        primarySelector.setModel(new ColumnComboBoxModel(fullModel,!advancedOptions,false));
        secondarySelector.setModel(new ColumnComboBoxModel(fullModel,!advancedOptions,true));
        secondarySelector.setEnabled(advancedOptions);
        if (oldPrimarySelectorIdx>=0 && oldPrimarySelectorIdx <primarySelector.getItemCount ())
            primarySelector.setSelectedIndex (oldPrimarySelectorIdx);
        if (oldSecondarySelectorIdx>=0 && oldSecondarySelectorIdx <secondarySelector.getItemCount ())
            secondarySelector.setSelectedIndex (oldSecondarySelectorIdx);

        uniqTablePanel = new CvtJXTablePanelResult (fullModel);
    }

    public TableModel getTableModel () {
        return fullModel;
    }

    public void setDigitsFormater(DigitsFormater df){
        if (uniqTablePanel!=null)
            uniqTablePanel.setDigitsFormater(df);
        primaryList.setDigitsFormater(df);
    }
    /**
     * Takes a model column index and selects col+1 to skip the empty first entry. The call is
     * ignored when the combo is too short; for example, col 3 needs at least 5 entries.
     */
    public void setPrimaryColumn (int col) {
        if (primarySelector.getItemCount ()>col+1)
            primarySelector.setSelectedIndex (col+1);
    }

    public void setSecondaryColumn (int col) {
        if (secondarySelector.getItemCount ()>col+1)
            secondarySelector.setSelectedIndex (col+1);
    }

    /**
     * Casts the stored handlers to their listener types, so createLayout must have assigned them
     * first.
     */
    public void addListeners () {
        primarySelector.addActionListener((ActionListener) primarySelectorListener);
        secondarySelector.addActionListener((ActionListener) secondarySelectorListener);
        primaryList.getSelectionModel ().addListSelectionListener((ListSelectionListener)primaryListListener);
        primarySearchJTF.getDocument ().addDocumentListener((DocumentListener) primarySearchJTFListener);
        tabs.addChangeListener ((ChangeListener)tabsListener);
    }

    /**
     * Handlers call this before changing the selectors, list or tabs and call addListeners
     * afterwards, so their own changes raise no further events.
     */
    public void removeListeners () {
        primarySelector.removeActionListener ((ActionListener) primarySelectorListener);
        secondarySelector.removeActionListener ((ActionListener) secondarySelectorListener);
        primaryList.getSelectionModel ().removeListSelectionListener ((ListSelectionListener) primaryListListener);
        primarySearchJTF.getDocument ().removeDocumentListener ((DocumentListener) primarySearchJTFListener);
        tabs.removeChangeListener ((ChangeListener) tabsListener);
    }

    /**
     * Builds the five handlers and attaches them. Then lays out the left column (selector, search
     * field, list) and the right panel in a split pane with the divider at 150 pixels.
     */
    private void createLayout () {
        // Fills the primary list with the sorted distinct values of the chosen column. Column 0
        // goes through computeListOfCATargetNames, while the empty entry clears the list and
        // rebuilds the tabs. Listeners are reattached before the first row is selected, so that
        // selection reaches primaryListListener and rebuilds the tabs.
        primarySelectorListener = (ActionListener) e -> {
            removeListeners ();
            int col = primarySelector.getSelectedIndex ()-1;
            if (col < 0) {
                primaryList.setListData (new ArrayList<> ());
                createTabs ();
            } else if (col==0) { // colonne des cibles
                List<Object> datas = computeListOfCATargetNames (col);
                primaryList.setTitle (fullModel.getColumnName (col));
                primaryList.setListData (datas);
            } else {
                // TreeSet sorts and removes duplicates with natural ordering, so the cell values
                // must be non-null and mutually comparable.
                TreeSet<Object> datas = new TreeSet<> ();
                for (int i = 0;i<fullModel.getRowCount ();i++)
                    datas.add (fullModel.getValueAt (i,col));
                primaryList.setTitle (fullModel.getColumnName (col));
                primaryList.setListData (new ArrayList<> (datas));
            }
            addListeners ();
            if (primaryList.getRowCount ()>0)
                primaryList.setSelectedIndex (0);
        };

        secondarySelectorListener = (ActionListener) e -> {
            setCursor (Cursor.WAIT_CURSOR);
            removeListeners ();
            createTabs ();
            addListeners ();
            setCursor (Cursor.DEFAULT_CURSOR);
        };
        // Ignores intermediate selection events while the selection is still adjusting, so the
        // tabs are rebuilt once per final selection.
        primaryListListener = (ListSelectionListener) e -> {
            if (e.getValueIsAdjusting ()) return;
            primaryList.setCursor (Cursor.WAIT_CURSOR);
            setCursor (Cursor.WAIT_CURSOR);
            removeListeners ();
            createTabs ();
            addListeners ();
            setCursor (Cursor.DEFAULT_CURSOR);
            primaryList.setCursor (Cursor.DEFAULT_CURSOR);
        };
        // Every edit of the search text, whether an insert, a removal or an attribute change, goes
        // through the debounced setPrimaryListFilter.
        primarySearchJTFListener = new DocumentListener () {
            @Override
            public void changedUpdate (DocumentEvent e) {
                CAResultDisplayPanel.this.setPrimaryListFilter (primarySearchJTF.getText ());
            }

            @Override
            public void insertUpdate (DocumentEvent e) {
                CAResultDisplayPanel.this.setPrimaryListFilter (primarySearchJTF.getText ());
            }

            @Override
            public void removeUpdate (DocumentEvent e) {
                CAResultDisplayPanel.this.setPrimaryListFilter (primarySearchJTF.getText ());
            }
        };

        // On a tab switch only the shared table panel is moved and refiltered; the tab set is not
        // rebuilt. A negative index, as after removeAll, is ignored.
        tabsListener = (ChangeListener) e -> {
            int selected = tabs.getSelectedIndex ();
            if (selected < 0) return;
            setCursor (Cursor.WAIT_CURSOR);
            removeListeners ();
            updateVisibleTab ();
            addListeners ();
            setCursor (Cursor.DEFAULT_CURSOR);
        };

        addListeners ();

        JPanel left = new JPanel (new GridBagLayout ());
        left.add (primarySelector, new GBC (0, 0).setFill (GridBagConstraints.HORIZONTAL).setWeight (100, 0).setInsets (3));
        left.add (primarySearchJTF, new GBC (0, 1).setFill (GridBagConstraints.HORIZONTAL).setWeight (100, 0).setInsets (0, 3, 0, 3));
        left.add (new JScrollPane (primaryList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), new GBC (0, 2).setFill (GridBagConstraints.BOTH).setInsets (0, 3, 0, 3));
        CvtSplitPane split = new CvtSplitPane (JSplitPane.HORIZONTAL_SPLIT, left, createRightPanel ());
        split.setDividerLocation (150);
        add (split, new GBC (0, 0).setFill (GridBagConstraints.BOTH).setInsets (10));
    }
    /**
     * Places the secondary selector at the right above the tabs, which take the remaining space;
     * the method is protected and can be overridden.
     */
    protected JPanel createRightPanel () {
        JPanel right = new JPanel (new GridBagLayout ());
        right.add (secondarySelector, new GBC (0, 0).setAnchor (GridBagConstraints.EAST).setFill (GridBagConstraints.NONE).setWeight (0, 0).setInsets (3));
        right.add (tabs, new GBC (0, 1).setFill (GridBagConstraints.BOTH));
        return right;
    }

    /**
     * In a ResultsUnionsTableModel each result occupies a contiguous block of rows of its size, so
     * only the first row of each block is read. With results of sizes 3 and 2, rows 0 and 3 are
     * read. Other models are scanned row by row, and the TreeSet yields sorted distinct values.
     */
    private List<Object> computeListOfCATargetNames (int colIdx) {
        if (fullModel instanceof ResultsUnionsTableModel) { // il y a des resultats à relier à des cibles
            ResultsUnionsTableModel unionsTableModel = (ResultsUnionsTableModel) fullModel;
            TreeSet<Object> datas = new TreeSet<> ();
            int r = 0;
            for (int i = 0;i<unionsTableModel.getResultsCount ();i++) {
                datas.add (fullModel.getValueAt (r,colIdx));
                r += unionsTableModel.getResult (i).size ();
            }
            return new ArrayList<> (datas);
        } else {
            TreeSet<Object> datas = new TreeSet<> ();
            for (int i = 0;i<fullModel.getRowCount ();i++)
                datas.add (fullModel.getValueAt (i,colIdx));
            return new ArrayList<> (datas);
        }
    }

    // renvoit les types de calcul lies à la cible passee en argument
    private TreeSet<Object> computeListOfComputesTypes (CATarget selection, int tgtIdx, int typeIdx) {
        // For a ResultsUnionsTableModel this uses the same block walk as
        // computeListOfCATargetNames, keeping the type cell of each block whose result target
        // equals the selection. For other models, every row whose target cell equals the selection
        // contributes its type cell.
        TreeSet<Object> datas = new TreeSet<> ();
        if (fullModel instanceof ResultsUnionsTableModel) {
            ResultsUnionsTableModel unionsTableModel = (ResultsUnionsTableModel) fullModel;
            int r = 0;
            for (int i = 0;i<unionsTableModel.getResultsCount ();i++) {
                if (selection.equals (unionsTableModel.getResult (i).getTarget ()))
                    datas.add (fullModel.getValueAt (r,typeIdx));
                r += unionsTableModel.getResult (i).size ();
            }
        } else {
            for (int i = 0;i<fullModel.getRowCount ();i++)
                if (selection.equals (fullModel.getValueAt (i,tgtIdx)))
                    datas.add (fullModel.getValueAt (i,typeIdx));
        }
        return datas;
    }

    /**
     * Rebuilds the tab set from the current selections and then shows the table in the selected
     * tab. Without a secondary column there is a single tab titled with the primary value.
     * Otherwise there is one tab per sorted distinct secondary value among the rows whose primary
     * cell equals the selected value. All rows are used instead when there is no primary value or
     * both selectors name the same column.
     */
    public void createTabs () {
        int oldTabSelection = tabs.getSelectedIndex ();
        // The previous tab title is kept so the same value can be reselected after the rebuild.
        String oldTabSelectionTxt = oldTabSelection < 0 ? null : tabs.getTitleAt (oldTabSelection);
        tabs.removeAll ();
        int primCol = primarySelector.getSelectedIndex ()-1;
        Object primValue = null;
        if (primCol>=0) {
            primValue = primaryList.getSelectedValue ();
            // A primary column with nothing selected in the list is treated as no primary column.
            if (primValue==null) primCol = -1;
        }
        if (secondarySelector.getSelectedIndex ()==0 || secondarySelector.getSelectedIndex ()==-1) {
            ensureCapacity (1);
            tabs.addTab (primValue==null ? "" : primValue.toString (),pseudoPanels.get (0));
        } else {
            int secCol = secondarySelector.getSelectedIndex ()-1;
            TreeSet<Object> values;
            // The target column is taken as 0. The type column comes from a CAResultTableModel and
            // defaults to 0 otherwise.
            int tgtIdx = 0;
            int typeIdx = 0;
            if (fullModel instanceof CAResultTableModel ) {
                CAResultTableModel tgtModel = (CAResultTableModel) fullModel;
                typeIdx = tgtModel.getTypeIdx ();
            }
            // The case of targets split by type uses the grouped walk instead of scanning every
            // row.
            if (primCol==tgtIdx && secCol==typeIdx && primValue instanceof CATarget) {
                values = computeListOfComputesTypes ((CATarget) primValue,tgtIdx,typeIdx);
            } else {
                values = new TreeSet<> ();
                for (int i = 0;i<fullModel.getRowCount ();i++) {
                    if (primCol<0 || primCol==secCol)
                        values.add (fullModel.getValueAt (i,secCol));
                    else {
                        Object modelValue = fullModel.getValueAt (i, primCol);
                        if (modelValue.equals (primValue)) {
                            values.add (fullModel.getValueAt (i, secCol));
                        }
                    }

                }
            }
            ensureCapacity (values.size ());
            Iterator<Object> iter = values.iterator();
            // Tab i uses placeholder i. A value implementing WithToolTip supplies its own tooltip;
            // other values use their text.
            for (int i = 0;i<values.size ();i++) {
                Object val = iter.next ();
                tabs.addTab (val.toString (),pseudoPanels.get (i));
                if (val instanceof WithToolTip)
                    tabs.setToolTipTextAt (i,((WithToolTip) val).getToolTip ());
                else
                    tabs.setToolTipTextAt (i,val.toString ());
            }
        }
        // Reselects by title, but only when the old index still exists. If tab 4 titled X was
        // selected and only 3 tabs are built, the selection stays on the first tab even if X is
        // among them.
        if (oldTabSelection>=0 && tabs.getTabCount ()>oldTabSelection && oldTabSelectionTxt != null) {
            int tabCount = tabs.getTabCount ();
            for (int i = 0;i<tabCount;i++) {
                if (oldTabSelectionTxt.equals (tabs.getTitleAt (i))) {
                    tabs.setSelectedIndex (i);
                    break;
                }
            }
        }
        updateVisibleTab ();
    }

    /**
     * Detaches the shared panel from its current placeholder, then clears its row filter and shows
     * all columns so the previous tab's settings do not carry over. It then applies this tab's
     * filter and hidden columns and installs the panel in the selected placeholder. Returns early
     * when no tab is selected or no model has been set.
     */
    public void updateVisibleTab () {
        int selected = tabs.getSelectedIndex ();
        if (selected < 0) return;
        if (uniqTablePanel == null) return;
        Container parent = uniqTablePanel.getParent ();
        if (parent != null)
            parent.remove (uniqTablePanel);
        uniqTablePanel.setRowFilterDev (null);
        uniqTablePanel.showAllColumns ();
        String title = tabs.getTitleAt (selected);
        configureTab (uniqTablePanel,title);
        pseudoPanels.get (selected).removeAll ();
        pseudoPanels.get (selected).add (uniqTablePanel, new GBC (0, 0).setFill (GridBagConstraints.BOTH)
                .setAnchor (GridBagConstraints.WEST));
        uniqTablePanel.repaint ();
    }

    /**
     * Builds the row filter, hidden columns and description for one tab. The tab title becomes an
     * exact-match regex on the secondary column, and the primary list selection becomes a match
     * filter on the primary column. When both filters exist they are combined with AND.
     */
    private void configureTab(CvtJXTablePanelResult panel,String titleFilter) {
        ProxyRowFilter<TableModel,Integer> primaryFilter = null;
        ProxyRowFilter<TableModel,Integer> secondaryFilter = null;
        int secCol = secondarySelector.getSelectedIndex ()-1;
        if (secCol >=0) {
            if (titleFilter != null) {
                secondaryFilter = new ProxyRowFilter<> ( RowFilter.regexFilter (createRegExp (titleFilter), secCol), secCol);
            }
        }
        int primCol = primarySelector.getSelectedIndex ()-1;
        int[] selectedDatas = primaryList.getSelectedRows ();
        if (primCol >= 0 && selectedDatas.length != 0) {
            if (selectedDatas.length ==1) {
                Object o = primaryList.getValueAt (selectedDatas[0] ,0);
                primaryFilter = new ProxyRowFilter<>( new ObjectRowFilter (o,primCol) ,primCol);
            } else {
                // primCol is reset to -1 whenever the primary filter covers several values. That
                // column then stays visible, and the description names no single primary value.
                if (primaryList.getUserRowFilter () == null && selectedDatas.length == primaryList.getRowCount ()) {
                    // toute la liste primaire est sélectionnée : aucun filtre nécessaire
                    primCol = -1;
                } else {
                    // Estimates the filtered rows by assuming an even spread. 500000 model rows
                    // over 10 list values gives 50000 each, so 3 selected values give 150000,
                    // which is above 100000 and triggers a confirmation. Declining leaves the rows
                    // unfiltered on the primary column.
                    int timescount = fullModel.getRowCount () / primaryList.getRowCount ();
                    int rowcount = selectedDatas.length * timescount;
                    boolean ok = true;
                    if (rowcount > 100000) {
                        int ret = CvtOptionPane.showConfirmDialog (this,ResCvt.msgFormat ("MSG_ROWFILTER_LIMIT",rowcount));
                        if (ret != JOptionPane.YES_OPTION) {
                            primCol = -1;
                            ok = false;
                        }
                    }
                    if (ok) {
                        List<ProxyRowFilter<TableModel,Integer>> filters = new ArrayList<>();
                        for (int selectedData : selectedDatas) {
                            Object o = primaryList.getValueAt(selectedData, 0);
                            filters.add(new ProxyRowFilter(new ObjectRowFilter(o, primCol), primCol));
                        }
                        primaryFilter = ProxyRowFilter.or(filters);
                        primCol = -1;
                    }
                }
            }
        }
        // Filter application is suspended while the filter and hidden columns change, and resumed
        // in the finally block even if a step throws.
        panel.setAppyFilter(false);
        try{
            if (primaryFilter == null && secondaryFilter == null) {
                panel.setRowFilterDev (null);
            } else if (primaryFilter == null) {
                panel.setRowFilterDev (secondaryFilter);
            } else if (secondaryFilter == null) {
                panel.setRowFilterDev (primaryFilter);
            } else {
                List<ProxyRowFilter<TableModel,Integer>> filters = new ArrayList<>();
                filters.add (primaryFilter);
                filters.add (secondaryFilter);
                panel.setRowFilterDev (ProxyRowFilter.and (filters));
            }
            // Hides the columns that are filtered to one value: the secondary column when it is
            // set, and the primary column only when it still holds a single-value filter.
            if (primCol < 0 && secCol >= 0)
                panel.hideColum (secCol);
            else if (primCol>=0 && secCol<0) panel.hideColum (primCol);
            else if (primCol == secCol) {
                panel.hideColum (primCol);
            } else {
                panel.hideColum (primCol);
                panel.hideColum (secCol);
            }
        }finally{
            panel.setAppyFilter(true);
        }

        // tgtRef is the single target shared by every visible row, or null when rows have
        // different targets or no row is visible. With a single target, the description column is
        // hidden when the target column is hidden, and the target column is hidden when the
        // description column is hidden.
        Object tgtRef = filterWithMultipleTargets (panel);
        boolean filterWithMultipleTargets = tgtRef==null;
        if (fullModel instanceof CAResultTableModel ) {
            CAResultTableModel tgtModel = (CAResultTableModel) fullModel;
            if (!panel.isVisible (tgtModel.getTargetIdx ()) && !filterWithMultipleTargets)
                panel.hideColum (tgtModel.getDescIdx ());
            else if (!panel.isVisible (tgtModel.getDescIdx ()) && !filterWithMultipleTargets)
                panel.hideColum (tgtModel.getTargetIdx ());
        }
        // Builds the panel caption as "column = value" parts joined by " , ". It covers the
        // secondary value and a single primary value. For a CAResultTableModel it also covers the
        // common target and the selected target's description, when their columns are hidden and
        // are not the primary column. TextWrapper converts the caption to HTML.
        StringBuilder sb = new StringBuilder ();
        if (secCol >= 0) {
            sb.append (fullModel.getColumnName (secCol));
            sb.append (" = ");
            sb.append (titleFilter);
        }
        if (primCol >= 0) {
            if (!sb.isEmpty ()) sb.append (" , ");
            sb.append (fullModel.getColumnName (primCol));
            sb.append (" = ");
            sb.append (primaryList.getSelectedValue ());
            sb.append (" ");
        }
        if (fullModel instanceof CAResultTableModel) {
            CAResultTableModel tgtModel = (CAResultTableModel) fullModel;
            if ((!panel.isVisible (tgtModel.getTargetIdx ()) && primCol != tgtModel.getTargetIdx ()) && tgtRef instanceof CATarget) {
                CATarget tgt = (CATarget) tgtRef;
                if (!sb.isEmpty ()) sb.append (" , ");
                sb.append (fullModel.getColumnName (tgtModel.getTargetIdx ()));
                sb.append (" = ");
                sb.append (tgt);
                sb.append (" ");
            }
            Object primValue = primaryList.getSelectedValue ();
            if ((!panel.isVisible (tgtModel.getDescIdx ()) && primCol != tgtModel.getDescIdx ()) && primValue instanceof CATarget) {
                CATarget tgt = (CATarget) primValue;
                String desc = tgt.getDesc ();
                if (desc != null && !desc.isBlank ()) {
                    if (!sb.isEmpty ()) sb.append (" , ");
                    sb.append (fullModel.getColumnName (tgtModel.getDescIdx ()));
                    sb.append (" = ");
                    sb.append (desc);
                    sb.append (" ");
                }
            }
        }
        String desc = TextWrapper.toHtml (sb.toString ());
        panel.setDescription (desc);
    }

    /**
     * Compares the visible rows, in view order, against the first row's target by identity, not
     * equals, and returns null at the first difference; an empty table also yields null.
     */
    private Object filterWithMultipleTargets (CvtJXTablePanelResult panel) {
        CvtJXTable table = panel.getTable ();
        Object tgtRef = null;
        if (table.getModel () instanceof CAResultTableModel) {
            CAResultTableModel model = (CAResultTableModel) table.getModel ();
            if (table.getRowCount ()>0) {
                int tgtIdx = model.getTargetIdx ();
                tgtRef = model.getValueAt (table.convertRowIndexToModel (0),tgtIdx);
                for (int i = 1;i<table.getRowCount ();i++) {
                    Object tgt = model.getValueAt (table.convertRowIndexToModel (i), tgtIdx);
                    if (tgt!=tgtRef) {
                        return null;
                    }

                }
            }
        }
        return tgtRef;
    }

    // expression exacte : caractères spéciaux échappés, ancrée au début et à la fin
    private String createRegExp (String toMatch) {
        StringBuilder sb = new StringBuilder (toMatch.length ()*2);
        sb.append ("^");
        final String regexChar = ".*?()[]{}\\^$|+&";
        for (int i = 0;i<toMatch.length ();i++) {
            char car = toMatch.charAt (i);
            if (regexChar.indexOf (car) != -1) {
                sb.append ('\\');
            }
            sb.append (car);
        }
        sb.append ("$");
        return sb.toString ();
    }

    /**
     * Pending debounce thread; each edit interrupts the previous one before starting a new one.
     */
    Thread updateFilter;
    /**
     * Debounces search input: the worker waits 750 ms and exits if interrupted, so only the last
     * edit within that window is applied. The filter is then applied on the event thread: blank
     * text clears it, and other text is wrapped in .* and used unescaped as a regex on column 0.
     * Selecting the first remaining row rebuilds the tabs through primaryListListener. An
     * interrupt that arrives after the wait has ended no longer cancels the queued update.
     */
    private void setPrimaryListFilter (String filter) {
        if (updateFilter != null)
            updateFilter.interrupt ();
        updateFilter = new Thread (() -> {
            try { Thread.sleep (750); } catch (InterruptedException error) {Thread.currentThread ().interrupt (); return;}
            CvtEventQueue.invokeLater (() -> {
                Appl.getAppl ().setApplCursor (Cursor.WAIT_CURSOR);
                primarySearchJTF.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
                try {
                    if (filter == null || filter.trim ().isEmpty ())
                        primaryList.setUserRowFilter (null);
                    else
                        primaryList.setUserRowFilter (".*" + filter + ".*",0); //filter is a regex
                    if (primaryList.getRowCount () > 0)
                        primaryList.setSelectedIndex (0);
                } finally {
                    Appl.getAppl ().setApplCursor (Cursor.DEFAULT_CURSOR);
                    primarySearchJTF.setCursor (Cursor.getPredefinedCursor (Cursor.TEXT_CURSOR));
                }
            });
        });
        updateFilter.start ();
    }

    public Object getSelectedPrimaryVal () {
        return primaryList.getSelectedValue ();
    }

    /**
     * Needs a selected tab; with none, getTitleAt(-1) throws IndexOutOfBoundsException.
     */
    public String getSelectedTitleTab () {
        return tabs.getTitleAt (tabs.getSelectedIndex ());
    }

    /**
     * Appends placeholders until there are at least capacity of them and never removes any.
     */
    private void ensureCapacity (int capacity) {
        for (int i = pseudoPanels.size ();i<capacity;i++)
            pseudoPanels.add (new CvtJPanel (new GridBagLayout ()));
    }

    // implémente ICvtTabbedablePanel
    @Override
    public boolean containsData () {
        // A panel with no model or an empty model reports no data.
        if (fullModel==null) return false;
        return fullModel.getRowCount ()>0;
    }

    /**
     * Keeps rows whose cell in the given column matches the object. CATarget values are compared
     * by identity, as in filterWithMultipleTargets, and other values by equals; a null object
     * matches no row.
     */
    private static class ObjectRowFilter extends RowFilter<TableModel,Integer> {
        private final Object objectToFind;
        private final int colAtFind;
        public ObjectRowFilter (Object o, int col) {
            this.objectToFind = o;
            this.colAtFind = col;
        }

        @Override
        public boolean include (Entry<? extends TableModel,? extends Integer> entry) {
            if (objectToFind instanceof CATarget)
                return entry.getValue (colAtFind) == objectToFind;
            else return objectToFind != null && objectToFind.equals (entry.getValue (colAtFind));
        }
    }

    /**
     * Combo model of column names preceded by an empty "no column" entry; a null model gives an
     * empty combo without that entry. In filtered mode it lists only the target and description
     * columns, plus the type column when withType is set and the model displays types. Otherwise
     * it lists every column except those a TableModelWithColFilter reports as invisible.
     */
    static class  ColumnComboBoxModel extends DefaultComboBoxModel<String>{
        TableModel model;
        public ColumnComboBoxModel (TableModel model, boolean filter,boolean withType ) {
            super ();
            this.model = model;
            if (model==null) return;
            addElement ("");
            if (filter && model instanceof TargetTypePointTableModel ) {
                TargetTypePointTableModel modelTgt = (TargetTypePointTableModel)model;
                addElement (model.getColumnName (modelTgt.getTargetIdx ()));
                addElement (model.getColumnName (modelTgt.getDescIdx ()));
                if (withType && modelTgt.isDisplayType ())
                    addElement (model.getColumnName (modelTgt.getTypeIdx ()));
            } else {
                int colCount = model.getColumnCount ();
                for (int i = 0;i<colCount;i++) {
                    if (!(model instanceof TableModelWithColFilter) || ((TableModelWithColFilter)model).isVisible (i))
                        addElement (model.getColumnName (i));
                }
            }
        }
    }
    /**
     * Title key and icon returned through ICvtTabbedablePanel; nothing else here reads them.
     */
    protected String      keyTitle;
    protected Icon        icon;

    @Override
    public String getKeyTitle () {
        return keyTitle;
    }

    @Override
    public void setKeyTitle (String title) {
        keyTitle = title;
    }

    @Override
    public Icon getIcon () {
        return icon;
    }

    @Override
    public void setIcon (Icon icon) {
        this.icon = icon;
    }

    @Override
    public void refreshUI () {
        // Delegates to the shared table panel when one exists.
        if (uniqTablePanel!=null)
            uniqTablePanel.refreshUI ();
    }
}
