/*
 * General section of the turbine template form: operational start date, the capacity fields from
 * the base class, a substructure combo, a power curve combo with edit and create actions, and a
 * production summary row. The summary row shows the weather profile from the supplier given by the
 * owning form and the selected power curve. updateProductionPanel refreshes it after each load, on
 * each power curve pick, and when the owning form's farm changes. Its button opens a production
 * profile dialog, one at a time, when both inputs exist.
 */
package Wind.Ui.Forms;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogTab;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Cmd.CmdCreatePowerCurve;
import Wind.Cmd.CmdEditPowerCurve;
import Wind.Log.TabTypeEnum;
import Wind.Log.WLogWTGTemplate;
import Wind.Res.Icons.FlatEditionIcon;
import Wind.Ui.Component.WJTFLogModifierDate;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.GridBagConstraints;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class WTGPanelGeneral extends WCapacityPanelGeneral {

    /**
     * Evaluated at every refresh and every button press, never cached.
     */
    private final Supplier<Logical> weatherSuplier;

    private JLabel weatherProfileLbl;
    private JLabel powerCurveLbl;
    private JButton productionBtn;

    public WTGPanelGeneral(LogTypeDefine logTypeDefine, final Supplier<Logical> weatherSuplier) {
        super(logTypeDefine);
        this.weatherSuplier = weatherSuplier;
    }

    @Override
    public void doCreate() {
        final WLogModifierFactory factory = new WLogModifierFactory(logTypeDefine, this);
        factory.addWithLbl(new WJTFLogModifierDate("operational_start_date"));

        addCapacityProp( factory);

        // The edit action is read from UIManager defaults under "combo.edit.action"; UIManager.get
        // yields null when the key is unset.
        factory.addWithLbl(new JComboLogModifierFL("substructure",null,
                (JComboLogModifierFL.EditAction) UIManager.get("combo.edit.action"), null, new int[]{603}));
        // The filter keeps only tabs whose TabTypeEnum is POWER_CURVE. The edit and create actions
        // run their command once and then register it for undo. The create action returns the
        // created log to the combo.
        final JComboLogModifierFL comboPowerCurve = new JComboLogModifierFL(
                "power_curve",
                item -> TabTypeEnum.getEnum((QLogTab) item).equals(TabTypeEnum.POWER_CURVE),
                (doc, cmdRegister, log) -> {
                    final CmdEditPowerCurve cmd = new CmdEditPowerCurve(doc, (QLogTab) log);
                    cmd.firstdo();
                    cmdRegister.addCommandUndo(doc, cmd);
                },
                (doc, cmdRegister, dataType) -> {
                    final CmdCreatePowerCurve cmd = new CmdCreatePowerCurve(doc);
                    cmd.firstdo();
                    cmdRegister.addCommandUndo(doc, cmd);
                    return cmd.getCreatedLog();
                },
                new int[]{105}
        );
        comboPowerCurve.addUserActionListener(e -> updateProductionPanel());
        factory.addWithLbl(comboPowerCurve);

        final JPanel productionPanel = new CvtJPanel();
        productionPanel.add(new JLabel(ResCvt.getString("WEATHER_PROFILE") + " :"),
                new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(0, 8, 0, 0));
        // "?" marks a missing input until updateProductionPanel sets a name.
        weatherProfileLbl = new JLabel("?");
        productionPanel.add(weatherProfileLbl, new GBC(1, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0,0));
        productionPanel.add(new JLabel(ResCvt.getString("MENU_NET_POWER_CURVE") + " :"),
                new GBC(2, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0,0).setInsets(0, 20, 0, 0));
        powerCurveLbl = new JLabel("?");
        productionPanel.add(powerCurveLbl, new GBC(3, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0,0));
        productionBtn = new JButton(new FlatEditionIcon());
        productionBtn.setBorder(null);
        productionBtn.addActionListener(e -> displayProductionProfile());
        productionBtn.setName("displayProductionProfileButton");
        productionPanel.add(productionBtn, new GBC( 4, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(100,0).setInsets(5, 0, 6, 10));

        factory.addWithLbl(this, productionPanel, true, "WTG_PRODUCTION_PROFILE", "WTG_PRODUCTION_PROFILE_TIP", 0, factory.getY(1),1,1);

        doCreateModifiers();
    }

    /**
     * Example: a farm with a weather profile but no power curve picked shows the profile name, "?"
     * for the curve, and a disabled button whose icon is dimmed to match.
     */
    public void updateProductionPanel(){
        final Logical weatherProfileLog = weatherSuplier.get();
        final Logical powerCurveLog = getPowerCurve();
        weatherProfileLbl.setText(weatherProfileLog == null? "?" : weatherProfileLog.getUserUnderstandableName());
        powerCurveLbl.setText(powerCurveLog == null? "?" : powerCurveLog.getUserUnderstandableName());
        productionBtn.setEnabled(weatherProfileLog != null && powerCurveLog != null);
        ((FlatEditionIcon)productionBtn.getIcon()).setEnable(productionBtn.isEnabled());
    }

    private Logical getPowerCurve(){
        final JComboLogModifierFL comboFarm = (JComboLogModifierFL) getModifierForProp("power_curve").getModifier();
        return comboFarm.getSelectedLog();
    }

    /**
     * Holds the last dialog opened so a second one is not opened while it is still visible.
     */
    private DefaultBoxDialogEx box;
    /**
     * Returns without effect when either log is null or empty, or when the previous dialog is
     * still visible. The casts to QLogTab assume both inputs are tab logicals.
     */
    private void displayProductionProfile() {
        final QLogTab weatherProfileLog = (QLogTab) weatherSuplier.get();
        final QLogTab powerCurveLog = (QLogTab) getPowerCurve();
        if (weatherProfileLog == null || weatherProfileLog.isEmpty())  return;
        if (powerCurveLog == null || powerCurveLog.isEmpty())  return;
        if (box != null && box.isVisible()) return;
        // Assumes the edited log is a WLogWTGTemplate.
        final ProductionPanel panel = new ProductionPanel(_doc, _cmdRegister, logTypeDefine, (WLogWTGTemplate) _log,
                weatherProfileLog, powerCurveLog);
        box = new DefaultBoxDialogEx(getParentBox(), panel);
        box.DoVisible();
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        // Values set by a load do not go through the user action listener, so the summary is
        // refreshed here.
        updateProductionPanel();
    }

}
