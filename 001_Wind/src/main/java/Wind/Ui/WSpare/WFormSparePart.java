/*
 * Builds the edit form for a spare-part logical. doCreate adds a name panel and a spare_type
 * combo, then nests a general panel, a supply panel and a campaign panel as groups. The supply
 * panel creates two groups, each titled by a radio button for one supply_mode value (ONDEMAND or
 * PERIODIC). The two radio buttons share a ButtonGroup. The supply panel stores the two group
 * borders in outer fields, and copyToCtrl switches each border according to the current
 * supply_mode. Because copyToCtrl dereferences those fields, the supply panel's doCreate must run
 * before copyToCtrl.
 */
package Wind.Ui.WSpare;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JRadioButtonEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Util.Swing.ComponentTitledBorder;

import Wind.Log.Resource.WSupplyMode;
import Wind.Ui.Component.WComboTimeUnitLogModifier;
import Wind.Ui.Component.WJComboLogModifierIcon;
import Wind.Ui.Component.WJTFLogModifierDate;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelWithCampaign;
import Wind.Ui.Forms.WFormPanel;

import javax.swing.ButtonGroup;

public class WFormSparePart extends WFormPanel
{
    /**
     * Holds stock figures and the mobilisation time with its unit.
     */
    public class WSpareGeneralPanel extends PanelLogModifierWithDelegates implements ILogModifierBox
    {
        private final LogTypeDefine _logTypeDefine;
        public WSpareGeneralPanel(LogTypeDefine logTypeDefine) {
            _logTypeDefine = logTypeDefine;
        }

        @Override
        public void doCreate()
        {
            WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

            // Row counter. Pre-increment puts each field on the next row: initial_stock on row 0,
            // nominal_stock on row 1, and mob_time_in_port on row 2. The unit combo shares row 2
            // in column 1.
            int y = 0;
            factory.addWithLbl(new JTFLogModifierFL("initial_stock"), 0, y, 2, 1);
            factory.addWithLbl(new JTFLogModifierFL("nominal_stock"), 0, ++y, 2, 1);
            factory.addWithLbl(new JTFLogModifierFL("mob_time_in_port"), 0, ++y, 1, 1);
            factory.addWithBorder(new WComboTimeUnitLogModifier("mob_time_in_port_unit"), 1, y, 1, 1);

            // Called after every factory add so the modifiers cover all the fields.
            doCreateModifiers();
        }

        @Override public String getTitle() {
            return "GENERAL";
        }
    }

    public class WSpareSupplyPanel  extends PanelLogModifierWithDelegates implements ILogModifierBox
    {
        private final LogTypeDefine _logTypeDefine;

        public WSpareSupplyPanel(LogTypeDefine logTypeDefine) {
            _logTypeDefine = logTypeDefine;
        }

        @Override
        public void doCreate() {
            WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);


            int y = 0;
            // Makes the two supply_mode radio buttons mutually exclusive.
            final ButtonGroup grp = new ButtonGroup();
            // refreshUI resets the label and tooltip from the enum before the normal refresh.
            final JRadioButtonEnumLogModifier<WSupplyMode> supplyOnDemand = new JRadioButtonEnumLogModifier<WSupplyMode>("supply_mode", WSupplyMode.ONDEMAND) {
                @Override
                public void refreshUI()
                {
                    setText(WSupplyMode.ONDEMAND.getDesc());
                    setToolTipText(WSupplyMode.ONDEMAND.getToolTip());
                    super.refreshUI();
                }
            };
            grp.add(supplyOnDemand);
            // Fields added up to endGroup use coordinates inside the group, which is why they
            // restart at 0,0. y++ places this group on row 0 and the periodic group on row 1.
            _borderOnDemand = factory.createComponentTitledGroup(this, supplyOnDemand, 0, y++, 1, 1);
            factory.addWithLbl(new JTFLogModifierFL("minimal_stock"), 0, 0, 2, 1);
            factory.addWithLbl(new JTFLogModifierFL("request_time"), 0, 1, 1, 1);
            factory.addWithBorder(new WComboTimeUnitLogModifier("request_time_unit"), 1, 1);
            factory.endGroup();



            final JRadioButtonEnumLogModifier<WSupplyMode> supplyPeriodic = new JRadioButtonEnumLogModifier<WSupplyMode>("supply_mode", WSupplyMode.PERIODIC) {
                @Override
                public void refreshUI()
                {
                    setText(WSupplyMode.PERIODIC.getDesc());
                    setToolTipText(WSupplyMode.PERIODIC.getToolTip());
                    super.refreshUI();
                }
            };
            grp.add(supplyPeriodic);
            // The border is kept for copyToCtrl, like the on-demand one.
            _borderPeriodic = factory.createComponentTitledGroup(this, supplyPeriodic, 0, y, 1, 1);
            factory.addWithLbl(new WJTFLogModifierDate("SupplyPeriod"), 0, 0, 2, 1);
            factory.addWithLbl(new JTFLogModifierFL("SupplyPeriodTheta"), 0, 1, 1, 1);
            factory.addWithBorder(new WComboTimeUnitLogModifier("SupplyPeriodThetaUnit"), 1, 1);
            factory.endGroup();


            doCreateModifiers();
        }
        @Override public String getTitle()
        {
            return "SPARE_SUPPLY_MODE";
        }

    }

    /**
     * Both borders are assigned only by WSpareSupplyPanel.doCreate.
     */
    private ComponentTitledBorder _borderOnDemand;
    private ComponentTitledBorder _borderPeriodic;

    public WFormSparePart(LogTypeDefine typeDef)
    {
        super(typeDef);
    }

    @Override
    public void doCreate()
    {
        WLogModifierFactory factory = new WLogModifierFactory(logTypeDefine, this);

        createNamePanel(factory, WJComboLogModifierIcon.IconPackage.SPARES);

        factory.addWithLbl(new JComboLogModifierFL("spare_type", 624));
        factory.addWithGroup(new WSpareGeneralPanel(logTypeDefine), false, true);
        factory.addWithGroup(new WSpareSupplyPanel(logTypeDefine), false, true);
        factory.addWithGroup(new WPanelWithCampaign(logTypeDefine) ,true,true);
        doCreateModifiers();
    }

    @Override
    public void copyToCtrl()
    {
        super.copyToCtrl();

        // At most one border gets true. A supply_mode other than these two values turns both off.
        _borderOnDemand.stateChanged(_log.getEnumProperty("supply_mode", WSupplyMode.class) == WSupplyMode.ONDEMAND);
        _borderPeriodic.stateChanged(_log.getEnumProperty("supply_mode", WSupplyMode.class) == WSupplyMode.PERIODIC);
    }

    @Override
    public String getTitleKey()
    {
        return "MENU_NET_SPARE_PART";
    }
}
