/*
 * Builds the named constants that configure a component-level prototype export from the exported
 * logical: its failure modes, preventive maintenances, needed resources, position, farm and
 * mobilisation date. configure reads the failure modes and maintenances from the logical or from
 * its template, and clones the linked model when duplicate constants exist. It then fills one map
 * with global values, one numbered block per failure mode and per maintenance, resource and vessel
 * entries, and debug values, and passes the map to the inherited configure. Default priorities
 * come from document-wide maxima cached in two instance fields on first use. Parameter prefixes
 * are built from the farm and template export names.
 */
package Wind.Export.Proto;

import Cvt.Logging.GrifLogException;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogDataWithDefine;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Flex.Doc.ULogConnectGeneric;

import Petro.Cmd.CmdCloneModelWithDuplicate;
import Petro.Doc.PetroDoc;
import Petro.Doc.WithGeneric;
import Petro.Res.ResPetro;
import Petro.Util.GenericPropDefine;
import Petro.Util.OGenericContentHelper;
import Petro.Util.OLogBlocGenericUtils;

import Util.Exception.GrifException;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.FailureType;
import Wind.Log.HasFarm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithGPSPos;
import Wind.Log.Resource.WLogSparePartType;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.Resource.WSpareRequirement;
import Wind.Log.Resource.WTechnicianRequirement;
import Wind.Log.Resource.WithResource;
import Wind.Log.Resource.WithResourceType;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WLogical;
import Wind.Log.WithFailure;
import Wind.Log.WithTemplate;
import Wind.Math.Utils;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.stream.Stream;

/**
 * Subclasses must supply getNominalCapacity; the other protected getters return fixed defaults or
 * values read from the logical, and subclasses may override them.
 */
public abstract class WProtoMapperComponent extends WProtoMapper
{

    /**
     * Cache of the highest enabled priority over the document's failure modes and maintenances;
     * NaN means not computed yet, so the document is scanned at most once per mapper instance.
     */
    private double maxDocPrio = Double.NaN;
    /**
     * Separate cache, with the same NaN convention, for the highest priority among failure modes
     * used by a WTG template.
     */
    private double maxDocPrioWTGFM = Double.NaN;

    /**
     * Caps on how many failure modes and maintenances get constant blocks; they are applied only
     * when the model has no duplicate constants.
     */
    public static final int NB_MAX_FM = 18;
    public static final int NB_MAX_PM = 10;
    
    public static final double MAX_VAL_PROTO = 40000.0;

    public WProtoMapperComponent(WExportDocFlex exporter, WLogical wlog, ULogConnectGeneric ulog)
    {
        super(exporter, wlog, ulog);
    }

    @Override
    public ResProtoModel getResProto()
    {
        return ResProtoModel.PROTO_COMPONENT;
    }

    /**
     * True when the prototype content reports at least one duplicate constant; configure uses this
     * to choose between cloning the model and capping the counts.
     */
    protected boolean withDuplicates()
    {
        OGenericContentHelper content = getProtoContent();
        Map<String, LogVar> duplicates = content.getDuplicateCsts();
        return !duplicates.isEmpty();
    }


    public static final int[] COMPONENTS_DATATYPE = {
            604,
            607,
            615,
            617
    };

