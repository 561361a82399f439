package Petri.Simul;

import Cvt.Appl;
import Cvt.Box.SelectLogs.CvtPanelSelectObjects;
import Cvt.Logical.Logical;

import Petri.Doc.PLogTrans;
import Petri.Res.ResPetri;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.JCRLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/*====================================================================================================================================================
	BoxSimulUntilTrans
====================================================================================================================================================*/
/**
 * Cette classe permet d'afficher la boite de dialogue permetant de choisir la
 * transition jusqu'à laquelle avancer la simulation.
 */
public class BoxSimulUntilTrans extends BoxSimulGoForward {
	/**
	 * Label above the selection tree; built in doCreate.
	 */
	private JCRLabel _lblUntilTrans;
    /**
     * Single-selection tree; its filter is set in doCreate.
     */
    private CvtPanelSelectObjects _treePanel;
    /**
     * Set only by copyFromCtrl once a selection has been validated; null until then.
     */
    private PLogTrans _trans;
    
    /*================================================================================================================================================
		Constructeurs
	*/

    /** Constructeur par wrapping d'un JFrame */
    protected BoxSimulUntilTrans(JFrame parent) {
        super(parent);
    }

    /** Constructeur par wrapping d'un JDialog */
    protected BoxSimulUntilTrans(JDialog parent) {
        super(parent);
    }
    
    /*----------------------------------------------------------------------------------------------------------------------------------------------
		Méthodes d'initialisation de la boite de dialogue
	*/
    /**
     * Construit la boîte de dialogue pour la saisie des données
     * 
     * @param win La fenêtre parente
     * @return La boîte de dialogue
     */
    public static BoxSimulUntilTrans create(Window win) {
        // Any other window, null included, falls back to the application frame as parent.
        if (win instanceof JFrame)
            return new BoxSimulUntilTrans((JFrame) win);
        else if (win instanceof JDialog)
            return new BoxSimulUntilTrans((JDialog) win);
        return new BoxSimulUntilTrans(Appl.getAppl().getFrame());
    }

    /**
     * Initialise les donnees de la boite de dialogue.
     */
    @Override
    protected void doCreate() {
        setTitle(ResPetri.getString("SIMUL_DLG_NEXT_TITLE"));

        // Panneau de sélection de la transition à laquelle arrêter la simulation.
        JPanel root = new CvtJPanel();
        // Row counter for the grid: label, tree, time panel, options panel, each on its own row.
        int line = 0;
        _lblUntilTrans = new JCRLabel(ResPetri.getString("SIMUL_DLG_NEXT_TRANS"));
        _treePanel = new CvtPanelSelectObjects(_doc.getGraphicManager());

        // Seules les transitions sont proposées
        _treePanel.setIsAllowed((Logical log) -> ((log.getDataType() == 4)));
        _treePanel.setPreferredSize(new Dimension(150, 200));
        // Only one transition may be chosen, so copyFromCtrl can read the first selected item as
        // the only one.
        _treePanel.setMultiSelectionAllowed(false);
        _treePanel.doCreate();
        root.add(_lblUntilTrans, new GBC(0, line++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(10.0f, 0.0f).setInsets(3));
        root.add(new JScrollPane(_treePanel), new GBC(0, line++).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH).setWeight(10.0f, 10.0f).setInsets(3));

        // Panneau de l'heure actuelle.
        root.add(createCurrentTimePanel(), new GBC(0, line, 3, 1).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.HORIZONTAL).setWeight(5.0f, 0.0f)
                .setInsets(3));
        line++;
        // Panneau des options de démarrage de la simulation.
        root.add(createOptionsPanel(), new GBC(0, line, 3, 1).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.HORIZONTAL).setWeight(5.0f, 0.0f)
                .setInsets(3));
        
        // Must come last, once every component has been added to root.
        classicInit(root);
    }


    /*----------------------------------------------------------------------------------------------------------------------------------------------
		Getters et setters
	*/
    
    /**
     * @return la transition jusqu'à laquelle on avance la simulation.
     */
    public PLogTrans getTrans() {
        return _trans;
    }

    @Override
    protected void copyToCtrl() {
        // Pushes the stored state back into the tree; the selection is read back by copyFromCtrl.
        _treePanel.copyToCtrl();
    }

    /*----------------------------------------------------------------------------------------------------------------------------------------------
		Méthodes utilitaires
	*/

    @Override
    protected void copyFromCtrl() throws DialogException {
        // Pull the tree state first, otherwise getSelectedLogicals would return the previous
        // selection.
        _treePanel.copyFromCtrl();
        final List<Logical> logs = _treePanel.getSelectedLogicals();
        if (logs.isEmpty()) {
            // An empty selection is rejected, and the error is tied to the tree panel.
            throw new DialogException(ResPetri.getString("SIMUL_DLG_NEXT_TRANS_ERROR"), _treePanel);
        }
        else {
            // The cast relies on the isAllowed filter set in doCreate.
            _trans = (PLogTrans) logs.get(0);
        }
        // The parent's checks run only after a transition has been stored, so they never see a
        // null _trans.
        super.copyFromCtrl();
    }

    @Override
    public Object getLimit() {
        // The chosen transition is the stop limit of the forward simulation.
        return _trans;
    }
}
