package Cvt.Util.Swing.table;

import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilterUtils;

import Util.CvtDesktop;
import Util.Swing.Table.JTableWithOptionsTools;
import Util.Txt.TextWrapper;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Header de JTable : tooltip des colonnes, hauteur redéfinissable et sauvegarde des largeurs de colonnes.
 */
public class CvtJTableHeader extends JTableHeader {

    /**
     * hauteur du header<br>
     * DPI Aware => {@link CvtDesktop#getDpiScaledValue(int)}
     */
    private static final int HEADER_HEIGHT = 20;

    private JTable _table;

    /**
     * Any value <= 0 means no override, and getPreferredSize keeps the height JTableHeader
     * computes.
     */
    private int _redefinedHeaderHeight = -1;

    private final TableColumnModelListener _widthListener;

    public CvtJTableHeader(TableColumnModel cm, JTable table) {
        super(cm);
        this._table = table;
        setReorderingAllowed(false);
        // Only tables carrying a column filter get the width listener, because doColumnSizeChanged
        // casts _table to JTableWithColFilter without checking.
        if (table instanceof CvtJXTableColumnFilterUtils.JTableWithColFilter) {
            _widthListener = new TableColumnModelListener() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void columnRemoved(TableColumnModelEvent e) {
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void columnMoved(TableColumnModelEvent e) {
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void columnMarginChanged(ChangeEvent e) {
                    doColumnSizeChanged();
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void columnAdded(TableColumnModelEvent e) {
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void columnSelectionChanged(ListSelectionEvent e) {
                }
            };
            getColumnModel().addColumnModelListener(_widthListener);
        } else {
            _widthListener = null;
        }
    }

    /**
     * Modifie la largeur de la columne après redimensionnement
     */
    private void doColumnSizeChanged() {
        JTableHeader header = _table.getTableHeader();
        if (header == null) {
            return;
        }
        // getResizingColumn is set only while the user drags a column edge. Margin events fired at
        // any other time return here, so only user resizes are recorded.
        TableColumn col = header.getResizingColumn();
        if (col == null) {
            return;
        }
        ((CvtJXTableColumnFilterUtils.JTableWithColFilter) _table).getColumnFilter().setColumnWidth(col.getModelIndex(), col.getWidth());

        // --
        // sauvegarder
        // --
        if (_table instanceof JTableWithOptionsTools) {
            // -- on enregistre utilisateur;
            int c = 0;
            // Every visible column's width is stored, not just the dragged one, because JTable's
            // auto-resize modes also change the neighbouring columns.
            while (c < _table.getColumnCount()) {
                col = _table.getColumnModel().getColumn(c);
                ((CvtJXTableColumnFilterUtils.JTableWithColFilter) _table).getColumnFilter().setColumnWidth(col.getModelIndex(), col.getWidth());
                c++;
            }

            ((JTableWithOptionsTools) _table).writeOptionColsFilter();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setColumnModel(TableColumnModel columnModel) {
        // JTableHeader's constructor already calls this method before _widthListener is assigned,
        // so the null checks also cover that first call. After that, the listener moves from the
        // old model to the new one so width events keep arriving.
        TableColumnModel old = getColumnModel();
        if ((old != null) && (_widthListener != null)) {
            old.removeColumnModelListener(_widthListener);
        }
        super.setColumnModel(columnModel);
        if (_widthListener != null) {
            columnModel.addColumnModelListener(_widthListener);
        }
    }

    /**
     * Gestion du tootTip du header
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        Point p = e.getPoint();
        // This is a view index, and -1 when x is past every column.
        int col = getColumnModel().getColumnIndexAtX(p.x);
        if ((col >= 0) && (col < table.getColumnCount())) {
            String name = null;

            if (_table instanceof CvtJXTable) {
                name = ((CvtJXTable) _table).getColumnToolTipHeader(col);
            }
            // -- si null on prend le nom de la colonne
            if ((name == null) || (name.length() == 0)) {
                name = _table.getColumnName(col);
            }

            // -- wrap de la tooltip par tranche de 100 char par default
            return TextWrapper.wrapToHtml(String.valueOf(name), 100);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (_redefinedHeaderHeight > 0) {
            d.height = _redefinedHeaderHeight;
        }
        return d;
    }

    /**
     * Attention ne gere pas DPI, en conssequence {@link #setHeaderHeightInLine(int)} est préférable
     *
     * @param height hauteur de l'entete, attention si <= 0 retourne au comportement de Mere
     */
    public void setHeaderHeight(int height) {
        this._redefinedHeaderHeight = height;
    }

    /**
     * @see #setHeaderHeight(int) DPI aware
     *
     * @param nbOfLines nombre de ligne attendu; si < 2 alors remet la colone par default
     */
    public void setHeaderHeightInLine(int nbOfLines) {
        // Zero or one line restores the default height. Three lines gives 3 × the scaled 20, so 60
        // px at 100% scaling.
        if (nbOfLines < 2) {
            setHeaderHeight(-1);
        } else {
            setHeaderHeight(nbOfLines * CvtDesktop.getDpiScaledValue(HEADER_HEIGHT));
        }
    }

    /**
     * Ajuste la hauteur du header au plus grand nombre de lignes des noms de colonnes
     * <p>
     * <strong>Note</strong> DPI aware
     */
    public void adjustHeight() {
        int nbCol = table.getColumnCount();
        int nbLines = 0;

        for (int i = 0; i < nbCol; i++) {
            String colName = table.getColumnName(i);
            // HTML breaks become "\n" so the lines can be counted.
            colName = TextWrapper.unHtml(colName, "\n");
            nbLines = Math.max(nbLines, TextWrapper.countLines(colName, '\n'));
        }

        this.setHeaderHeightInLine(nbLines);
    }

}