    @Override
    public void configure() throws GrifException
    {
        WithFailure withFailure = getWithFailure();
        List<WLogFailureMode> fms = withFailure.getFailureModes();
        List<WLogPreventiveMaintenance> pms = withFailure.getPreventiveMaintenances();
        Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
        String globalPref = "a1gen_";
        int fm_count = fms.size();
        int pm_count = pms.size();
        // In this branch the counts are not capped, so every failure mode and maintenance gets its
        // own block.
        if (withDuplicates()) // the model is cloned with the FM and PM counts set as constants
        {
            defineCst(newGenerics, globalPref + "failure_count", fm_count);
            defineCst(newGenerics, globalPref + "maintenance_count", pm_count);
            // Applies only the two count constants to the linked model before its properties are
            // read and handed to the clone command; the full map, which still holds them, is
            // applied again at the end of configure.
            configure(getULog(), newGenerics, false);
            Map<String, GenericPropDefine> modifiedProps = OLogBlocGenericUtils.getModelProperties(getULog());
            PetroDoc petroDoc = (PetroDoc) getULog().getDoc();
            CmdCloneModelWithDuplicate cmd = new CmdCloneModelWithDuplicate(petroDoc, (WithGeneric) getULog(), modifiedProps);
            cmd.firstdo();
            // A failed clone stops the export with a localized error tied to the exported logical.
            if (cmd.isFailed())
            {
                throw new GrifLogException(getWLog(), ResPetro.getString("CLONE_MODEL_ERROR"));
            }
        }
        else
        {
            // at most NB_MAX_FM FM and NB_MAX_PM PM are exported
            fm_count = Math.min(NB_MAX_FM, fm_count);
            // Example: 25 failure modes and 12 maintenances give fm_count 18 and pm_count 10, and
            // the surplus entries get no constants.
            pm_count = Math.min(NB_MAX_PM, pm_count);
        }

        defineCst(newGenerics, globalPref + "nominal_capacity", getNominalCapacity());
        // The epsilon constant takes the export name of a prototype variable, a string rather than
        // a number.
        defineCst(newGenerics, globalPref + "epsilon", ResProtoVar.EPSILON.getExportName(), false, true);
        defineCst(newGenerics, globalPref + "farm_id", getFarmId());
        defineCst(newGenerics, globalPref + "item_id", getItemId(), false, false);
        defineCst(newGenerics, globalPref + "item_is_wtg", getItemIsWtg());
        defineCst(newGenerics, globalPref + "latitude", getLatitude(), false, false);
        defineCst(newGenerics, globalPref + "longitude", getLongitude(), false, false);

        // The mobilisation start is given in hours from the start date; subclasses decide through
        // isGlobalMobStart whether it is flagged global.
        defineCst(newGenerics, globalPref + "mob_start", getMobStart(), isGlobalMobStart(), true);
        defineCst(newGenerics, globalPref + "coeff_start_up", getCoeffStartUp());
        defineCst(newGenerics, globalPref + "time_start_up", getTimeStartUp());
        // Ramp-up delay and duration are always exported as 0.
        defineCst(newGenerics, globalPref + "ramp_up_delay", 0.0);
        defineCst(newGenerics, globalPref + "ramp_up_duration", 0.0);
        // Blocks are numbered from 1, so the first failure mode writes fm_1_activation,
        // fm_1_lambda and so on; activation and fail_memory_transition are always true and
        // repair_stop_item always false.
        for (int i = 0; i < fm_count; i++)
        {
            String pref = "fm_" + (i + 1) + "_";
            WLogFailureMode fm = fms.get(i);
            defineCst(newGenerics, pref + "activation", true);
            defineCst(newGenerics, pref + "lambda", getFmLambda(fm), isGlobalFm(fm), true);
            defineCst(newGenerics, pref + "beta", getFmBeta(fm));
            defineCst(newGenerics, pref + "mu", getFmMu(fm));
            defineCst(newGenerics, pref + "max_hs_work", getFmMaxHsWork(withFailure, fm));
            defineCst(newGenerics, pref + "max_wind_hub_work", getFmMaxWindHubWork(withFailure, fm));
            defineCst(newGenerics, pref + "max_wind_sea_work", getFmMaxWindSeaWork(withFailure, fm));
            defineCst(newGenerics, pref + "fail_standby", getFmFailStandBy(fm));
            defineCst(newGenerics, pref + "priority_level", getFmPriorityLevel(fm));
            defineCst(newGenerics, pref + "time_crda", getFmTimeCrda(fm));
            defineCst(newGenerics, pref + "remote_failure", getFmRemoteFailure(fm));
            defineCst(newGenerics, pref + "repair_stop_item", false);
            defineCst(newGenerics, pref + "profiled_failure_rate", getFmProfiledFailureRate(fm));
            defineCst(newGenerics, pref + "profiled_failure_rate_column", getFmProfiledFailureRateCol(fm));
            defineCst(newGenerics, pref + "degraded_failure", getFmDegradedFailure(fm));
            defineCst(newGenerics, pref + "capacity_degraded", getFmDegradedFailureCoeff(fm));
            defineCst(newGenerics, pref + "fail_memory_transition", true);

            // Failure modes pass the suffix "_rep" and maintenances pass an empty one, so the same
            // technician type yields fm_1_nb_technician_3_rep for a failure mode but
            // pm_1_nb_technician_3 for a maintenance.
            defineWithResources(newGenerics, fm, pref, "_rep");
            // The column constant is the identifier of the failure mode logical.
            defineCst(newGenerics, pref + "column", getWLogId(fm));
        }


        // Maintenance blocks are numbered from 1 like the failure mode blocks, and have no column
        // constant.
        for (int i = 0; i < pm_count; i++)
        {
            String pref = "pm_" + (i + 1) + "_";
            WLogPreventiveMaintenance pm = pms.get(i);
            defineCst(newGenerics, pref + "activation", true);
            defineCst(newGenerics, pref + "delay", getPmDelay(pm));
            defineCst(newGenerics, pref + "impact_production", getPmImpactProduction(pm));
            defineCst(newGenerics, pref + "max_hs_work", getPmMaxHsWork(withFailure, pm));
            defineCst(newGenerics, pref + "max_wind_hub_work", getPmMaxWindHubWork(withFailure, pm));
            defineCst(newGenerics, pref + "max_wind_sea_work", getPmMaxWindSeaWork(withFailure, pm));
            defineCst(newGenerics, pref + "max_wind_speed", getPmMaxWindSpeed(withFailure, pm));
            defineCst(newGenerics, pref + "opportunist_task", getPmOpportunistTask(pm));
            defineCst(newGenerics, pref + "priority_level", getPmPriorityLevel(pm));
            defineCst(newGenerics, pref + "priority_level_no_restart", getPmPriorityLevelNoStart(pm));
            defineCst(newGenerics, pref + "repair_time", getPmRepairTime(pm));
            defineCst(newGenerics, pref + "time_first", getPmTimeFirst(pm));
            defineCst(newGenerics, pref + "restart_night", getPmRestartNight(pm));
            defineCst(newGenerics, pref + "repair_stop_item", false);

            defineWithResources(newGenerics, pm, pref, "");
        }

        // Debug mode
        boolean debugMode = getExporter().getSrcDoc().getDocOptions().isProperty("Export", "Proto.Debug");

        // Debug constants use their own prefix; debug_mode reflects the document option read just
        // above.
        globalPref =  "z9dev_";
          defineCst(newGenerics, globalPref + "debug_mode", debugMode, false, true);
        // The maximum no-work time is a fixed default of 8760, not read from the logical.
        defineCst(newGenerics, globalPref + "time_no_work_max", 8760, false, true); //default value
        // Applies the complete map, count constants included, to the linked model.
        configure(getULog(), newGenerics);

    }

