/*
 * Configuration panel for one part of a SIF (sensors, solvers or actuators), whose sons are
 * channels. To the inherited count and configuration lines it adds a free-text manual
 * configuration, reached through an extra last entry of the configuration combo and checked by
 * compiling it with the part's expression compiler. It also adds a checkbox and combo for a
 * specific IEC standard, shown only when the document option Display/SpecificArch is set. An HTML
 * text describes inter-channel beta, and its wording follows document options. Edits are stored as
 * properties on the part through chgProperty, and the refresh methods read them back into the
 * controls.
 */
package SIL.Ihm.SArch;

import Bool.Doc.LambdaComputationMethod;
import Bool.Parsing.ExpressionParser;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import SIL.Cmd.SCmdCreateChanel;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Ihm.SArch.SChanel.SChanelActuatorsPanel;
import SIL.Ihm.SArch.SChanel.SChanelSensorsPanel;
import SIL.Ihm.SArch.SChanel.SChanelSolversPanel;
import SIL.Ihm.SPanelForBDDVariable;
import SIL.Res.ResSIL;
import SIL.Util.SChanelExpressionCompiler;
import SIL.Util.StandardIEC;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.DialogException;
import Util.Swing.CvtFocusAdapter;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;
import Util.Swing.combo.JComboBoxForEnum;
import Util.Txt.TextWrapper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Gestion de la configuration pour les partie capteurs et actionneurs.
 *
 */
public class SPartPanel extends SVarWithSonConfigPanel {
    /**
     * Description des beta inter-chanel.
     */
    protected JTextPane betaDescLbl;

    /**
     * Saisie manuelle de la configuration des chanel.
     */
    private CvtJTextField cfgManual;
    /**
     * gestion du cas CfgManual/Erronée<br>
     * vrai si la configuration saisie dans <code>cfgManual</code> est erronée.
     */
    private boolean cfgManualErrone= false;
    /**
     * gestion du cas CfgManual sélectionnée<br>
     * si la combo est dans cette configuration, la lecture doit être particulière.
     */
    private boolean cfgManualSelected=false;
    /**
     * gestion du cas  CfgManual sélectionnée<br>
     * ce champs donne l'index de l'entrée de saisie manuelle dans la combo.
     */
    private int cfgKooNComboManualIdx = -1;
    /**
     * CheckBox, if computation should be done in specific norm.
     */
    private JCheckBox specificNorme;
    /**
     * JComboBoxForEnum, the specific norme if any.
     */
    private JComboBoxForEnum normeCombo;
    /**
     * CvtPanel, CvtPanel contenat les informations sur la norme spécifique de calcul à appliquer.
     */
    private final CvtJPanel normePanel=createNormePanel();
    /**
     * JLabel, Label previous the combo box of norme.
     */
    private JLabel normeLbl;

