/*
 * Builds the seasonal-campaign fields with a WLogModifierFactory. When the seasonal flag is
 * visible, its checkbox becomes the title of a titled group that encloses every later field.
 * copyToCtrl syncs that group border with the stored flag. copyFromCtrl runs two checks, applied
 * when the checkbox is absent or selected: start_season must not fall before getBeforeDate, and
 * the duration must be shorter than the delay. getBeforeDate returns null here, so the date check
 * only runs when a subclass supplies a picker.
 */
package Wind.Ui.Forms.Modifiers;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.ILogModifierWithRessource;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.Date.CvtDatePicker;

import Wind.Ui.Component.WComboTimeUnitLogModifier;
import Wind.Ui.Component.WJTFLogModifierDate;
import Wind.Ui.Component.WLogModifierFactory;

import javax.swing.JComponent;

public class WPanelWithCampaign extends PanelLogModifierWithDelegates implements ILogModifierBox {

    private final LogTypeDefine _logTypeDefine;
    private ComponentTitledBorder _border;

    public WPanelWithCampaign(LogTypeDefine logTypeDefine) {
        _logTypeDefine = logTypeDefine;
    }

    protected CvtDatePicker getBeforeDate() {
        // Returning null skips both the picker link in doCreate and the start-date check in
        // copyFromCtrl.
        return null;
    }

    @Override
    public void doCreate() {
        final WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        // The same flag decides at the end of doCreate whether the group opened here is closed.
        final boolean withSeasonModifiable = _logTypeDefine.getProperty("seasonal").isVisible();
        if (withSeasonModifiable) {
            final JCheckBoxLogModifier withSeason = new JCheckBoxLogModifier("seasonal") {
                @Override
                public void refreshUI() {
                    final LogPropDefine propDefine = WPanelWithCampaign.this._logTypeDefine.getProperty("seasonal");
                    // Text and tooltip are read from the property definition on each refresh,
                    // before the base refresh runs.
                    setText(ResCvt.getString(propDefine.getDescKey()));
                    setToolTipText(ResCvt.getString(propDefine.getTipKey()));
                    super.refreshUI();
                }
            };
            // The checkbox is placed as the group's title; fields added until endGroup are placed
            // inside the group.
            _border = factory.createComponentTitledGroup(this, withSeason, 0, 0, 1, 1);
        }

        // Starts at -1 so the first ++y yields row 0. With every optional field shown,
        // start_season lands on row 0, duration on 1, delay on 2 and number_new_campaign on 3.
        int y = -1;
        /**
         * start_season
         */
        if (_logTypeDefine.getProperty("start_season").isVisible()) {
            final WJTFLogModifierDate startSeason = new WJTFLogModifierDate("start_season");
            int x = 0;
            factory.addWithLbl(startSeason, x, ++y, 2, 1);
            final CvtDatePicker beforeDate = getBeforeDate();
            if (beforeDate != null) {
                startSeason.connectThisAfter(beforeDate, true);
            }
        }

        { // duration_season
            final JTFLogModifierFL fl = new JTFLogModifierFL("duration_season");
            int x=0;
            // Unlike the other fields, duration is always added. Its unit combo goes in column 1
            // through ++x.
            factory.addWithLbl(fl, 0, ++y);
            factory.addWithBorder(new WComboTimeUnitLogModifier("duration_season_unit"), ++x, y);
        }

        { // delay_season
            if (_logTypeDefine.getProperty("delay_season").isVisible()){
                final JTFLogModifierFL fl = new JTFLogModifierFL("delay_season");
                int x=0;
                factory.addWithLbl(fl, 0, ++y);
                factory.addWithBorder(new WComboTimeUnitLogModifier("delay_season_unit"), ++x, y);
            }
        }

        // Data types 618 and 621 add the same field.
        if (_logTypeDefine.getDataType() == 618) {
            factory.addWithLbl(new JTFLogModifierFL("number_new_campaign"), 0, ++y, 2, 1);
        }

        if (_logTypeDefine.getDataType() == 621) {
            factory.addWithLbl(new JTFLogModifierFL("number_new_campaign"), 0, ++y, 2, 1);
        }

        if (withSeasonModifiable) {
            factory.endGroup();
        }
        doCreateModifiers();
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        if (_border != null) {
            // The group border follows the stored seasonal flag.
            _border.stateChanged(_log.getBoolProperty("seasonal"));
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        /**
         * start_season must not precede the campaign start date
         */
        final ILogModifierWithRessource seasonalBolModifierWithRessource = getModifierForProp("seasonal");
        if (_logTypeDefine.getProperty("start_season").isVisible() &&
                (seasonalBolModifierWithRessource == null || ((JCheckBoxLogModifier) seasonalBolModifierWithRessource.getModifier()).isSelected()))
        {
            final CvtDatePicker beforeDate = getBeforeDate(); // start of campaign
            if (beforeDate != null) {
                final CvtDatePicker seasonDate = (CvtDatePicker) getModifierForProp("start_season").getModifier();
                // A disabled picker is skipped, so no date is read from it.
                if (seasonDate.isEnabled()) { // check only for enabled item
                    final long beforeDateEpoch = beforeDate.getEpochDay("WORK_SCHEDULE_START_DATE");
                    final long seasonDateEpoch = seasonDate.getEpochDay("TECHNICIAN_START_SEASON");
                    // Equal days pass; only a season start strictly before the campaign start is
                    // refused.
                    if (beforeDateEpoch > seasonDateEpoch) { // Check before > Season
                        final String msg = ResCvt.getString("CHECK_SAISONNAL_DATE");
                        throw new DialogException(msg, seasonDate);
                    }
                }
            }
        }
        /**
         * DELAY_SEASON : the rotation duration must be shorter than the frequency
         */
        if (_logTypeDefine.getProperty("delay_season").isVisible() &&
                (seasonalBolModifierWithRessource == null || ((JCheckBoxLogModifier) seasonalBolModifierWithRessource.getModifier()).isSelected()))
        {
            // Both values are converted to a standard unit, so fields entered in different units
            // can be compared.
            final double rotationFrequency = getModifierValueForPropInStandardUnit("delay_season", "delay_season_unit");
            final double rotationDuration = getModifierValueForPropInStandardUnit("duration_season", "duration_season_unit");
            // Equal values are refused too, since only a duration strictly shorter than the delay
            // passes.
            if (rotationDuration >= rotationFrequency) {
                final String msg = ResCvt.getString("CHECK_SAISONNAL_FREQUENCY");
                final JComponent focusOn = getModifierForProp("duration_season").getModifier().getJComponent();
                throw new DialogException(msg, focusOn);
            }
        }
        // The base copy runs only once both checks have passed.
        super.copyFromCtrl();
    }

    @Override
    public String getTitle() {
        return "CAMPAIGN";
    }

}
