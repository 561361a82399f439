/*
 * Builds the general tab of a failure mode. It holds the failure-law choice with its parameters,
 * the repair and CRDA times, a degraded-failure option, a priority option and a standby-failure
 * check box. The law combo drives which parameter fields are shown, through refreshFailureTypes,
 * both when the user picks a law and when copyToCtrl loads a logical. copyToCtrl can swap the law
 * list for cable failure modes before the base copy runs, then syncs the two check-box-titled
 * borders with their stored booleans. createPriorityPanel is static and takes the factory and
 * property keys as arguments, so any form can build the same priority field.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogTab;

import Util.Math.RateUnit;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.GBC;
import Util.Swing.textComponent.JTextComponentHint;

import Wind.Cmd.CmdCreateFailureRate;
import Wind.Cmd.CmdEditFailureRate;
import Wind.Log.FailureType;
import Wind.Log.TabTypeEnum;
import Wind.Log.WLogFailureMode;
import Wind.Math.RangeUnitInv;
import Wind.Ui.Component.GroupPanel;
import Wind.Ui.Component.WComboTimeUnitLogModifier;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;

public class WFormFailureModePanelGeneral extends PanelLogModifierWithDelegates implements ILogModifierBox
{

    private final LogTypeDefine _logTypeDefine;
    private JComboEnumLogModifier _cboType;
    private ComponentTitledBorder _dfBorder;
    private ComponentTitledBorder _priorityBorder;
    /**
     * These law parameter controls are kept as fields so that refreshFailureTypes can show or hide
     * them.
     */
    private JTFLogModifierFL jtfLambda;
    private JComboEnumLogModifier cboLambdaUnit;
    private JTFLogModifierFL jtfBeta;
    private JComboLogModifierFL cboRate;
    private JComboEnumLogModifier cboMeterUnit;

    public WFormFailureModePanelGeneral(LogTypeDefine logTypeDefine)
    {
        _logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate()
    {
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

        int x = 0, y = 0;

        factory.createGroup();
        // Row 0 holds the law combo followed by its parameter controls, each ++x moving one column
        // to the right.
        if (true) {
            _cboType = new JComboEnumLogModifier("law_type", FailureType.getDefaultValues());
            // Picking a law by hand updates the visible parameters at once.
            _cboType.addUserActionListener((l) -> {
                FailureType t = (FailureType) _cboType.getSelectedItem();
                this.refreshFailureTypes(t);
            });
            factory.addWithLbl(_cboType, x, y);
            this.jtfLambda = new JTFLogModifierFL("lambda");
            this.cboLambdaUnit = new JComboEnumLogModifier("lamnda_unit", RateUnit.getUsualUnits());
            this.jtfBeta = new JTFLogModifierFL("beta");
            // The rate combo lists only tables defined as failure-rate profiles. Its edit callback
            // runs CmdEditFailureRate and registers it for undo; its create callback does the same
            // with CmdCreateFailureRate and returns the new table so the combo can select it.
            this.cboRate = new JComboLogModifierFL("failure_rates", (item) -> {
                return TabTypeEnum.FAILURE_RATE_PROFIL.isDefined((QLogTab) item);
            }, (doc, cmdRegister, log) -> {
                CmdEditFailureRate cmd = new CmdEditFailureRate(doc, (QLogTab) log);
                cmd.firstdo();
                cmdRegister.addCommandUndo(doc, cmd);
            }, (doc, cmdRegister, dataType) -> {
                CmdCreateFailureRate cmd = new CmdCreateFailureRate(doc);
                cmd.firstdo();
                cmdRegister.addCommandUndo(doc, cmd);
                return cmd.getCreatedLog();
            }, new int[] { 105 });
            this.cboMeterUnit = new JComboEnumLogModifier("meter_unit", RangeUnitInv.getUnitsCableRate());
            factory.addWithLbl(this.jtfLambda, ++x, y);
            factory.addWithBorder(this.cboLambdaUnit, ++x, y);
            factory.addWithLbl(this.jtfBeta, ++x, y);
            factory.addWithLbl(this.cboRate, ++x, y);
            factory.addWithBorder(this.cboMeterUnit, ++x, y);
        }
        factory.endGroup();

        factory.createGroup();
        if (true) {
            JTFLogModifierFL jtf;
            x = 0;
            jtf = new JTFLogModifierFL("mttr");
            // Repair times go on the next row: the MTTR value in column 0 with its time unit in
            // column 1, then the CRDA time and its unit in columns 2 and 3.
            factory.addWithLbl(jtf, 0, ++y);
            factory.addWithBorder(new WComboTimeUnitLogModifier("mttr_unit"), ++x, y);

            jtf = new JTFLogModifierFL("time_crda");
            factory.addWithLbl(jtf, ++x, y);
            factory.addWithBorder(new WComboTimeUnitLogModifier("time_crda_unit"), ++x, y);
        }
        factory.endGroup();

        // The outer group is kept so the degraded-failure titled group can be nested in it.
        GroupPanel panel2 = factory.createGroup();

        // The check box serves as its own label; its text and tooltip are read from the property
        // definition on every refreshUI.
        JCheckBoxLogModifier dfEnable = new JCheckBoxLogModifier("degradedFailure") {
            @Override
            public void refreshUI()
            {
                LogPropDefine propDefine = WFormFailureModePanelGeneral.this._logTypeDefine.getProperty("degradedFailure");
                this.setText(ResCvt.getString(propDefine.getDescKey()));
                this.setToolTipText(ResCvt.getString(propDefine.getTipKey()));
                super.refreshUI();
            }
        };
        JTFLogModifierFL dfCoeff = new JTFLogModifierFL("df_coeff");
        x = 0;
        y++;
        // The check box becomes the title of a bordered group, and the border is kept so
        // copyToCtrl can set its state from the stored flag.
        this._dfBorder = factory.createComponentTitledGroup(panel2, dfEnable, x, y, 1, 1);
        {
            // The coefficient field stretches horizontally, while the label after it keeps its
            // natural size.
            factory.add(dfCoeff, new GBC(x, y, 1, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100., 0.).setInsets(6, 5, 6, 2));
            factory.add(new JLabel(ResCvt.getString("FM_DEGRADED_FAILURE_COEFF2")),
                    new GBC(++x, y).setFill(GridBagConstraints.NONE).setWeight(0., 0.).setInsets(2, 10, 2, 2));
        }
        factory.endGroup();

        // x is 1 after the label, so the priority group lands in column 2 and the standby check
        // box in column 3 of the same row.
        this._priorityBorder = createPriorityPanel(factory, _logTypeDefine, "priority",
                "priority_enable", ++x, y);
        JCheckBoxLogModifier jchk = new JCheckBoxLogModifier("failInStandby");
        factory.addWithLbl(jchk,
                new GBC(++x, y, 1, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100., 0.).setAnchor(GridBagConstraints.NORTH)
                        .setInsets(8, 10, 0, 2));

        // Closes the group opened as panel2; the degraded group was closed above, and
        // createPriorityPanel closes its own group.
        factory.endGroup();

        this.doCreateModifiers();
    }

    public static ComponentTitledBorder createPriorityPanel(WLogModifierFactory factory, LogTypeDefine logTypeDefine,
            String propPrioKey, String propPrioEnableKey, int x, int y)
    {
        // While the hint decorator is installed, the empty priority field shows the text of
        // GLOBAL_BY_DEFAULT.
        JTFLogModifierFL jtfPriority = new JTFLogModifierFL(propPrioKey);
        JTextComponentHint hint = new JTextComponentHint(jtfPriority, ResCvt.getString("GLOBAL_BY_DEFAULT"));
        jtfPriority.installDecorator(hint);

        JCheckBoxLogModifier priorityEnable = new JCheckBoxLogModifier(propPrioEnableKey) {
            @Override
            public void refreshUI()
            {
                LogPropDefine propDefine = logTypeDefine.getProperty(propPrioKey);
                this.setText(ResCvt.getString(propDefine.getDescKey()));
                this.setToolTipText(ResCvt.getString(propDefine.getTipKey()));
                super.refreshUI();
            }
        };
        jtfPriority.setPreferredSize(new Dimension(150, 16));
        // Checking the box removes the hint and fills a blank field with "1"; unchecking puts the
        // hint back and clears the text. Checking it with "3" already typed keeps "3".
        priorityEnable.addActionListener((l) -> {
            if (priorityEnable.isSelected()) {
                jtfPriority.removeDecorator(hint);
                if (jtfPriority.getText().isBlank())
                    jtfPriority.setText("1");
            } else {
                jtfPriority.installDecorator(hint);
                jtfPriority.setText("");
            }
        });
        // The titled group is opened inside whatever group the factory currently holds, so the
        // field's GBC(0, 0) is relative to the new group.
        ComponentTitledBorder priorityBorder = factory.createComponentTitledGroup(factory.getGroup(), priorityEnable, x,
                y, 1, 1);
        factory.add(jtfPriority, new GBC(0, 0, 1, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100., 0.).setInsets(6, 5, 6, 2));
        // Closing the group here sends later adds back to the caller's group; the border is
        // returned so the caller can sync its state.
        factory.endGroup();
        return priorityBorder;
    }

    private void refreshFailureTypes(FailureType t)
    {
        // PROFILED hides lambda and its unit and shows the rate-profile combo, WEIBULL adds beta,
        // and RATE_CABLE adds the per-length unit. For WEIBULL, lambda, its unit and beta are
        // visible, while the rate and meter-unit combos are hidden.
        jtfLambda.setVisible(t != FailureType.PROFILED);
        cboLambdaUnit.setVisible(t != FailureType.PROFILED);
        jtfBeta.setVisible(t == FailureType.WEIBULL);
        cboRate.setVisible(t == FailureType.PROFILED);
        cboMeterUnit.setVisible(t == FailureType.RATE_CABLE);
        // Relayout is needed so the hidden controls free their space.
        this.revalidate();
    }

    @Override
    public void copyToCtrl()
    {
        WLogFailureMode fm = (WLogFailureMode) this.getLogical();
        // The model is replaced before the base copy so the stored law gets selected from the
        // cable list.
        if (fm.isFMForCable())
            _cboType.setModel(new DefaultComboBoxModel<>(FailureType.getValuesForCable()));
        super.copyToCtrl();
        this._dfBorder.stateChanged(_log.getBoolProperty("degradedFailure"));
        this._priorityBorder.stateChanged(_log.getBoolProperty("priority_enable"));

        // The combo listener reacts only to user actions, so visibility is set here from the
        // stored law after loading.
        this.refreshFailureTypes(fm.getEnumProperty("law_type", FailureType.class));
    }

    @Override
    public String getTitle()
    {
        return "GENERAL";
    }
}
