package Cvt.Util.Swing.table;

import Cvt.Action.GrifAbstractAction;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lombok.Generated;

/**
 * Display basic du panel
 *
 */
public class CvtJXTablePanelSimple extends CvtJXTablePanel {
    /**
     * La création du panel : Pour le panel on crée la table référante, la création de la
     * table se base donc sur le défault conf<br>
     * {@inheritDoc}
     */
    @Override
    public void doCreate() {
        setTable(new CvtJXTable());
        setTableListener();

        setLayout(new BorderLayout());

        if (this.isWithButtons()) {
            add(createButtonsPanel(), BorderLayout.NORTH);
        }

        JScrollPane sp = new CvtJScrollPane(getTable());
        sp.setBorder(BorderFactory.createEmptyBorder());

        add(sp, BorderLayout.CENTER);

        if (this.withInfoBottom()) {
            createBottomInfo();
            add(_bottomInfoLabel, BorderLayout.SOUTH);
        }
    }

    /** Si true ajout des boutons */
    private boolean withButtons = true;

    /** Panel des boutons */
    private JPanel _buts;

    /** ToolBar des boutons **/
    private CvtJToolBar _butsToolBar = new CvtJToolBar();

    /** Builder des Boutons **/
    private CvtJToolBarAlignBuilder _builder = CvtJToolBarAlignBuilder.getInstance(_butsToolBar, "CvtJToolBar_Glue");

    /** Placement de l'action à gauche du blanc de la Toolbar, au NORTH */
    public static final int LEFT = -1;
    /** Placement de l'action au milieu de la Toolbar, au NORTH */
    public static final int MID = 0;
    /** Placement de l'action à droite du blanc de la Toolbar, au NORTH */
    public static final int RIGHT = 1;

    /**
     * @param withButtons
     *  if true _butsToolBar is displayed
     */
    public void setWithButtons(boolean withButtons) {
        this.withButtons = withButtons;
        if (_buts != null) {
            _buts.setVisible(withButtons);
            revalidate();
        }
    }

    /**
     * Ajout des boutons en haut du panel
     *
     * @return le container contenant les boutons
     */
    private Container createButtonsPanel() {
        _buts = new CvtJPanel() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void setEnabled(boolean enabled) {
                for (Component comp : _butsToolBar.getComponents()) {
                    comp.setEnabled(enabled);
                }
                super.setEnabled(enabled);
            }
        };

        _buts.setBorder(BorderFactory.createEmptyBorder());

        _butsToolBar.buildFromObjs(_builder.createList().toArray());

        _buts.add(_butsToolBar, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setInsets(2, 0, 0, 0).setWeight(100, 100).setAnchor(GridBagConstraints.NORTHWEST));

        return _buts;
    }

    public void addAction(int pos, GrifAbstractAction action) {
        switch (pos) {
            case LEFT:
                _builder.addLeftAction(action);
                break;
            case MID:
                _builder.addMidAction(action);
                break;
            case RIGHT:
                _builder.addRightAction(action);
                break;
            default:
                break;
        }
    }

    @Generated
    public boolean isWithButtons() {
        return withButtons;
    }
}
