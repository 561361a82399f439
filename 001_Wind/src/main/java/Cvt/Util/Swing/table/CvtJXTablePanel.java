package Cvt.Util.Swing.table;

import Cvt.Box.IBoxDialogEXPanel;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Exception.DialogException;
import Util.Filters;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * Exemple de Panels qui contiennent l'encapsulation de JXtable avec quelques macro de gestion générique{@link #_tableLog}
 *
 * @see IBoxDialogEXPanel
 * @see CvtJPanelWithTitleAndIcon
 * @see ICvtTabbedablePanel
 *
 *
 */
public class CvtJXTablePanel extends CvtJPanelWithTitleAndIcon implements ICvtTabbedablePanel, IBoxDialogEXPanel {
    private CvtJXTable _tableLog;
    /**
     * Information sur la table en bas de la table: indication des données caché, nombre de résultat ...
     */
    protected JLabel _bottomInfoLabel;

    /**
     * Most methods dereference _tableLog, so setTable must be called before them. Only sizeOfData,
     * containsData and trash accept a null table.
     */
    protected CvtJXTablePanel(CvtJXTable table) {
        super(new GridBagLayout());
        setTable(table);
    }

    public CvtJXTablePanel() {
        super(new GridBagLayout());
    }

    public final void setTable(CvtJXTable table) {
        this._tableLog = table;
    }

    /**
     * @return the _tableLog
     */
    public CvtJXTable getTable() {
        return _tableLog;
    }

    /**
     * Accesseur spécififique au Model
     *
     * @return _tableLog getModel()
     */
    public TableModel getModel() {
        return _tableLog.getModel();
    }

    /**
     * Accesseur spécififique au Model
     *
     * @param dataModel
     *  Data Model
     */
    public final void setModel(TableModel dataModel) {
        // A null model trashes the table instead of being installed.
        if (dataModel == null) {
            _tableLog.trash();
            return;
        }
        _tableLog.setModel(dataModel);
    }

    /**
     * This is the grid row where doCreate places the bottom label; a subclass that adds rows above
     * sets it before calling doCreate.
     */
    protected int _y = 0;

    @Override
    public void doCreate() {
        // -- par default bottom info
        addInfoBottom(_y);
        setTableListener();
    }

    @Override
    public void copyToCtrl() {
        // -- no op
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // -- no op
    }

    // --------------------
    // -- COmponents bottom
    // --------------------

    /**
     * Si false<br>
     * alors pas d'information "Bottom" sur la table <br>
     * Note: par default, true;
     */
    private boolean _withInfoBottom = true;

    /**
     * @return true si l'information est visible en bottom de la table, false sinon
     */
    protected final boolean withInfoBottom() {
        return _withInfoBottom;
    }

    /**
     * @see #withInfoBottom()
     *
     * @param displayInfo
     */
    public void setWithInfoBottom(boolean displayInfo) {
        this._withInfoBottom = displayInfo;

        // -- surtout que le panel n'est pas créé en construction
        if (_bottomInfoLabel != null) {
            _bottomInfoLabel.setVisible(displayInfo);
            revalidate();
        }
    }

    /**
     * Création du Label d'information en bas de table; créé en local pour permetre un switch on /off
     */
    protected final void createBottomInfo() {
        _bottomInfoLabel = new JLabel();
        _bottomInfoLabel.setFont(_bottomInfoLabel.getFont().deriveFont(Font.PLAIN, 12f));
        _bottomInfoLabel.setForeground(Color.DARK_GRAY);
        _bottomInfoLabel.setBorder(BorderFactory.createEtchedBorder());
        // A single space keeps the label at text height while there is nothing to show.
        // updateBottomInfoPanel keeps the same leading space.
        _bottomInfoLabel.setText(" "); // -- vide par defaut
    }

    /**
     * Ajoute le label d'information en bas de la table, si demandé
     *
     * @param y ligne de la grille
     */
    protected void addInfoBottom(int y) {
        // When the flag is false no label is created at all. A later setWithInfoBottom(true) then
        // has nothing to show, and updateBottomInfoPanel does nothing.
        if (this.withInfoBottom()) {
            createBottomInfo();
            add(_bottomInfoLabel, new GBC(0, y).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight(100, 0));
        }
    }

    // --------------------
    // -- COmponents bottom
    // --------------------

    /**
     * @param appyFilter
     *  the _applyFilter to set
     */
    public void setAppyFilter(boolean appyFilter) {
        _tableLog.setApplyFilter(appyFilter);
    }

    /**
     * @param col
     *  column to hide
     */
    public void hideColum(int col) {
        CvtJXTableColumnFilter colFilter = _tableLog.getColumnFilter();
        // Each column-filter change is applied to the table and then saved to the options at once.
        colFilter.getSelectedColumns().remove(col);
        _tableLog.setColumnFilter(colFilter);
        _tableLog.writeOptionColsFilter();
    }

    public boolean isVisible(int col) {
        CvtJXTableColumnFilter colFilter = _tableLog.getColumnFilter();
        return colFilter.getSelectedColumns().contains(col);
    }