    /**
     * Default identifier for items that do not override it.
     */
    protected long getItemId() throws GrifException
    {
        return 0;
    }

    protected boolean getDebugLossesCheck()
    {
        return true;
    }

    protected boolean getItemIsWtg()
    {
        return false;
    }

    /**
     * Falls back to 0 when the logical carries no GPS position; getLongitude does the same.
     */
    protected double getLatitude() throws GrifException
    {
        if (getWLog() instanceof WithGPSPos)
        {
            return ((WithGPSPos) getWLog()).getLatitude();
        }
        return 0;
    }

    protected double getLongitude() throws GrifException
    {
        if (getWLog() instanceof WithGPSPos)
        {
            return ((WithGPSPos) getWLog()).getLongitude();
        }
        return 0;
    }

    protected abstract double getNominalCapacity() throws GrifException;

    protected double getCoeffStartUp() throws GrifException
    {
        return 0.0;
    }

    /**
     * Converts the mobilisation start date into hours from the start date through the inherited
     * helper; logicals that are not WLogical give 0.
     */
    protected double getMobStart() throws GrifException
    {
        if (getWLog() instanceof WLogical)
        {
            WLogical wlog = (WLogical) getWLog();
            var mobStartDate = wlog.getMobilisationStartDate();
            return getHoursFromStartDate(mobStartDate);
        }
        return 0.0;
    }
    
