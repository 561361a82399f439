/*
 * Builds the work schedule section and checks its hours before they reach the log. doCreate
 * chooses fields by data type and stacks them with ++y, so rows shift when a group is absent.
 * copyFromCtrl finds whichever time and date modifiers were created through getModifierForProp and
 * compares them. Only data type 622 creates the break group and its ComponentTitledBorder, which
 * copyToCtrl keeps in step with the break_needed property.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierTime;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.Date.CvtDatePicker;

import Wind.Log.Vehicule.WithVesselSchedule;
import Wind.Ui.Component.WComboTimeUnitLogModifier;
import Wind.Ui.Component.WJTFLogModifierDate;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelWithCampaign;

public class WBoatSchedule extends PanelLogModifierWithDelegates implements ILogModifierBox {
    private final LogTypeDefine _logTypeDefine;

    public WBoatSchedule(final LogTypeDefine logTypeDefine) {
        this._logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate() {
        WLogModifierFactory factory = new WLogModifierFactory(this._logTypeDefine, this);
        int x = 0;
        int y = 0;

        // Created for every type, even 612 where it is never added, because the campaign group
        // below refers to it; that group is built only for 611 and 610, where the date was added
        // at row 0.
        WJTFLogModifierDate sheduleStartDateModifier = new WJTFLogModifierDate("time_mobilization_start_date");
        if (this._logTypeDefine.getDataType() != 612) {
            x = 0;
            y = 0;
            factory.addWithLbl(sheduleStartDateModifier, x, y); // date
        }
        // y is still 0 here in both cases, so the start hour always lands on row 1, and for 612
        // row 0 stays empty.
        JTFLogModifierTime time = new JTFLogModifierTime("hour_to_start");
        x = 0;
        factory.addWithLbl(time, x, ++y, 1, 1); // heures

        // The stop drop hour sits beside the start hour at column 1 and spans two columns.
        factory.addWithLbl(new JTFLogModifierTime("hour_to_stop_drop"), ++x, y, 2, 1);
        if (WithVesselSchedule.withHourToStop(this._logTypeDefine.getDataType())) {
            JTFLogModifierTime time1 = new JTFLogModifierTime("hour_to_stop");
            x = 0;
            factory.addWithLbl(time1, x, ++y, 1, 1);
        }
        // For 613 two rows follow: the first-rotation day with its unit, then the rotation
        // frequency with its unit and the rotation start hour at column 2.
        if (this._logTypeDefine.getDataType() == 613) {
            JTFLogModifierFL fl = new JTFLogModifierFL("day_first_rotation");
            x = 0;
            factory.addWithLbl(fl, x, ++y, 1, 1);

            factory.addWithBorder(new WComboTimeUnitLogModifier("day_first_rotation_unit"), ++x, y, 1, 1);
            JTFLogModifierFL fl1 = new JTFLogModifierFL("rotation_frequency");
            x = 0;
            factory.addWithLbl(fl1, x, ++y, 1, 1);

            factory.addWithBorder(new WComboTimeUnitLogModifier("rotation_frequency_unit"), ++x, y, 1, 1);

            factory.addWithLbl(new JTFLogModifierTime("hour_rotation_start"), ++x, y, 1, 1);
        }
        if (this._logTypeDefine.getDataType() == 611 ||
                this._logTypeDefine.getDataType() == 610) {
            // A campaign panel with no title that uses this section's start date picker as its
            // before date; it takes its own row and spans three columns.
            factory.addWithGroup(new WPanelWithCampaign(this._logTypeDefine) {

                @Override
                public String getTitle() {
                    return null;
                }

                @Override
                protected CvtDatePicker getBeforeDate() {
                    return sheduleStartDateModifier;
                }

            }, true, 0, ++y, 3, 1, true);
        }

        if (this._logTypeDefine.getDataType() == 622) {
            // The checkbox reads its label and tooltip from the break_needed property define on
            // every UI refresh, before the base refresh runs.
            JCheckBoxLogModifier withSeason = new JCheckBoxLogModifier("break_needed") {
                @Override
                public void refreshUI() {
                    final LogPropDefine propDefine = WBoatSchedule.this._logTypeDefine.getProperty("break_needed");
                    setText(ResCvt.getString(propDefine.getDescKey()));
                    setToolTipText(ResCvt.getString(propDefine.getTipKey()));
                    super.refreshUI();
                }
            };
            x = 0;
            // The checkbox becomes the title of a group border, which is kept in _border so
            // copyToCtrl can set its state from the log.
            _border = factory.createComponentTitledGroup(this, withSeason, x, ++y, 1, 1);
            JTFLogModifierTime time1 = new JTFLogModifierTime("break_hour_start");
            x = 0;
            factory.addWithLbl(time1, x, ++y);
            JTFLogModifierFL fl = new JTFLogModifierFL("break_duration");
            x = 0;
            factory.addWithLbl(fl, x, ++y);

            factory.addWithBorder(new WComboTimeUnitLogModifier("break_duration_unit"), ++x, y);
        }
        this.doCreateModifiers();
    }

    @Override
    public String getTitle() {
        return "WORK_SCHEDULE";
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        if (_border != null) {
            // _border is non-null only for data type 622, so other types skip this sync.
            _border.stateChanged(_log.getBoolProperty("break_needed"));
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Stays 0 when no start date modifier exists (type 612), so the season check below then
        // compares against 0.
        long startDate = 0;
        if (getModifierForProp("time_mobilization_start_date") != null) {
            startDate = ((WJTFLogModifierDate) getModifierForProp("time_mobilization_start_date").getModifier()).getEpochDay("WORK_SCHEDULE_START_DATE");
        }
        double start = ((JTFLogModifierTime) getModifierForProp("hour_to_start").getModifier()).getTime("WORK_SCHEDULE_START_HOUR");
        double stopDrop = ((JTFLogModifierTime) getModifierForProp("hour_to_stop_drop").getModifier()).getTime("WORK_SCHEDULE_END_DROP_HOUR");
        // Whether a modifier exists, not its value, decides each check: withBreakStart is true
        // whenever the break_needed checkbox exists, even when it is unchecked.
        boolean withStop = getModifierForProp("hour_to_stop") != null;
        boolean withBreakStart = getModifierForProp("break_needed") != null;
        String msg = getHourCheckMsg(withStop, withBreakStart);
        // Example: a start of 8 and a stop drop of 7.5 fail here, and the error points at the stop
        // drop field; equal values pass.
        if (stopDrop < start) {
            throw new DialogException(msg, getModifierForProp("hour_to_stop_drop").getModifier().getJComponent());
        }
        if (withStop) {
            double stop = ((JTFLogModifierTime) getModifierForProp("hour_to_stop").getModifier()).getTime("WORK_SCHEDULE_END_HOUR");
            if (stop < stopDrop) {
                throw new DialogException(msg, getModifierForProp("hour_to_stop").getModifier().getJComponent());
            }
        }
        if (withBreakStart) {
            double breakStart = ((JTFLogModifierTime) getModifierForProp("break_hour_start").getModifier()).getTime("HELI_SCHEDULE_BREAK_HOUR_START");
            if (breakStart < start) {
                throw new DialogException(msg, getModifierForProp("break_hour_start").getModifier().getJComponent());
            }
        }
        // The season check runs only when a start_season modifier is registered, and a missing
        // seasonal checkbox counts as enabled.
        if (getModifierForProp("start_season") != null) {
            boolean enable = getModifierForProp("seasonal") == null || ((JCheckBoxLogModifier) getModifierForProp("seasonal").getModifier()).isSelected();
            if (enable) {
                long startSeasonDate = ((WJTFLogModifierDate) getModifierForProp("start_season").getModifier()).getEpochDay("TECHNICIAN_START_SEASON");
                if (startSeasonDate < startDate) {
                    throw new DialogException(ResCvt.getString("FORM_CHECK_BOAT_SCHEDULE_DATES"), getModifierForProp("start_season").getModifier().getJComponent());
                }
            }
        }
        // Every check runs before the base copy, so a failing check throws before
        // super.copyFromCtrl writes anything.
        super.copyFromCtrl();
    }

    /**
     * Set only by doCreate for data type 622, otherwise null.
     */
    private ComponentTitledBorder _border;

    /**
     * Builds the hint shown by the hour checks as the single argument of
     * FORM_CHECK_BOAT_SCHEDULE_HOURS. The first line is start <= stop drop, extended with <= end
     * when withStop is true. When withBreakStart is true, a second line start <= break start is
     * added. All labels come from resource strings.
     */
    public static String getHourCheckMsg(boolean withStop, boolean withBreakStart) {
        return ResCvt.msgFormat("FORM_CHECK_BOAT_SCHEDULE_HOURS"
                , "\n"+ResCvt.getString("WORK_SCHEDULE_START_HOUR") + " <= " + ResCvt.getString("WORK_SCHEDULE_END_DROP_HOUR") +
                        (withStop ? " <= " + ResCvt.getString("WORK_SCHEDULE_END_HOUR") : "") +
                        (withBreakStart ? "\n"+ResCvt.getString("WORK_SCHEDULE_START_HOUR") + " <= " + ResCvt.getString("HELI_SCHEDULE_BREAK_HOUR_START") : "")
        );
    }
}
