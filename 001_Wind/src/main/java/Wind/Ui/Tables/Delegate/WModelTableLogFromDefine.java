/*
 * A table model for logicals whose columns come from property definitions. Unit-typed properties
 * get enum-based unit delegates. Enum and boolean columns get renderers whose spreadsheet export
 * writes the constant name or 1.0/0.0, and the ID and AutoName columns are hidden. A cell is
 * editable only when three checks all pass: isCellEditableByParent, for properties the first
 * parent inhibits on failure modes or preventive maintenances; isCellEditableByProp, for
 * properties switched off by the logical's own flags or selected modes; and the inherited rule.
 */
package Wind.Ui.Tables.Delegate;

import Cvt.Appl;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogSet;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.ModelTableLogFromDefine;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;
import Util.Swing.Table.Renderer.BooleanRendererDisableable;
import Util.Swing.Table.Renderer.EnumTableCellRenderer;

import Wind.Log.Resource.WLogSparePart;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.Resource.WSupplyMode;
import Wind.Log.Resource.WithResource;
import Wind.Log.Resource.WithResourceType;
import Wind.Log.Resource.WithTechnicianSchedule;
import Wind.Log.Vehicule.WithVesselSchedule;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Log.WithCampaign;
import Wind.Log.WithFailure;
import Wind.Math.ConsumptionUnit;
import Wind.Math.PowerUnit;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class WModelTableLogFromDefine extends ModelTableLogFromDefine {

    public WModelTableLogFromDefine(Appl appl, int dataType) {
        super(appl, 15, dataType);
    }

    @Override
    protected ModelTableLogBasic.PageColCfg withPage() {
        return ModelTableLogBasic.PageColCfg.NO_PAGE;
    }


    @Override
    public boolean isVisible(int col) {
        String prop = getProperty(col);
        if ("ID".equals(prop) || "AutoName".equals(prop)) {
            return false;
        } else {
            // With the DebugMode option on, data type 619 hides the tech_type_ico column and 624
            // hides spare_type_ico; all other columns, and every column without the option, go to
            // the parent rule.
            if (_appl.getApplOptions().isProperty("Options", "DebugMode")) {
                switch (_type) {
                    case 619:
                        if (getColumnIdxForProp("tech_type_ico") == col) {
                            return false;
                        }
                        break;
                    case 624:
                        if (getColumnIdxForProp("spare_type_ico") == col) {
                            return false;
                        }
                        break;
                }
            }
            return super.isVisible(col);
        }
    }


    @Override
    protected ModelTableLogProp createLogPropDelegate(LogPropDefine p) {
        // Branches are tested in order and the first match wins, so the general CvtUnit branch
        // only sees types not caught above; it builds a delegate with no listed units, and any
        // other type uses the parent delegate.
        if (TimeUnit.class.isAssignableFrom(p.getType())) {
            return WModelTableLogPropUnit.createUsualTimeUnitTableModel(this, p);
        } else if (RangeUnit.class.isAssignableFrom(p.getType())) {
            return WModelTableLogPropUnit.createOffShoreRangeUnitTableModel(this, p);
        } else if (SpeedUnit.class.isAssignableFrom(p.getType())) {
            return WModelTableLogPropUnit.createOffShoreSpeedUnitTableModel(this, p);
        } else if (RateUnit.class.isAssignableFrom(p.getType())) {
            return WModelTableLogPropUnit.createUsualRateUnitTableModel(this, p);
        } else if (ConsumptionUnit.class.isAssignableFrom(p.getType())) {
            return WModelTableLogPropUnit.createConsumptionHUnitTableModel(this, p);
        } else if (PowerUnit.class.isAssignableFrom(p.getType())) {
            return WModelTableLogPropUnit.createPowerUnitTableModel(this, p);
        } else if (CvtUnit.class.isAssignableFrom(p.getType())) {
            return new WModelTableLogPropUnit(this, p, p.getType());
        }
        return super.createLogPropDelegate(p);
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        Logical log = getLogical(r);
        // Parent inhibitions are checked first, then property-driven ones; the inherited rule
        // decides only when both allow the cell.
        if (!isCellEditableByParent(log, c) || !isCellEditableByProp(log, c)) {
            return false;
        } else {
            return super.isCellEditable(r, c);
        }
    }

    /**
     * Returns false when column c belongs to a property that the logical's current settings switch
     * off. For resource type and spare-part supply mode, each enum value owns linked properties,
     * and a column linked to a value other than the one selected is read-only. The seasonal,
     * break_needed, work_24_24, priority_enable and priorityEnable flags lock their sub-properties
     * while false. The failure_modes and preventive_maintenances columns are read-only for
     * WithFailure logicals, and Logicals for LogSet.
     */
    public boolean isCellEditableByProp(Logical log, int c) {
        if (log instanceof WithResource) {
            WithResourceType curentResourceType = log.getEnumProperty("neededResourcesType", WithResourceType.class);
            for (WithResourceType pType : WithResourceType.values()) {
                for (String prop : pType.getLinkedProp()) {
                    if (getColumnIdxForProp(prop) == c && !pType.equals(curentResourceType)) {
                        return false;
                    }
                }
            }
        }
        if (log instanceof WithCampaign && !log.getBoolProperty("seasonal")) {
            for (String prop : WithCampaign.getSeasonalSubProp()) {
                if (getColumnIdxForProp(prop) == c) {
                    return false;
                }
            }

        }
        if (log instanceof WithVesselSchedule && !log.getBoolProperty("break_needed")) {

            for (String prop : WithVesselSchedule.getBreakSubProp()) {
                if (getColumnIdxForProp(prop) == c) {
                    return false;
                }
            }
        }
        if (log instanceof WLogSparePart) {
            // Same linked-property rule as the resource type above, but keyed on the supply_mode
            // enum of a spare part.
            WSupplyMode curentSupplyMode = ((WLogSparePart) log).getEnumProperty("supply_mode", WSupplyMode.class);
            for (WSupplyMode pType : WSupplyMode.values()) {
                for (String prop : pType.getLinkedProp()) {
                    if (getColumnIdxForProp(prop) == c && !pType.equals(curentSupplyMode)) {
                        return false;
                    }
                }
            }
        }
        if (log instanceof WLogVendor && !log.getBoolProperty("work_24_24")) {
            for (String prop : WithTechnicianSchedule.getTimeSlotSubProp()) {
                if (getColumnIdxForProp(prop) == c) {
                    return false;
                }
            }
        }
        if (log instanceof WLogFailureMode && !log.getBoolProperty("priority_enable")) {
            if (getColumnIdxForProp("priority") == c) {
                return false;
            }
        }
        if (log instanceof WLogPreventiveMaintenance && !log.getBoolProperty("priorityEnable")) {
            if (getColumnIdxForProp("priority") == c) {
                return false;
            }
        }
        if ((log instanceof WithFailure) && (getColumnIdxForProp("failure_modes") == c || getColumnIdxForProp("preventive_maintenances") == c)) {
            return false;
        }

        if (log instanceof LogSet && getColumnIdxForProp("Logicals") == c) {
            return false;
        }

        return true;
    }

    /**
     * Only the first parent user is consulted. When it is a WithFailure, the properties it
     * inhibits for failure modes or for preventive maintenances make the matching columns
     * read-only. A logical of any other class, or one whose first parent is not a WithFailure, is
     * not restricted here.
     */
    public boolean isCellEditableByParent(Logical log, int c) {
        if (log instanceof WLogFailureMode) {
            // findFirst takes the first parent in the collection's iteration order; an empty
            // collection yields null, which fails the instanceof test below.
            Logical parentLog = log.getParentUsers().stream().findFirst().orElse(null);
            if (parentLog instanceof WithFailure) {
                for (String prop : ((WithFailure) parentLog).getFmInhibitedPropByParent()) {
                    if (getColumnIdxForProp(prop) == c) {
                        return false;
                    }
                }
            }
        } else if (log instanceof WLogPreventiveMaintenance) {
            Logical parentLog = log.getParentUsers().stream().findFirst().orElse(null);
            if (parentLog instanceof WithFailure) {
                for (String prop : ((WithFailure) parentLog).getPmInhibitedPropByParent()) {
                    if (getColumnIdxForProp(prop) == c) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        // Enum columns export the constant's name rather than its displayed description, so
        // exported sheets hold stable identifiers; other values use the default export.
        if (EnumWithDesc.class.isAssignableFrom(getColumnClass(column))) {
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
        } else if (getDelegate(column) instanceof ModelTableLogPropCvtBool) {
            // Boolean delegate columns export true as 1.0 and false as 0.0 so spreadsheets receive
            // numbers; non-Boolean values use the default export.
            return new BooleanRendererDisableable() {
                @Override
                public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn) {
                    if (value instanceof Boolean) {
                        return ((Boolean) value) ? 1.0 : 0.0;
                    } else {
                        return super.getTextExportXls(table, value, tableRow, tableColumn);
                    }
                }
            };
        } else {
            return super.getColumnCellRenderer(column);
        }
    }
}