    /**
     *  Méthode permettant de réinitialisé le ColFilter
     */
    public void showAllColumns() {
        // A fresh filter built from the current model shows every column again.
        _tableLog.setColumnFilter(new CvtJXTableColumnFilter(getModel()));
        _tableLog.writeOptionColsFilter();
    }

    public void setRowFilterUser(Filters filter) {
        _tableLog.setUserRowFilter(filter);
        // The user filter and its active flag are both saved. The developer filter at
        // setRowFilterDev is never saved.
        _tableLog.writeOptionUserRowFilter();
        _tableLog.writeOptionUserRowFilterActivate();
        repaint();
    }

    public void setRowFilterDev(RowFilter<? super Cvt.TableLog.ModelTableLog, ? super Integer> devfilter) {
        _tableLog.setDevRowFilter(devfilter);
        repaint();
    }

    public void setRowFilter(String regexFilter, int col) {
        _tableLog.setUserRowFilter(regexFilter, col);
        repaint();
    }

    public void setColFilter(CvtJXTableColumnFilter filter) {
        setColFilter(this, _tableLog, filter);
    }

    /**
     * @param comp
     *  composant à repeindre
     * @param tableLog
     *  {@link #_tableLog}
     * @param filter
     *  {@link CvtJXTableColumnFilter}
     */
    public static void setColFilter(Component comp, CvtJXTable tableLog, CvtJXTableColumnFilter filter) {
        tableLog.setColumnFilter(filter);
        tableLog.writeOptionColsFilter();
        comp.repaint();
    }

    /**
     * @return size of {@link TableModel} or zero if not
     */
    public int sizeOfData() {
        // JTable.getRowCount counts view rows after filtering, while containsData counts model
        // rows, so filtered-out rows still count there.
        return _tableLog != null ? _tableLog.getRowCount() : 0;
    }

    /**
     * Nettoyage du model et l'objet
     */
    public void trash() {
        if (_tableLog != null) {
            _tableLog.trash();
        }
        _tableLog = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsData() {
        return (_tableLog != null) && (_tableLog.getModel() != null) ? (_tableLog.getModel().getRowCount() > 0) : false;
    }

    @Override
    public void refreshUI() {
        // -- nop
    }

    /**
     * Ajout des listener
     */
    protected void setTableListener() {
        ListSelectionListener infoUpdateListener = (ListSelectionEvent e) -> {
            updateBottomInfoPanel();
        };

        // A cell selection can change along either axis, so both the column and the row selection
        // models update the label.
        getTable().getColumnModel().getSelectionModel().addListSelectionListener(infoUpdateListener);
        getTable().getSelectionModel().addListSelectionListener(infoUpdateListener);

        // -- mouse listener
        getTable().addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                updateBottomInfoPanel();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                updateBottomInfoPanel();
            }
        });

        // -- key listener
        getTable().addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                int code = e.getExtendedKeyCode();
                // Only left and right are handled here, since up and down change the row
                // selection, which the row listener already catches.
                if ((code == KeyEvent.VK_LEFT) || (code == KeyEvent.VK_RIGHT)) {
                    updateBottomInfoPanel();
                }
            }
        });
    }

    /**
     * Méthode de mise à jour du bottom info label.
     */
    private void updateBottomInfoPanel() {
        if (_bottomInfoLabel != null) {
            _bottomInfoLabel.setText(" " + getBottomInfo());
        }
    }

    /**
     * Méthode de construction de l'information à afficher en bas de la table.
     *
     * @return ex: "Nb lines = ... Nb cells = ..."; ou "" si pas de sélection
     *
     */
    private String getBottomInfo() {

        JTable table = getTable();
        if (table == null) {
            return "";
        }

        int nbLine = table.getSelectedRowCount();

        // -- pas de selection
        if (nbLine == 0) {
            // With no selected rows the label is cleared.
            return "";
        }

        return getBottomString();
    }

    /**
     * Méthode de dérivation de la chaine de base "Nb lines = ... Nb cells = ..."
     *
     * @return chaine en bottom.
     */
    protected String getBottomString() {
        JTable table = getTable();

        StringBuilder info = new StringBuilder();
        int[] selectedRows = table.getSelectedRows(); // Ligne sélectionnées
        int[] selectedCols = table.getSelectedColumns(); // Colone sélectionnées
        long nb = 0L;
        // -- On compte juste les boxes sélectionnées
        for (int colIdx = 0; colIdx < selectedCols.length; colIdx++) {
            int col = selectedCols[colIdx];
            for (int rowIdx = 0; rowIdx < selectedRows.length; rowIdx++) {
                int row = selectedRows[rowIdx];
                // -- Repris de l'explication du jtable.isCellSelected
                // note this is not simply getSelectedColumns()+getSelectedRows()
                // because when both selection models are set to single selection mode
                // only one cell can be selected.
                if (table.isCellSelected(row, col)) {
                    nb++;
                }
            }
        }

        // Example: 2 of 10 visible rows and 2 columns selected gives "Nb lines = 2/10     Nb cells
        // = 4". The total is the view row count.
        info.append("Nb lines = ").append(selectedRows.length).append('/').append(table.getRowCount()).append("     ");
        info.append("Nb cells = ").append(nb);
        return info.toString();
    }

}