    protected boolean isGlobalMobStart(){
        return false;
    }

    protected double getTimeStartUp() throws GrifException
    {
        return 0.0;
    }

    /**
     * A logical that declares failures itself is used directly; otherwise its template is cast to
     * WithFailure. configure calls methods on the result without a null check, so the exported
     * logical must be one of these two kinds.
     */
    protected WithFailure getWithFailure()
    {
        if (getWLog() instanceof WithFailure)
        {
            return (WithFailure) getWLog();
        }
        else if (getWLog() instanceof WithTemplate)
        {
            return (WithFailure) ((WithTemplate) getWLog()).getTemplate();
        }
        return null;
    }

    /**
     * Only exponential and Weibull laws read lambda, converted to a per-hour rate through its unit
     * property; every other law type exports 1.0.
     */
    protected double getFmLambda(WLogFailureMode fm) throws GrifException
    {
        FailureType t = fm.getEnumProperty("law_type", FailureType.class);
        if (t == FailureType.EXP || t == FailureType.WEIBULL)
        {
            return Utils.getUnitValue(fm, "lambda", "lamnda_unit", RateUnit.HOUR_1);
        }
        else
        {
            return 1.0;
        }
    }
    
    /**
     * Every law type except RATE_CABLE, including an unset one, marks the lambda constant as
     * global.
     */
    protected boolean isGlobalFm(WLogFailureMode fm) throws GrifException{
        FailureType t = fm.getEnumProperty("law_type", FailureType.class);
        return t != FailureType.RATE_CABLE;
    }

    /**
     * Beta is read only for Weibull laws, defaulting to 1.0 when absent; other laws use 1.0, which
     * makes a Weibull form reduce to an exponential one.
     */
    private double getFmBeta(WLogFailureMode fm) throws GrifException
    {
        FailureType t = fm.getEnumProperty("law_type", FailureType.class);
        if (t == FailureType.WEIBULL)
        {
            return getFLPropertyToDouble(fm, "beta", 1.0);
        }
        else
        {
            return 1.0;
        }
    }

    /**
     * Mu is the repair rate, the inverse of the MTTR in hours: an MTTR of 2 days is 48 hours and
     * gives 1/48, about 0.0208. A zero MTTR gives positive infinity under double division.
     */
    private double getFmMu(WLogFailureMode fm) throws GrifException
    {
        return 1 / Utils.getUnitValue(fm, "mttr", "mttr_unit", TimeUnit.HOUR);
    }

    private boolean getFmFailStandBy(WLogFailureMode fm)
    {
        return fm.isBoolProperty("failInStandby");
    }

    protected double getFmMaxWindSeaWork(WithFailure log, WLogFailureMode fm) throws GrifException
    {
        return log.getFmMaxWindSeaWork(fm);
    }

    protected double getFmMaxWindHubWork(WithFailure log, WLogFailureMode fm) throws GrifException
    {
        return log.getFmMaxWindHubWork(fm);
    }

    protected double getFmMaxHsWork(WithFailure log, WLogFailureMode fm) throws GrifException
    {
        return log.getFmMaxHsWork(fm);
    }

