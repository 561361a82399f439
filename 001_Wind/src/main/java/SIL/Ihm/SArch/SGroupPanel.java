/*
 * Configuration panel for a group of actuator components inside a channel. One combo picks 0 to 2
 * secondary actuators next to the primary one, and a second combo picks the configuration among
 * the sub-actuators. User changes on these combos go to the inherited chNbSons and chConfigK
 * handlers. refreshNBComp maps the group's true sons count back onto both combos and enables the
 * dependent controls. New components are built by a create command that runs at once and is
 * appended to the caller's command list.
 */
package SIL.Ihm.SArch;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdCreateComponent;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Ihm.SPanelForBDDVariable;
import SIL.Res.ResSIL;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Panneau de configuration pour un groupe d'actionneurs ou de SousActionneurs par Etape : groupe.
 */
public class SGroupPanel extends SVarWithSonConfigPanel {
    /**
     * Labels placed before and after the secondary-count combo; refreshUI resets their text from
     * resources.
     */
    private CvtJLabel nbPrimaryLbl;
    private CvtJLabel nbSecondaryLbl;

    /**
     * @param appl application
     */
    public SGroupPanel(Appl appl) {
        super(appl, SPart.PartID.ACTUATORS, "DLG_ARCH_CFG_BETA_ACTUS_SEC_2", "DLG_ARCH_CFG_BETA_ACTUS_SEC_2_TOOLTIP");
    }

    @Override
    protected JPanel createNumberOfLine() {
        nbPrimaryLbl = new CvtJLabel(ResSIL.getString("DLG_ARCH_CFG_NB_ACTU_PRIM"));
        nbSecondaryLbl = new CvtJLabel(ResSIL.getString("DLG_ARCH_CFG_NB_ACTU_SEC"));
        // Index equals the number of secondary actuators, so the index read back is the count.
        nbVarCombo = new CvtComboBox<>(new String[]{"0", "1", "2"});
        nbVarCombo.setPreferredSize(new Dimension(40, 20));
        nbVarCombo.setMinimumSize(new Dimension(40, 20));
        // Only user actions trigger chNbSons, so programmatic selection in refreshNBComp does not
        // recurse into it.
        nbVarCombo.addUserActionListener(e -> chNbSons());
        CvtJPanel line1 = new CvtJPanel();
        line1.add(nbPrimaryLbl, new GBC(0, 0).setInsets(5));
        line1.add(nbVarCombo, new GBC(1, 0).setInsets(5));
        line1.add(nbSecondaryLbl, new GBC(2, 0).setInsets(5, 0, 5, 5));
        return line1;
    }

    @Override
    protected JPanel createConfigLine() {
        cfgKooNLbl = new CvtJLabel(ResSIL.getString("DLG_ARCH_CFG_CONFIG_OF_SUB_ACTUATORS"));
        cfgKooNCombo = new CvtComboBox<>();
        cfgKooNCombo.setPreferredSize(new Dimension(80, 20));
        cfgKooNCombo.setMinimumSize(new Dimension(80, 20));
        cfgKooNCombo.addUserActionListener(e -> chConfigK());
        CvtJPanel line2 = new CvtJPanel();
        line2.add(cfgKooNLbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(2).setFill(GridBagConstraints.NONE).setWeight(0, 0));
        line2.add(cfgKooNCombo, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setInsets(2).setFill(GridBagConstraints.NONE).setWeight(100, 0));
        return line2;
    }

    @Override
    protected int getMaxSonsNumber() {
        // One primary plus at most two secondaries, matching the three combo entries.
        return 2;
    }

    /**
     * @return une liste vide.
     */
    @Override
    protected List<LogSILBDDVariable> getSonsList() {
        // A new empty list is built on each call.
        return new ArrayList<>();
    }


    /**
     *
     * @return SComponentGroup
     */
    @Override
    public SComponentGroup getBDDVAriable() {
        return (SComponentGroup) super.getBDDVAriable();
    }

    @Override
    protected LogSILBDDVariable createSon(CmdArray cmds, int idxInGroup) {
        // Delegates to the static form with this panel's document, group and part.
        return createSon(_doc, cmds, getBDDVAriable(), partID, idxInGroup);
    }

    /**
     *
     * @param doc, Document, document parent.
     * @param cmds, CmdArray, commandes
     * @param parent, groupe parent
     * @param partid, part id du parent
     * @param idxInGroup, int, index of the compo creation in the group.
     * @return le composant cree
     */
    public static LogSILBDDVariable createSon(Document doc, CmdArray cmds, SComponentGroup parent, SPart.PartID partid, int idxInGroup) {
        // The component is created in the group's channel, at the group's own position among the
        // channel's sons.
        SChanel chanel = parent.getParent();
        int idxInChanel = chanel.getSons().indexOf(parent);
        SCmdCreateComponent cmd = new SCmdCreateComponent(doc, partid, chanel, idxInChanel, idxInGroup);
        // The command is executed first and only then recorded in cmds, so the created log exists
        // when it is returned.
        cmd.firstdo();
        cmds.add(cmd);
        return cmd.getCreatedLog();
    }

    /**
     * la configuration k est invalide lorsque l'on a k composants.
     * @param k, int
     * @return true si k est egal au nombre de composants.
     */
    @Override
    protected boolean invalidateUniqueFunction(int k) {
        assert _currentVar instanceof SLogWithSons;
        // Compares against the true sons count, so with 3 components k = 3 is flagged.
        int sons=((SLogWithSons)_currentVar).getTrueSonsCount();
        return k == sons;
    }

    /**
     *
     * @param k int
     * @param m int
     * @return true si k + 1 == m et m > 1
     */
    @Override
    protected boolean canBeUniqueFunction(int k, int m) {
        // Example: k = 1, m = 2 gives true; k = 0, m = 1 gives false because m must exceed 1.
        return k + 1 == m && m > 1;
    }

    /**
     * Rafraichit le nombre d'actionneurs secondaires.
     */
    @Override
    protected void refreshNBComp() {
        // Without a current variable there is no count to show, so the controls are left
        // unchanged.
        if (_currentVar == null)
            return;
        int nbComp = getBDDVAriable().getTrueSonsCount();
        // The primary is not counted: 3 sons give 2 secondaries, while 1 or 0 sons give 0.
        int nbSecActu = nbComp > 1 ? nbComp - 1 : 0;
        nbVarCombo.setSelectedIndexCvt(nbSecActu);
        addKooNValues(cfgKooNCombo, nbSecActu);
        // Configuration choice needs at least one secondary; the CCF panel needs two.
        cfgKooNLbl.setEnabled(nbSecActu > 0);
        cfgKooNCombo.setEnabled(nbSecActu > 0);
        ccfFullPanel.setEnabled(nbSecActu > 1);
        // The inner CCF control also requires the activation checkbox to be selected.
        insideActivate.setEnabled(nbSecActu > 1 && activateCCF.isSelected());
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // Texts are read again from resources so the labels follow the current resource strings.
        nbPrimaryLbl.setText(ResSIL.getString("DLG_ARCH_CFG_NB_ACTU_PRIM"));
        nbSecondaryLbl.setText(ResSIL.getString("DLG_ARCH_CFG_NB_ACTU_SEC"));
        cfgKooNLbl.setText(ResSIL.getString("DLG_ARCH_CFG_CONFIG_OF_SUB_ACTUATORS"));
    }

    @Override
    protected SPanelForBDDVariable createNewPanel(Logical log) {
        // No sub-panel is built for a son of a group.
        return null;
    }
}
