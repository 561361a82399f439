package Cvt.Util.Swing.table.filter;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResIcon;

import Util.Swing.GBC;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Search field filtering the rows of a table: the filter action shows or hides it in a container
 * of the panel; the rows kept contain the text typed.
 */
public abstract class CvtJXTableRowFilterUtils {

    /**
     * A table whose rows can be filtered by a text.
     */
    public interface JTableWithRowFilter {

        /**
         * Keeps the rows whose column {@code col} (all if negative) contains the text.
         */
        void setUserRowFilter(String text, int col);
    }

    private JTextField _search;

    protected abstract JTableWithRowFilter getTable();

    protected abstract Container getPanelContainer();

    /**
     * @return the action showing (and then hiding) the search field
     */
    public GrifAbstractAction createFilterAction() {
        return new GrifAbstractAction("GLOBAL_FILTRE", ResIcon.getIcon("filter.gif")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Container container = getPanelContainer();
                if (_search == null) {
                    _search = new JTextField(20);
                    _search.getDocument().addDocumentListener(new DocumentListener() {
                        @Override
                        public void insertUpdate(DocumentEvent e) {
                            applySearch();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent e) {
                            applySearch();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent e) {
                            applySearch();
                        }
                    });
                }
                if (_search.getParent() == container) {
                    container.remove(_search);
                    getTable().setUserRowFilter(null, -1);
                } else {
                    container.add(_search, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
                    applySearch();
                    _search.requestFocusInWindow();
                }
                container.revalidate();
                container.repaint();
            }
        };
    }

    private void applySearch() {
        getTable().setUserRowFilter(_search.getText(), -1);
    }

    /**
     * Gives the focus to the search field, if shown.
     */
    public void requestFocusOnSearch() {
        if (_search != null && _search.isShowing()) {
            _search.requestFocusInWindow();
        }
    }
}
