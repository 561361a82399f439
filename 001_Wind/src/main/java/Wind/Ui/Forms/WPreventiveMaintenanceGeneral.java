/*
 * General tab of a preventive maintenance entry. The first group holds the start date, the
 * maintenance periodicity and the repair duration, each duration with a time unit. The second
 * group holds the priority panel, a stop panel whose title is the impactProduction checkbox, and,
 * for most parent types, the opportunist checkbox passed in by the caller. The two titled borders
 * are kept so that copyToCtrl can match their state to the log's booleans after loading.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Util.Swing.ComponentTitledBorder;
import Util.Swing.GBC;

import Wind.Ui.Component.WComboTimeUnitLogModifier;
import Wind.Ui.Component.WJTFLogModifierDate;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

public class WPreventiveMaintenanceGeneral extends PanelLogModifierWithDelegates implements ILogModifierBox {

    private final LogTypeDefine _logTypeDefine;
    /**
     * The caller owns this checkbox; this panel only places it, and only when the parent type
     * allows it.
     */
    private final JCheckBoxLogModifier _opportunistPM;
    /**
     * Data type of the parent entry; doCreate uses it to decide whether the opportunist checkbox
     * is placed.
     */
    private final int _parentDataType;

    /**
     * Both borders are assigned in doCreate and dereferenced in copyToCtrl, so doCreate must run
     * first.
     */
    private ComponentTitledBorder _priorityBorder;
    private ComponentTitledBorder _stopBorder;

    public WPreventiveMaintenanceGeneral(LogTypeDefine logTypeDefine, JCheckBoxLogModifier opportunistPM, int parentDatatype) {
        _logTypeDefine = logTypeDefine;
        _opportunistPM = opportunistPM;
        _parentDataType = parentDatatype;
    }

    @Override
    public void doCreate() {
        final WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        factory.createGroup();
        final WJTFLogModifierDate date = new WJTFLogModifierDate("operationalStartdate");
        int x = 0, y = 0;
        factory.addWithLbl(date, x, y);
        // x is pre-incremented, so the five controls of this group lie on one row at columns 0 to
        // 4.
        factory.addWithLbl(new JTFLogModifierFL("periodicityMaintenance"), ++x, y);
        factory.addWithBorder(new WComboTimeUnitLogModifier("periodicityMaintenanceUnit"),  ++x, y);
        factory.addWithLbl(new JTFLogModifierFL("durationReparation"), ++x, y);
        factory.addWithBorder(new WComboTimeUnitLogModifier("durationReparationUnit"),  ++x, y);
        factory.endGroup();

        factory.createGroup();
        LogTypeDefine define = _logTypeDefine;
        x = 0;
        y = 0;
        // The priority panel takes column 0 and the stop panel column 1 of the second group.
        _priorityBorder = WFormFailureModePanelGeneral.createPriorityPanel(factory, define, "priority", "priorityEnable",x, y);
        _stopBorder = createStopPanel(factory, _logTypeDefine, ++x, y, 1, 1);
        // For these four parent data types the opportunist checkbox is never added; for any other
        // type it lands at column 2.
        if((_parentDataType != 616) &&
                (_parentDataType != 614) &&
                (_parentDataType != 605) &&
                (_parentDataType != 606)) {
            factory.addWithLbl(_opportunistPM, new GBC(++x, y).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHEAST).setInsets(8, 2, 2, 2).setWeight(100, 0));
        }
        factory.endGroup();
        doCreateModifiers();
    }

    /**
     * Opens a titled group with the impactProduction checkbox as its title component and puts
     * restartNight at (0,0) inside it. It then closes that group and returns its border so the
     * caller can toggle it.
     */
    private ComponentTitledBorder createStopPanel(WLogModifierFactory factory, LogTypeDefine logTypeDefine, int x, int y, int gx, int gy){
        // The label and tooltip come from the resource keys of the impactProduction property
        // definition, then the default refresh runs.
        JCheckBoxLogModifier checkPMImpactProd = new JCheckBoxLogModifier("impactProduction") {
            @Override
            public void refreshUI() {
                LogPropDefine propDefine = logTypeDefine.getProperty("impactProduction");
                setText(ResCvt.getString(propDefine.getDescKey()));
                setToolTipText(ResCvt.getString(propDefine.getTipKey()));
                super.refreshUI();
            }
        };
        JCheckBoxLogModifier checkRestartNight = new JCheckBoxLogModifier("restartNight") {
            @Override
            public Dimension getPreferredSize() {
                return checkPMImpactProd.getPreferredSize();
            }
        };
        final ComponentTitledBorder priorityBorder = factory.createComponentTitledGroup(factory.getGroup(), checkPMImpactProd, x, y, gx, gy);
        factory.addWithLbl(checkRestartNight, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(4, 5, 6, 2));
        // Pairs with createComponentTitledGroup above; later additions by the caller go to the
        // enclosing group.
        factory.endGroup();
        return priorityBorder;
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        // Runs after the base copy so each border reflects the loaded priorityEnable and
        // impactProduction flags.
        _priorityBorder.stateChanged(_log.getBoolProperty("priorityEnable"));
        _stopBorder.stateChanged(_log.getBoolProperty("impactProduction"));
    }

    @Override
    public String getTitle() {
        return "GENERAL";
    }
}
