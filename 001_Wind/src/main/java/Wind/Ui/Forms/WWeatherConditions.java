/*
 * Lays out the weather-limit fields for one log type. The enclosing WFormPanel's box display mode
 * decides placement: in box mode each new field continues the current row (x++), otherwise it
 * starts a new row at column 0. Which wind field appears, and whether the opportunist widgets are
 * shown, depends on the log's own data type and on the parent data type.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.ILogModifierBoxOneProp;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;
import Wind.Ui.Component.WLogModifierFactory;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class WWeatherConditions extends PanelLogModifierWithDelegates implements ILogModifierBox {

    private final LogTypeDefine _logTypeDefine;
    /**
     * May be null. It is used only when it holds exactly two entries: the switch first, then the
     * component.
     */
    private final List<ILogModifierBoxOneProp> _opportunistDependency;
    private final int _parentDataType;

    /**
     * @param opportunistDependency in order => switch & fieldGestOpportunist
     */
    public WWeatherConditions(LogTypeDefine logTypeDefine, List<ILogModifierBoxOneProp> opportunistDependency, int parentDataType) {
        _logTypeDefine = logTypeDefine;
        _opportunistDependency = opportunistDependency;
        _parentDataType = parentDataType;
    }

    public WWeatherConditions(LogTypeDefine logTypeDefine, int parentDataType) {
        // A null dependency list means the opportunist widgets are never laid out.
        this(logTypeDefine,null, parentDataType);
    }

    public WWeatherConditions(LogTypeDefine logTypeDefine) {
        this(logTypeDefine, -1);
    }


    @Override
    public void doCreate() {
        // The panel must already sit inside a WFormPanel when doCreate runs, or formPanel is null
        // and the next line throws.
        final WFormPanel formPanel= (WFormPanel) SwingUtilities.getAncestorOfClass(WFormPanel.class, this);
        final boolean boxMode = formPanel.isBoxDisplayMode();

        final WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        int x=0;
        int y=0;
        { // MAX WAVE HEIGHT
            final JTFLogModifierFL fl = new JTFLogModifierFL("maxWaveHeight");
            factory.addWithLbl(fl, x, y);
            // ++x places the unit combo in column 1, beside the wave-height field.
            factory.addWithBorder(new JComboEnumLogModifier("maxWaveHeightUnit", RangeUnit.getSmallUnits()), ++x, y);
        }
        { // MAX WIND
            if (_logTypeDefine.getDataType() == 622) {
                final JTFLogModifierFL fl = new JTFLogModifierFL("maxWindSpeedHub");
                // Trace after the wave row, with x at 1: in box mode x becomes 2, the field goes
                // at column 2 and the unit at 3. Otherwise x is 0, y is 1 and the unit goes at
                // column 1.
                if (boxMode) {
                    x++;
                } else {
                    x = 0;
                    y++;
                }

                factory.addWithLbl(fl, x, y);
                factory.addWithBorder(new JComboEnumLogModifier("maxWindSpeedHubUnit", SpeedUnit.getUnitsOffShore()), ++x, y);
            } else {
                final JTFLogModifierFL fl = new JTFLogModifierFL("maxWindSpeedSea");
                if (boxMode) {
                    x++;
                } else {
                    x = 0;
                    y++;
                }

                factory.addWithLbl(fl, x, y);
                factory.addWithBorder(new JComboEnumLogModifier("maxWindSpeedSeaUnit", SpeedUnit.getUnitsOffShore()), ++x, y);
            }
        }
        // Parent types 614, 605 and 606 skip the hub-speed and opportunist fields below.
        if (_parentDataType != 614
                && _parentDataType != 605
                && _parentDataType != 606)
        {

            if (_logTypeDefine.getDataType() == 608) {
                final JTFLogModifierFL fl = new JTFLogModifierFL("maxWindSpeedHub");
                if (boxMode) {
                    x++;
                } else {
                    x = 0;
                    y++;
                }

                factory.addWithLbl(fl, x, y);
                factory.addWithBorder(new JComboEnumLogModifier("maxWindSpeedHubUnit", SpeedUnit.getUnitsOffShore()), ++x, y);
            }
            if (_logTypeDefine.getDataType() == 609) {
                if (_opportunistDependency != null && _opportunistDependency.size() == 2) {
                    { // SWITCH O/C
                        final ILogModifierBoxOneProp prop = _opportunistDependency.get(0);
                        // The opportunist row always starts a new row at column 0, whatever the
                        // display mode.
                        x = 0;
                        factory.addWithLbl(prop, x, ++y);
                    }
                    { // COMPO OPPORTUNIST
                        final ILogModifierBoxOneProp compo = _opportunistDependency.get(1);
                        // The second dependency must also be a JComponent, or this cast throws.
                        factory.addWithBorder((JComponent) compo, ++x, y);
                    }
                }

                final JTFLogModifierFL fl = new JTFLogModifierFL("maxWindSpeedHub");
                if (boxMode) {
                    x++;
                } else {
                    x = 0;
                    y++;
                }

                factory.addWithLbl(fl, x, y);
                factory.addWithBorder(new JComboEnumLogModifier("maxWindSpeedHubUnit", SpeedUnit.getUnitsOffShore()), ++x, y);
            }
        }
        if (_logTypeDefine.getDataType() == 622) {
            // Data type 622 places the daylight checkbox on a row of its own.
            final JCheckBoxLogModifier modifier = new JCheckBoxLogModifier("daylightSensible");
            x = 0;

            factory.addWithLbl(modifier, x, ++y);
        }
        doCreateModifiers();
    }

    @Override
    public String getTitle() {
        return "WEATHER_CONDITIONS";
    }

    @Override
    public String getTitleTips() {
        return "WEATHER_CONDITIONS_TOOLTIP";
    }
}