    /**
     * Constructeur
     * @param appl, Application
     * @param partID, PartID
     */
    public SPartPanel(Appl appl, SPart.PartID partID) {
        super(appl, partID, "DLG_ARCH_CFG_NUMBER_OF_CHANELS",  "DLG_ARCH_CFG_CONFIG_OF",
                "DLG_ARCH_CFG_BETA_INTER_CHANEL", "DLG_ARCH_CFG_BETA_INTER_CHANEL_TOOLTIP", new ExistingPartPanel());
        // normePanel is already built here, because field initializers run after super(...)
        // returns and before this statement.
        topPanel.add(normePanel, new GBC(0, 2).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 0, 2, 0));
    }

    /**
     * @return le nombre max de chanel d'une partie d'un SIF.
     * @see SIL.Doc.SPart#getMaxSonsNumber(SIL.Doc.SPart.PartID)
     */
    @Override
    protected int getMaxSonsNumber() {
        return SPart.getMaxSonsNumber(partID);
    }


    /**
     * @return Cvt.Util.Swing.CvtJPanel
     */
    private CvtJPanel createNormePanel () {
        ToggleBorderLayout toggleBL = new ToggleBorderLayout();
        CvtJPanel normeFullPanel = new CvtJPanel(toggleBL);

        CvtJPanel norme = new CvtJPanel();
        specificNorme = new JCheckBox(ResSIL.getString("DLG_SENSORS_ARCH_NORME_TITLE"));
        // Every click stores the checkbox state as the part property "cgfspecificnormeactivate".
        specificNorme.addActionListener(al -> chgProperty("cgfspecificnormeactivate", new CvtBool(specificNorme.isSelected())));

        normeCombo = new JComboBoxForEnum(StandardIEC.IEC.values());
        // Only user changes store the chosen standard in "cgfspecificnorme".
        normeCombo.addUserActionListener(al -> chgProperty("cgfspecificnorme", normeCombo.getSelectedItem()));
        normeLbl = new JLabel(ResSIL.getString("DLG_SIL_SPECIFIC_NORME"));
        norme.add(normeLbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2).setWeight(0, 0));
        norme.add(normeCombo, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(2).setWeight(100, 0));
        // The callback keeps the label's enabled state equal to the checkbox.
        ToggleBorderLayout.configureEX(normeFullPanel, specificNorme, norme, 0, e -> normeLbl.setEnabled(specificNorme.isSelected()));


        return normeFullPanel;
    }

    /**
     * ajoute le JLabel avec les descriptions des beta
     */
    @Override
    protected JComponent createInsideCCFLineDescPanel() {
        betaDescLbl = new JTextPane() {
            @Override
            public Dimension getPreferredSize() {
                // Before layout the width is 0, so 284 is used so that the HTML still wraps to a
                // sensible height.
                int width = getWidth();
                if (width <= 0) width = 284;
                // Setting a fixed width and a very tall height lets the HTML view wrap at that
                // width, so super.getPreferredSize returns the wrapped height.
                setSize(width, Short.MAX_VALUE);

                Dimension pref = super.getPreferredSize();
                // Width 0 leaves the width to the grid bag, which stretches the pane with BOTH
                // fill.
                return new Dimension(0, pref.height);
            }
            @Override
            public Dimension getMinimumSize() {
                // Same height as preferred, so the text is never cut vertically.
                return new Dimension(0, getPreferredSize().height);
            }
        };

        betaDescLbl.setContentType("text/html");
        betaDescLbl.setEditable(false);
        betaDescLbl.setOpaque(false);
        betaDescLbl.setBorder(null);
        betaDescLbl.setFocusable(false);
        betaDescLbl.setMargin(new Insets(0, 0, 0, 0));
        betaDescLbl.setFont(betaDescLbl.getFont().deriveFont(10.0f));
        refreshBetaLbl();
        CvtJPanel container = new CvtJPanel();
        container.add(betaDescLbl, new GBC(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(0, 5, 0,0));
        return container;
    }
    /**
     * @see SPanelForBDDVariable
     */
    @Override
    protected boolean withClosableTabs() {
        return true;
    }

    /**
     * @see SIL.Ihm.SPanelForBDDVariable
     * @return SPart
     */
    @Override
    public SPart getBDDVAriable() {
        return (SPart)super.getBDDVAriable();
    }

    /**
     * Utilise la part du SIF correspondant à partID.
     */
    @Override
    protected void setRootVariable(SSIF sif, Document doc) {
        if (sif==null) {
            setBDDVariable(null, doc);
            return;
        }
        // Picks the part matching this panel's partID; a null SIF clears the panel instead.
        setBDDVariable(sif.getPart(partID), doc);
    }

    /**
     * @see SIL.Ihm.SPanelForBDDVariable#createNewPanel(Cvt.Logical.Logical)
     * @param bddVar, Logical.
     */
    @Override
    protected SPanelForBDDVariable createNewPanel(Logical bddVar) {
        // Each son is a channel; the kind of channel panel follows the part, and any other part
        // gets no panel.
        assert bddVar.getDataType()== SChanel.DATA_TYPE;
        switch(partID) {
            case SENSORS:
                return new SChanelSensorsPanel(_appl);
            case SOLVERS:
                return new SChanelSolversPanel(_appl);
            case ACTUATORS:
                return new SChanelActuatorsPanel(_appl);
            default:
                return null;
        }
    }

    /**
     * @see SIL.Ihm.SArch.SVarWithSonConfigPanel#createSon(Cvt.Cmd.CmdArray, int)
     * @param cmds, CmdArray,
     * @param idx, int, sons index.
     */
    @Override
    protected LogSILBDDVariable createSon(CmdArray cmds, int idx) {
        return createSon(_doc, cmds, getBDDVAriable(), idx);
    }

    /**
     * Creer l'enfant demande.
     * @param doc,doc document parent.
     * @param cmds,cmds liste des commandes cotennant les commandes de la creation.
     * @param parent, parent'enfant.
     * @param chanelIdx,chanelIdx index de l'enfant.
     * @return SChanel
     */
    public static SChanel createSon(Document doc, CmdArray cmds, SPart parent, int chanelIdx) {
        // The command runs at once and is then recorded in cmds, so the new channel can be
        // returned.
        SCmdCreateChanel cmd = new SCmdCreateChanel(doc, parent, chanelIdx);
        cmd.firstdo();
        cmds.add(cmd);
        return cmd.getCreatedLog();
    }

    /**
     * Gestion du type et de description de la configuration.
     */
    @Override
    protected void chConfigK() {
        int idx = cfgKooNCombo.getSelectedIndex();
        // Index -1 means nothing is selected, so nothing is stored.
        if (idx == -1)
            return;
        if (idx==cfgKooNComboManualIdx) {
            // The flag lets the next refreshConfigCombo skip checking the manual text the user has
            // not typed yet.
            cfgManualSelected=true;
            chgProperty("cgfmanualactivate", new CvtBool(true));
        } else {
            cfgManualSelected=false;
            super.chConfigK();
            chgProperty("cgfmanualactivate", new CvtBool(false));
            // Leaving manual mode drops a stored manual text that failed its last check.
            if (cfgManualErrone) {
                chgProperty("cgfmanual", "");
            }
        }
    }

    /**
     * Rafraichit le nombre de chanel.<br>
     * ajoute l'entrée de saisie manuelle à la combo.
     */
    @Override
    protected void refreshNBComp() {
        super.refreshNBComp();
        if (_currentVar == null)
            return;
        DefaultComboBoxModel<String> cfgModel = (DefaultComboBoxModel<String>) cfgKooNCombo.getModel();

        // The manual entry is appended after the entries filled by the superclass, so it is always
        // last.
        cfgModel.addElement(ResSIL.getString("DLG_SIF_CONFIG_MANUAL"));
        // Example: with 3 standard entries the manual entry is at index 3.
        cfgKooNComboManualIdx= cfgModel.getSize() - 1;
    }

    /**
     * Rafraichit la combo de configuration et la saisie manuelle.
     */
    @Override
    protected void refreshConfigCombo() {
        if (_currentVar == null)
            return;
        CvtBool conf = (CvtBool)getBDDVAriable().getProperty("cgfmanualactivate");
        String txt= (String)getBDDVAriable().getProperty("cgfmanual");
        cfgManual.setText(txt);
        cfgManual.setBackground(Color.WHITE);
        // The field starts as valid; verifyCfgManual turns it red again if the stored text fails.
        cfgManualErrone = false;
        cfgManual.setEnabled(conf.Bool());
        if (conf.Bool()) {
            if (!cfgManualSelected) {
                try {
                    verifyCfgManual(cfgManual);
                } catch (DialogException exception)  {
                }
            }
            List<Object> completeList = new ArrayList<>();
            List<LogSILBDDVariable> bddVars = getSonsList();
            for (LogSILBDDVariable bddVar : bddVars) {
                SChanel sChanel = (SChanel) bddVar;
                long chanelid = sChanel.getLongProperty("chanelid");
                // Channel ids are stored from 0 and shown from 1, so id 0 is offered as "1".
                completeList.add(String.valueOf(chanelid+1));
            }
            CvtTextComponentFactory.setAutoCompletionManager(cfgManual, completeList);
            cfgKooNCombo.setSelectedIndexCvt(cfgKooNComboManualIdx);
        } else {
            super.refreshConfigCombo();
            refreshUniqueFunction();
        }
        // The flag only guards a single refresh after the user picks the manual entry.
        cfgManualSelected=false;
    }

    /**
     * Refresh norme specific panel.
     */
    protected void refreshNormePanel() {
        SPart bddVar = getBDDVAriable();
        if (bddVar == null)
            return;
        CvtBool conf = (CvtBool)bddVar.getProperty("cgfspecificnormeactivate");
        specificNorme.setSelected(conf.Bool());
        // The combo is enabled only while the specific standard is activated on the part.
        normeCombo.setEnabled(conf.Bool());
        normeCombo.setSelectedItemCvt(bddVar.getProperty("cgfspecificnorme"));
    }

    /**
     * Refresh visibility of specific norme panel.
     */
    protected void refreshNormePanelVisibility() {
        if (_doc==null)
            return;
        // The panel visibility follows the document option Display/SpecificArch, not the part.
        boolean show=_doc.getDocOptions().isProperty("Display", "SpecificArch");
        normePanel.setVisible(show);
    }

    @Override
    protected void refreshCCFEnableState() {
        super.refreshCCFEnableState();
        // The beta description is shown only when CCF can be set and is turned on.
        betaDescLbl.setVisible(activateCCF.isEnabled() && activateCCF.isSelected());
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        DefaultComboBoxModel<String> cfgModel = (DefaultComboBoxModel<String>) cfgKooNCombo.getModel();
        int selIdx = cfgKooNCombo.getSelectedIndex();
        // The last entry is the manual one and is replaced so its text is read again from
        // resources.
        if (cfgModel.getSize() > 0) cfgModel.removeElementAt(cfgModel.getSize() - 1);// Cas dernier Element
        cfgModel.addElement(ResSIL.getString("DLG_SIF_CONFIG_MANUAL"));
        // The prior index is restored, so a selected manual entry stays selected.
        cfgKooNCombo.setSelectedIndexCvt(selIdx);
        cfgManual.setToolTipText(ResSIL.getString("DLG_SIF_CONFIG_MANUAL_TOOLTIP"));
        specificNorme.setText(ResSIL.getString("DLG_SENSORS_ARCH_NORME_TITLE"));

        normeLbl.setText(ResSIL.getString("DLG_SIL_SPECIFIC_NORME"));

        refreshBetaLbl();
    }

    /**
     * refresh the beta lbl text.
     */
    private void refreshBetaLbl() {
        OptionsToolsInterface opts = _doc==null ? null : _doc.getDocOptions();
        //UseCCFWithShock
        if (opts != null && opts.isProperty("ComputeResults", "UseCCFWithShock")) {
            betaDescLbl.setText(ResSIL.getString("DLG_ARCH_CFG_BETA_INTER_CHANEL_DESC_2"));
            betaDescLbl.setToolTipText(ResSIL.getString("DLG_ARCH_CFG_BETA_INTER_CHANEL_DESC_2"));
            return;
        }
        //LambdaDCCComputation
        LambdaComputationMethod mode = opts==null ? LambdaComputationMethod.MAX :(LambdaComputationMethod) opts.getProperty("Bool", "LambdaDCCComputation");

        String op = switch (mode) {
            case MAX -> "max";
            case MIN -> "min";
            // Every mode other than MAX and MIN is described as a mean.
            default -> "mean";
        };
        String tip = switch (mode) {
            // Only the averaging modes add their own tooltip to the description.
            case AVG, AVGGEOM, AVGQUAD -> mode.getToolTip();
            default -> null;
        };
        betaDescLbl.setText(ResSIL.msgFormat("DLG_ARCH_CFG_BETA_INTER_CHANEL_DESC", op));
        String tooltip = (ResSIL.msgFormat("DLG_ARCH_CFG_BETA_INTER_CHANEL_DESC", op));
        if (tip != null) {
            // The HTML wrapper of the message is removed so both parts fit in a single HTML block,
            // with the mode tooltip on a new line.
            tooltip = "<html>" + TextWrapper.removeHtmlHeaderFooter(tooltip) + "<br/>" + tip + "</html>";
        }
        betaDescLbl.setToolTipText(tooltip);
    }

    /**
     * ajoute un champ de saisie libre de la configuration.
     */
    @Override
    protected JPanel createConfigLine() {
        CvtJPanel line2 = (CvtJPanel) super.createConfigLine();

        cfgManual = new CvtJTextField();
        List<Object> completeList = new ArrayList<>();
        List<LogSILBDDVariable> bddVars = getSonsList();
        for (LogSILBDDVariable bddVar : bddVars) {
            SChanel sChanel = (SChanel) bddVar;
            long chanelid = sChanel.getLongProperty("chanelid");
            completeList.add(String.valueOf(chanelid+1));
        }
        CvtTextComponentFactory.setAutoCompletionManager(cfgManual, completeList);
        // The text is stored only when focus is really lost, not on every key stroke.
        cfgManual.addFocusListener(new CvtFocusAdapter() {
            @Override
            public void focusReallyLost(FocusEvent e) {
                SPartPanel.this.chCfgManual();
            }
        });
        cfgManual.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                try {
                    verifyCfgManual(cfgManual);
                    return true;
                } catch (DialogException exception)  {
                    CvtOptionPane.showMessageDialog(exception.getSrc(), exception.getMessage());
                    // Returning false makes Swing keep focus in the field until the text is valid.
                    return false;
                }
            }
        });
        cfgManual.setToolTipText(ResSIL.getString("DLG_SIF_CONFIG_MANUAL_TOOLTIP"));
        // Disabled until refreshConfigCombo finds manual mode active on the part.
        cfgManual.setEnabled(false);
        line2.add(cfgManual, new GBC(2, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2));
        return line2;
    }

    /**
     * Enregistre la configuration saisie.
     */
    private void chCfgManual() {
        String conf = cfgManual.getText();
        chgProperty("cgfmanual", conf);
    }
    /**
     * Vérifie la cohérence de la configuration saisie dans "cfgManual".
     * Le composant est colorié en rouge si la configuration est erronée.
     * @param conf : JTextField,le Composant.
     * @throws DialogException si la configuration est vide ou erronée.
     */
    private void verifyCfgManual(JTextField conf) throws DialogException {
        // Marked as erroneous first, so every exception below leaves the field red and flagged.
        conf.setBackground(Color.RED);
        cfgManualErrone = true;

        String code = cfgManual.getText();
        if (code.isEmpty()) {
            // Focus goes to the combo so the user can leave manual mode instead of fixing the
            // text.
            cfgKooNCombo.requestFocus();
            throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), conf);
        }
        FormatLogicals fl = new FormatLogicals(code);
        // The compiler is taken from the current part, so channel references are checked against
        // that part.
        SChanelExpressionCompiler compiler = SPart.getCfgManualCompiler((SPart) _currentVar);
        compiler.action(fl);
        ExpressionParser parser=compiler.getExpressionParser();
        if (parser.withError()) {
            cfgKooNCombo.requestFocus();
            throw new DialogException(parser.getErrors(), conf);
        }
        conf.setBackground(Color.WHITE);
        cfgManualErrone = false;
    }

    /**
     * @exception DialogException La configuration manuelle est erronée.
     */
    @Override
    public void forceValidation() throws DialogException {
        super.forceValidation();
        int idx = cfgKooNCombo.getSelectedIndex();
        // The manual text is checked only while the manual entry is selected.
        if (idx == cfgKooNComboManualIdx) {
            verifyCfgManual(cfgManual);
        }
    }

    /**
     * ajoute le rafraichissement de la norme spécifique et du label beta.
     */
    @Override
    protected void reconstruct() {
        super.reconstruct();
        // Without a current part the specific panels keep their prior state.
        if (_currentVar == null)
            return;
        refreshNormePanel();
        refreshNormePanelVisibility();
        refreshBetaLbl();
        revalidate();
    }

    @Override
    protected boolean modified(LogSILBDDVariable log, String property) {
        if (log == _currentVar) {
            // Only changes to the specific standard of the shown part refresh the standard panel;
            // every change still goes to the superclass.
            if ("cgfspecificnormeactivate".equals(property) || "cgfspecificnorme".equals(property)) {
                refreshNormePanel();
            }
        }
        return super.modified(log, property);
    }

    @Override
    public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
        super.optionChanged(oldOpt, newOpt);
        if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Display", "SpecificArch"))  {
            refreshNormePanelVisibility();
        }
        // Either option changes the beta description text, so it is rebuilt and repainted.
        if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Bool", "LambdaDCCComputation")
            || OptionToolsInterface.concernProperty(oldOpt, newOpt, "ComputeResults", "UseCCFWithShock")) {
            refreshBetaLbl();
            repaint();
        }
    }


}