    /**
     * The property is read only when its enable flag is set; a raw value of 0, whether disabled,
     * missing or entered as 0, is replaced by the document maximum plus one. Example: with a
     * document maximum of 5, an unset priority becomes 6 while an enabled priority of 3 stays 3,
     * so unprioritised tasks rank after every explicit priority.
     */
    private double getPriorityLevel(Logical fmpm, String priorityProp, String priorityPropEnable) throws GrifException
    {
        double raw = (priorityProp != null && fmpm.isBoolProperty(priorityPropEnable)) ? getFLPropertyToDouble(fmpm, priorityProp, 0.0) : 0.0;
        if (raw == 0)
        {
            return getMaxPriorityLevelInDoc() + 1.0;
        }
        else
        {
            return raw;
        }
    }

    /**
     * Takes the larger of the failure mode maximum and the maintenance maximum; the two kinds use
     * different enable property names, priority_enable and priorityEnable.
     */
    private double getMaxPriorityLevelInDoc()
    {
        if (!Double.isNaN(maxDocPrio))
        {
            return maxDocPrio;
        }
        double maxFM = getMaxPriorityLevelInDoc(608, "priority", "priority_enable");
        double maxPM = getMaxPriorityLevelInDoc(609, "priority", "priorityEnable");
        maxDocPrio = Double.max(maxFM, maxPM);
        return maxDocPrio;
    }

    /**
     * Scans only failure modes of type 608 that at least one WTG template lists under
     * failure_modes; with none, the value is 0.
     */
    private double getMaxPriorityLevelInDocForWTGFM()
    {
        if (!Double.isNaN(maxDocPrioWTGFM))
        {
            return maxDocPrioWTGFM;
        }
        DataManager mng = getExporter().getSrcDoc().getLogicalManager();

        Stream<WLogFailureMode> stream = mng.stream(WLogFailureMode.class, 608);
        stream = stream.filter(fm -> {
            Collection<WLogWTGTemplate> parents = fm.getParentUsers(WLogWTGTemplate.class, "failure_modes");
            return !parents.isEmpty();
        });
        maxDocPrioWTGFM = getMaxPriorityLevelInDoc(stream, "priority", "priority_enable");
        return maxDocPrioWTGFM;
    }

    /**
     * Returns the combined cache when it is already set; otherwise streams every logical of the
     * given data type from the source document.
     */
    private double getMaxPriorityLevelInDoc(int dataType, String prioProp, String prioEnableProp)
    {
        if (!Double.isNaN(maxDocPrio))
        {
            return maxDocPrio;
        }
        DataManager mng = getExporter().getSrcDoc().getLogicalManager();
        Stream<Logical> stream = mng.stream(Logical.class, dataType);
        return getMaxPriorityLevelInDoc(stream, prioProp, prioEnableProp);
    }

    /**
     * Each logical contributes its priority when enabled and 0 otherwise; a read error also counts
     * as 0, and an empty stream gives 0.
     */
    private double getMaxPriorityLevelInDoc(Stream<? extends Logical> logs, String prioProp, String prioEnableProp)
    {
        OptionalDouble max = logs
                .mapToDouble(fmpm ->
                {
                    try
                    {
                        if (fmpm.isBoolProperty(prioEnableProp))
                        {
                            return getFLPropertyToDouble(fmpm, prioProp, 0.0);
                        }
                    }
                    catch (GrifException e)
                    {
                        return 0;
                    }
                    return 0.0;
                })
                .max();
        return max.orElse(0.0);
    }

    /**
     * The cast truncates toward zero, so a priority of 6.7 exports as 6, whereas maintenance
     * priorities keep the double value.
     */
    private int getFmPriorityLevel(WLogFailureMode fm) throws GrifException
    {
        return (int) getPriorityLevel(fm, "priority", "priority_enable");
    }

    /**
     * The CRDA time is exported in hours, converted through its unit property.
     */
    private double getFmTimeCrda(WLogFailureMode fm) throws GrifException
    {
        return Utils.getUnitValue(fm, "time_crda", "time_crda_unit", TimeUnit.HOUR);
    }

    /**
     * True only when the needed resource type is REMOTE.
     */
    private boolean getFmRemoteFailure(WLogFailureMode fm) throws GrifException
    {

        return fm.getEnumProperty("neededResourcesType", WithResourceType.class) == WithResourceType.REMOTE;
    }

