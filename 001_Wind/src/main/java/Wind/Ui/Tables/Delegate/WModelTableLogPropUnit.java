/*
 * A table column delegate whose cell picks a unit from a fixed list of enum constants. The static
 * factories pair each unit family with its usual, offshore, onshore, per-hour or per-knot list and
 * all go through createEnumTableModel, which takes the column class from the property definition.
 * Column headers get the localized GLOBAL_UNIT word appended unless already present. Exported
 * spreadsheet values use the enum constant name.
 */
package Wind.Ui.Tables.Delegate;

import Cvt.Logical.LogPropDefine;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Math.RateUnit;
import Util.Math.TimeUnit;
import Util.Swing.Table.Renderer.EnumTableCellRenderer;

import Wind.Math.ConsumptionUnit;
import Wind.Math.PowerUnit;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;
import Wind.Math.Utils;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class WModelTableLogPropUnit<T> extends ModelTableLogPropEnum<T> {

    @SafeVarargs
    public WModelTableLogPropUnit(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey, Class<T> clazz, T... items) {
        super(baseTableModel, columnKeyName, logPropKey, clazz, items);
    }

    @SafeVarargs
    public WModelTableLogPropUnit(ModelTableLogAbstract baseTableModel, LogPropDefine p, Class<T> clazz, T... items) {
        super(baseTableModel, p, clazz, items);
    }

    /**
     * Uses the definition's declared type as the column class and the unit constants passed in as
     * the selectable items, so the two must describe the same enum.
     */
    private static <T extends Enum<T>> WModelTableLogPropUnit<T> createEnumTableModel(ModelTableLogWithDelegates baseModel, LogPropDefine b, T... units) {
        return new WModelTableLogPropUnit<>(baseModel, b, b.getType(), units);
    }

    public static WModelTableLogPropUnit<TimeUnit> createUsualTimeUnitTableModel(ModelTableLogWithDelegates baseModel, LogPropDefine b) {
        return createEnumTableModel(baseModel, b, Utils.getTimeUnits());
    }

    public static WModelTableLogPropUnit<RateUnit> createUsualRateUnitTableModel(ModelTableLogWithDelegates baseModel, LogPropDefine b) {
        return createEnumTableModel(baseModel, b, RateUnit.getUsualUnits());
    }

    public static WModelTableLogPropUnit<SpeedUnit> createOffShoreSpeedUnitTableModel(ModelTableLogWithDelegates baseModel, LogPropDefine b) {
        return createEnumTableModel(baseModel, b, SpeedUnit.getUnitsOffShore());
    }

    public static WModelTableLogPropUnit<SpeedUnit> createOnShoreSpeedUnitTableModel(ModelTableLogWithDelegates baseModel, LogPropDefine b) {
        return createEnumTableModel(baseModel, b, SpeedUnit.getUnitsOnShore());
    }

    public static WModelTableLogPropUnit<RangeUnit> createOffShoreRangeUnitTableModel(ModelTableLogWithDelegates baseModel, LogPropDefine b) {
        return createEnumTableModel(baseModel, b, RangeUnit.getUnitsOffShore());
    }

    public static WModelTableLogPropUnit<RangeUnit> createOnShoreRangeUnitTableModel(ModelTableLogWithDelegates baseModel, LogPropDefine b) {
        return createEnumTableModel(baseModel, b, RangeUnit.getUnitsOnShore());
    }

    public static WModelTableLogPropUnit<ConsumptionUnit> createConsumptionHUnitTableModel(ModelTableLogWithDelegates baseModel, LogPropDefine b) {
        return createEnumTableModel(baseModel, b, ConsumptionUnit.getUnitsPerHour());
    }

    public static WModelTableLogPropUnit<ConsumptionUnit> createConsumptionKUnitTableModel(ModelTableLogWithDelegates baseModel, LogPropDefine b) {
        return createEnumTableModel(baseModel, b, ConsumptionUnit.getUnitsPerKnots());
    }

    public static WModelTableLogPropUnit<PowerUnit> createPowerUnitTableModel(ModelTableLogWithDelegates baseModel, LogPropDefine b) {
        return createEnumTableModel(baseModel, b, PowerUnit.getUnits());
    }


    /**
     * Appends the localized unit word in parentheses unless the name already contains it, compared
     * case-insensitively; if the word were "Unit", "Speed" would become "Speed (Unit)" while
     * "Speed unit" would stay unchanged.
     */
    public static String getColumnName(String defaultName) {
        String unit = ResCvt.getString("GLOBAL_UNIT");

        boolean addUnit = !defaultName.toLowerCase().contains(unit.toLowerCase());
        return defaultName + (addUnit ? " (" + unit + ")" : "");
    }


    @Override
    public String getColumnName(int column) {

        // Without a column key the header is empty; otherwise the key's localized text goes
        // through the unit-suffix rule above.
        if (_columnKeyName != null) {
            String value = ResCvt.getString(_columnKeyName);
            return getColumnName(value);
        }
        return "";
    }


    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        // Each call builds a new renderer whose export writes an enum constant's name instead of
        // its displayed text; other values use the default export.
        return new EnumTableCellRenderer() {
            @Override
            public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn) {
                if (value instanceof Enum<?>) {
                    return ((Enum<?>) value).name();
                } else {
                    return super.getTextExportXls(table, value, tableRow, tableColumn);
                }
            }
        };
    }
}