    private boolean getFmProfiledFailureRate(WLogFailureMode fm) throws GrifException
    {
        return (fm.getEnumProperty("law_type", FailureType.class) == FailureType.PROFILED);
    }

    /**
     * Defaults to column 1 when the property is absent.
     */
    private int getFmProfiledFailureRateCol(WLogFailureMode fm) throws GrifException
    {
        return fm.getIntProperty("@profiled_failure_rate_column", 1);
    }

    private boolean getFmDegradedFailure(WLogFailureMode fm) throws GrifException
    {
        return fm.isBoolProperty("degradedFailure");
    }

    /**
     * The degradation coefficient is entered as a percentage and exported as a fraction: 25
     * becomes 0.25. It is 0 when the failure is not degraded.
     */
    private double getFmDegradedFailureCoeff(WLogFailureMode fm) throws GrifException
    {
        return fm.isBoolProperty("degradedFailure") ? getFLPropertyToDouble(fm, "df_coeff", 0.0) / 100.0 : 0.0;
    }

    /**
     * Hours between the document start date and the maintenance's operational start date.
     */
    private double getPmTimeFirst(WLogPreventiveMaintenance pm)
    {
        return getHoursFromStartDate(pm, "operationalStartdate");
    }

    /**
     * Periodicity and, in getPmRepairTime, repair duration are both converted to hours.
     */
    private double getPmDelay(WLogPreventiveMaintenance pm) throws GrifException
    {
        return Utils.getUnitValue(pm, "periodicityMaintenance", "periodicityMaintenanceUnit", TimeUnit.HOUR);
    }

    private double getPmRepairTime(WLogPreventiveMaintenance pm) throws GrifException
    {
        return Utils.getUnitValue(pm, "durationReparation", "durationReparationUnit", TimeUnit.HOUR);
    }

    private boolean getPmImpactProduction(WLogPreventiveMaintenance pm)
    {
        return pm.isBoolProperty("impactProduction");
    }

    protected boolean getPmOpportunistTask(WLogPreventiveMaintenance pm)
    {
        return pm.isBoolProperty("opportunist");
    }

    private double getPmPriorityLevel(WLogPreventiveMaintenance pm) throws GrifException
    {
        return getPriorityLevel(pm, "priority", "priorityEnable");
    }

    /**
     * Ignores the maintenance passed in: every maintenance gets the highest priority among
     * WTG-template failure modes.
     */
    private double getPmPriorityLevelNoStart(WLogPreventiveMaintenance pm) throws GrifException
    {
        return getMaxPriorityLevelInDocForWTGFM();
    }

    protected double getPmMaxHsWork(WithFailure log, WLogPreventiveMaintenance pm) throws GrifException
    {
        return log.getPmMaxHsWork(pm);
    }

    protected double getPmMaxWindHubWork(WithFailure log, WLogPreventiveMaintenance pm) throws GrifException
    {
        return log.getPmMaxWindHubWork(pm);
    }

    protected double getPmMaxWindSeaWork(WithFailure log, WLogPreventiveMaintenance pm) throws GrifException
    {
        return log.getPmMaxWindSeaWork(pm);
    }

    protected double getPmMaxWindSpeed(WithFailure log, WLogPreventiveMaintenance pm) throws GrifException
    {
        return log.getPmMaxWindSpeed(pm);
    }

    /**
     * Night restart is exported as true only for maintenances that also impact production.
     */
    private boolean getPmRestartNight(WLogPreventiveMaintenance pm)
    {
        return pm.isBoolProperty("impactProduction")
                && pm.isBoolProperty("restartNight");
    }

    /**
     * Vendor-based tasks export only the vendor identifier. Other tasks export vessel types, then
     * technician and spare counts. Vessel slots are numbered from 1 in a fixed category order and
     * share one counter, capped at 10. Example: 3 matching vessels of the first category and 2 of
     * the next fill vessel_type_1 to vessel_type_5.
     */
    protected void defineWithResources(Map<String, ExportablePropDefine> newGenerics, WithResource wr, String pref, String suffix) throws GrifException
    {
        Logical log = (Logical) wr;
        WithResourceType resourcesType = log.getEnumProperty("neededResourcesType", WithResourceType.class);
        WLogFarm farm = getFarm();
        if (resourcesType == WithResourceType.VENDORS) {
            defineCst(newGenerics, pref + "vendor_type", getVendorType(wr));
        } else {
            int typeIdx = 1;
            String vesselTypeStr = "vessel_type_";
            // at most 10 vessel types are exported
            if (log.isBoolProperty("neededVesselSOV")) {
                List<WLogVehicle> vehicles = getVesselsOnFarm(farm, 613);
                for (WLogVehicle vehicle : vehicles) {
                    if (typeIdx > 10)break;
                    defineCst(newGenerics, pref + vesselTypeStr + typeIdx++, getVesselType(vehicle));
                }
            }
            if (log.isBoolProperty("neededVesselCTVM")) {
                List<WLogVehicle> vehicles = getVesselsOnFarm(farm, 610);
                for (WLogVehicle vehicle : vehicles) {
                    if (typeIdx > 10)break;
                    defineCst(newGenerics, pref + vesselTypeStr + typeIdx++, getVesselType(vehicle));
                }
            }
            if (log.isBoolProperty("neededVesselCTVO")) {
                List<WLogVehicle> vehicles = getVesselsOnFarm(farm, 611);
                for (WLogVehicle vehicle : vehicles) {
                    if (typeIdx > 10)break;
                    defineCst(newGenerics, pref + vesselTypeStr + typeIdx++, getVesselType(vehicle));
                }
            }
            if (log.isBoolProperty("neededVesselDC")) {
                List<WLogVehicle> vehicles = getVesselsOnFarm(farm, 612);
                for (WLogVehicle vehicle : vehicles) {
                    if (typeIdx > 10)break;
                    defineCst(newGenerics, pref + vesselTypeStr + typeIdx++, getVesselType(vehicle));
                }
            }
            if (log.isBoolProperty("neededVesselHeli")) {
                List<WLogVehicle> vehicles = getVesselsOnFarm(farm, 622);
                for (WLogVehicle vehicle : vehicles) {
                    if (typeIdx > 10)break;
                    defineCst(newGenerics, pref + vesselTypeStr + typeIdx++, getVesselType(vehicle));
                }
            }

            // Technician requirements are merged by type, summing their quantities, and keep the
            // order of their first appearance.
            DataManager mng = log.getDoc().getLogicalManager();
            Map<WLogTechnicianType, Integer> mapTechs = mapCountLogFromLst(log, "neededRepairer", WTechnicianRequirement.class, WLogTechnicianType.class, "typetechnician", "quantitytechnician", mng);
            // A null key means a requirement row has no technician type selected; the export stops
            // with a localized value error.
            if (mapTechs.containsKey(null)) {
                throw new GrifLogException(log, ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", ResCvt.getString("NEEDREPAIRER_TYPE")));
            }
            String techTypeStr = "nb_technician_";
            // typeIdx is reused here for the technician type index returned by getTechnicianType,
            // not the vessel counter.
            for (Map.Entry<WLogTechnicianType, Integer> entry : mapTechs.entrySet()) {
                typeIdx = getTechnicianType(entry.getKey());
                defineCst(newGenerics, pref + techTypeStr + typeIdx + suffix, entry.getValue());
            }
            // Spare part requirements follow the same merge and null-type check as technicians.
            Map<WLogSparePartType, Integer> mapSpares = mapCountLogFromLst(log, "neededSparePart", WSpareRequirement.class, WLogSparePartType.class, "typespare", "quantityspare", mng);
            if (mapSpares.containsKey(null)) {
                throw new GrifLogException(log, ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", ResCvt.getString("NEEDSPAREPART_TIP")));
            }
            String spareTypeStr = "nb_spare_";
            for (Map.Entry<WLogSparePartType, Integer> entry : mapSpares.entrySet()) {
                typeIdx = getSpareType(entry.getKey());
                defineCst(newGenerics, pref + spareTypeStr + typeIdx + suffix, entry.getValue());
            }
        }
    }
    /**
     * Returns the identifier of the vendor referenced by needVendor, and fails the export when no
     * vendor is referenced.
     */
    private int getVendorType(WithResource wr) throws GrifException {
        Logical log = (Logical) wr;
        WLogVendor wLogVendor =  (WLogVendor)log.getLogicalUsed("needVendor");
        if (wLogVendor == null) {
            throw new GRIFExportException("Vendor reference is missing");
        }
        return getWLogId(wLogVendor);
    }


    /**
     * Sums the count property of each list row by its enum value; EnumMap keeps the result in enum
     * declaration order.
     */
    protected <T extends Enum<T>, U extends CvtProperties> Map<T, Integer> mapCountEnumFromLst(Logical log, String lstProp, Class<U> lstClass, String enumProp, Class<T> enumClass, String countProp)
    {
        List<U> lstTechs = log.getLstProperty(lstProp, lstClass);
        EnumMap<T, Integer> map = new EnumMap<>(enumClass);
        for (U wTech : lstTechs)
        {
            T type = wTech.getEnumProperty(enumProp, enumClass);
            Integer count = map.computeIfAbsent(type, k -> 0);
            count += wTech.getIntProperty(countProp);
            map.put(type, count);
        }
        return map;
    }

    /**
     * Sums the count of each requirement row by the logical its type property points to: two rows
     * of the same technician type with 2 and 3 give 5. Rows whose first referenced logical is of
     * another class are skipped, while rows with no reference are counted under a null key, which
     * callers reject. LinkedHashMap keeps first-appearance order.
     */
    protected <T extends LogDataWithDefine, U extends CvtProperties> Map<T, Integer> mapCountLogFromLst(Logical log, String lstProp, Class<U> lstClass, Class<T> requirementClass, String enumProp, String countProp, DataManager mng)
    {
        List<U> lstTechs = log.getLstProperty(lstProp, lstClass);
        HashMap<T, Integer> map = new LinkedHashMap<>();

        for (U wTech : lstTechs)
        {
            FormatLogicals fl = wTech.getFLProperty(enumProp);
            Logical logFL = fl == null ? null : fl.getFirstLogical();

            if (logFL == null || requirementClass.isAssignableFrom(logFL.getClass()))
            {
                T type = requirementClass.cast(logFL);
                Integer count = map.computeIfAbsent(type, k -> 0);
                count += wTech.getIntProperty(countProp);
                map.put(type, count);
            }
        }
        return map;

    }

    /**
     * Final so every component mapper uses the family prefix when asked and it is not blank, and
     * the superclass prefix without family otherwise.
     */
    @Override
    protected final String getParamPrefix(boolean withFamilyPrefix)
    {
        if (withFamilyPrefix)
        {
            String pref = getFamilyPrefix();
            if (!pref.isBlank())
            {
                return pref;
            }
        }
        return super.getParamPrefix(false);
    }

    /**
     * Joins the farm export name and the template export name with an underscore, for example "F1"
     * and "T2" give "F1_T2". The result is empty when the logical has neither, which makes
     * getParamPrefix fall back to the superclass prefix.
     */
    protected String getFamilyPrefix()
    {
        StringBuilder sb = new StringBuilder();
        Logical wLog = getWLog();
        if (wLog instanceof HasFarm)
        {
            sb.append(((HasFarm) wLog).getFarm().getExport());
        }
        if (wLog instanceof WithTemplate)
        {
            if (!sb.isEmpty())
            {
                sb.append("_");
            }
            Logical template = ((WithTemplate) wLog).getTemplate();
            sb.append(template.getExport());
        }
        return sb.toString();
    }
}
