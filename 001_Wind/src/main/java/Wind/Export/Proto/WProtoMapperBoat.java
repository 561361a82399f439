/*
 * Turns a vessel or helicopter logical object into the named constants of a Proto resource model.
 * configure builds a new map of constant definitions on each call and fills it through a fixed
 * sequence of protected configure* sections. Each section tests the object's concrete class or
 * capability interfaces to decide which keys it adds. The finished map is then passed, with the
 * underlying resource bloc, to the inherited configure overload. The shown subclasses only pick
 * the resource model, and configureFuelConso and configureEnvironment are empty hooks that a
 * subclass can override.
 */
package Wind.Export.Proto;

import Cvt.Logging.GrifLogException;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Util.Bean.CvtPair;
import Util.Exception.GrifException;
import Util.Math.TimeUnit;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WLogPort;
import Wind.Log.Location.WithFarm;
import Wind.Log.Location.WithPort;
import Wind.Log.Resource.WLogSparePartType;
import Wind.Log.Vehicule.WCapacityRequirement;
import Wind.Log.Vehicule.WLogBoatCTVmixed;
import Wind.Log.Vehicule.WLogBoatCTVonshore;
import Wind.Log.Vehicule.WLogBoatDC;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Log.Vehicule.WLogHelicopter;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.Vehicule.WithDynamicPosition;
import Wind.Log.Vehicule.WithGPSWaitingPoint;
import Wind.Log.Vehicule.WithMotherVessels;
import Wind.Log.Vehicule.WithSOV;
import Wind.Log.Vehicule.WithSubSaisonnalCampaign;
import Wind.Log.Vehicule.WithTaskDuration;
import Wind.Log.Vehicule.WithVesselSchedule;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;
import Wind.Math.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic Proto mapper for vessels
 */
public abstract class WProtoMapperBoat extends WProtoMapper
{
    protected WProtoMapperBoat(WExportDocFlex exporter, WLogVehicle wlog, OLogBlocRessourceGeneric ulog)
    {
        super(exporter, wlog, ulog);
    }

    /**
     * Returns 0 when the vehicle has no farm, otherwise the exported id of that farm.
     */
    @Override
    protected int getFarmId() throws GrifException
    {
        WLogFarm farm = getFarm();
        if (farm == null)
            return 0;
        else
            return getWLogId(farm);
    }

    @Override
    public void configure() throws GrifException
    {
        // The map is a local, so no constant from an earlier call carries over into this one.
        Map<String, ExportablePropDefine> newGenerics = new HashMap<>();

        defineCst(newGenerics, "vessel_type", getVesselType((WLogVehicle)getWLog()));

        // Only SOV and onshore CTV vessels export their own vessel_id here.
        if (getWLog() instanceof WLogBoatSOV || getWLog() instanceof WLogBoatCTVonshore)
            defineCst(newGenerics, "vessel_id", getVesselId((WLogVehicle) getWLog()));

        if (getWLog() instanceof WithFarm)
            defineCst(newGenerics, "farm_id", getFarmId());

        defineCst(newGenerics, "priority_level", 1);

        // Each section adds only the keys that fit the vehicle's type. Because the sections are
        // protected, a subclass can replace one without touching the others.
        configureCapacity(newGenerics);
        configureDynamicPosition(newGenerics);
        configureFuelConso(newGenerics);
        configureEnvironment(newGenerics);
        configureLocation(newGenerics);
        configureMotherVessel(newGenerics);
        configureSchedule(newGenerics);
        configureSpeed(newGenerics);
        configureTaskDuration(newGenerics);
        configureWeatherCondition(newGenerics);

        // The flag comes from the document options, section "Export", key "Proto.Debug". The
        // z9dev_ debug_mode constant is defined for every vehicle, and the SOV block adds more
        // z9dev_ keys.
        boolean debugMode = getExporter().getSrcDoc().getDocOptions().isProperty("Export", "Proto.Debug");
        String pref = "z9dev_";
        defineCst(newGenerics, pref + "debug_mode", debugMode, false, true);
        if (getWLog() instanceof WLogBoatSOV)
        {
            // These SOV values are fixed here and are not read from the object's properties.
            defineCst(newGenerics, pref + "max_nb_tech_type_1", Integer.MAX_VALUE, false, true);
            defineCst(newGenerics, pref + "hour_min_team", 6.0, false, true);
            defineCst(newGenerics, pref + "max_time_travel", 1e16, false, true);
            defineCst(newGenerics, pref + "min_total_tech_in_ves", 0, false, true);
        }

        if (getWLog() instanceof WLogHelicopter)
        {
            // The helicopter limits are likewise fixed constants, not object properties.
            defineCst(newGenerics, "max_number_of_drop_per_day", 10000, false, true);
            defineCst(newGenerics, "max_nb_intervention_before_refuel", 10000, false, true);
            defineCst(newGenerics, "max_time_out_of_port", 10000, false, true);
            defineCst(newGenerics, "min_cloud_ceiling_height", -1, false, true);
            defineCst(newGenerics, "min_visibility_distance", -1, false, true);
        }

        // This hand-off must come last, so the map holds every section's keys before it is
        // applied.
        configure(getULog(), newGenerics);
    }

    /**
     * SOV and onshore CTV vessels export capacity per spare-part type from the "capacity" list.
     * Every other type exports the flat cap_max_spare and cap_max_tech values, which default to
     * 0.0. Both flat values are read up front even when the per-type branch is taken.
     */
    protected void configureCapacity(Map<String, ExportablePropDefine> newGenerics) throws GrifException
    {
        double capaMaxSpare = getFLPropertyToDouble(getWLog(), "cap_max_spare", 0.0);
        double capaMaxTech = getFLPropertyToDouble(getWLog(), "cap_max_tech", 0.0);

        if (getWLog() instanceof WLogBoatSOV||getWLog() instanceof WLogBoatCTVonshore)
        {
            // Insertion order follows the first appearance of each spare type in the capacity
            // list.
            Map<WLogSparePartType, CvtPair<Long, Long>> mapBySpareType = new LinkedHashMap<>();
            List<WCapacityRequirement> capas = getWLog().getLstProperty("capacity", WCapacityRequirement.class);
            // A missing list leaves the map empty, so no cap_max_spare_* keys are defined.
            if (capas != null)
            {
                capas.forEach(capa ->
                {
                    WLogSparePartType type = capa.getFLProperty("type_spare").getFirstLogical();
                    // Each pair holds (max capacity, max initial count). Entries that share a type
                    // merge by maximum, so entries (5, 2) and (8, 0) become (8, 2).
                    CvtPair<Long, Long> p = mapBySpareType.computeIfAbsent(type, k-> new CvtPair<>(0L, 0L));
                    p.setE1(Math.max(p.getE1(), capa.getLongProperty("cap_max_spare_i", 0L)));
                    p.setE2(Math.max(p.getE2(), capa.getLongProperty("nb_spare_i_initial", 0L)));
                });
            }
            for (Map.Entry<WLogSparePartType, CvtPair<Long, Long>> entry : mapBySpareType.entrySet())
            {
                // getSpareType supplies the numeric suffix, so a type mapped to 1 yields
                // cap_max_spare_1.
                int idx = getSpareType(entry.getKey());
                defineCst(newGenerics, "cap_max_spare_" + idx, entry.getValue().getE1());
                // Only SOV vessels also export their initial spare stock per type.
                if (getWLog() instanceof WLogBoatSOV)
                    defineCst(newGenerics, "nb_spare_" + idx + "_initial", entry.getValue().getE2());
            }
        }
        else
        {
            defineCst(newGenerics, "cap_max_spare", capaMaxSpare);
            defineCst(newGenerics, "cap_max_tech", capaMaxTech);
        }

        // The fractional part is dropped, so nb_task_max 3.9 gives 3.
        if (getWLog() instanceof WLogBoatDC || getWLog() instanceof WLogBoatCTVmixed)
            defineCst(newGenerics, "maximum_number_of_task_per_drop", (int)getFLPropertyToDouble(getWLog(), "nb_task_max", 0.0));
    }

    protected void configureDynamicPosition(Map<String, ExportablePropDefine> newGenerics) throws GrifException
    {
        if (getWLog() instanceof WithDynamicPosition)
        {
            // Each value is converted from its own unit property into hours, meters or knots. The
            // departure speed is read from the speedDpRemoteness properties.
            defineCst(newGenerics, "time_dynamic_positioning_activation", Utils.getUnitValue(getWLog(), "timeDynamicPositioningActivation", "timeDynamicPositioningActivationUnit", TimeUnit.HOUR));
            defineCst(newGenerics, "approach_distance_dp", Utils.getUnitValue(getWLog(), "approachDistanceDp", "approachDistanceDpUnit", RangeUnit.METER));
            defineCst(newGenerics, "speed_dp_approach", Utils.getUnitValue(getWLog(), "speedDpApproach", "speedDpApproachUnit", SpeedUnit.KNOTS));
            defineCst(newGenerics, "speed_dp_departure", Utils.getUnitValue(getWLog(), "speedDpRemoteness", "speedDpRemotenessUnit", SpeedUnit.KNOTS));
        }
    }

    protected void configureFuelConso(Map<String, ExportablePropDefine> newGenerics) throws GrifException
    {

    }

    protected void configureEnvironment(Map<String, ExportablePropDefine> newGenerics) throws GrifException
    {

    }

    protected void configureLocation(Map<String, ExportablePropDefine> newGenerics) throws GrifException
    {
        // Port coordinates are exported only for SOV, onshore CTV and helicopter. This assumes
        // getPort returns a port for them, or reading its latitude fails.
        if (getWLog() instanceof WithPort && (getWLog() instanceof WLogBoatSOV || getWLog() instanceof WLogBoatCTVonshore || getWLog() instanceof WLogHelicopter))
        {
            WLogPort port = ((WithPort)getWLog()).getPort();
            defineCst(newGenerics, "port_latitude", port.getLatitude());
            defineCst(newGenerics, "port_longitude", port.getLongitude());
        }

        if (getWLog() instanceof WithGPSWaitingPoint)
        {
            // Waiting-point coordinates are written only when the object reports that it uses one.
            if (((WithGPSWaitingPoint) getWLog()).withWaitingPoint())
            {
                defineCst(newGenerics, "waiting_point_latitude", ((WithGPSWaitingPoint) getWLog()).getWaitingPointLatitude());
                defineCst(newGenerics, "waiting_point_longitude", ((WithGPSWaitingPoint) getWLog()).getWaitingPointLongitude());
            }
        }
    }

    protected void configureMotherVessel(Map<String, ExportablePropDefine> newGenerics) throws GrifException
    {
        if (getWLog() instanceof WLogBoatSOV)
        {
            WLogBoatSOV wLogBoatSOV = (WLogBoatSOV)getWLog();
            Collection<WLogVehicle> withMVs = wLogBoatSOV.getDaughterVessels();
            DataManager mng = getExporter().getSrcDoc().getLogicalManager();
            // This scans every vehicle in the document. It is true if any vehicle with a single
            // mother reference has none set, or any vehicle with a mother list has an empty list.
            boolean needUniversalMV = mng.stream(WLogVehicle.class, WLogVehicle.getVehiculesDataTypes())
                .anyMatch(log -> ((log instanceof WithSOV) && ((WithSOV) log).getMotherVessel() == null) || ((log instanceof WithMotherVessels) && ((WithMotherVessels) log).getMotherVessels().isEmpty()));
            // An SOV is marked compatible if it has daughter vessels of its own, or if some
            // unassigned vehicle may need any mother vessel.
            defineCst(newGenerics, "daughter_vessel_compatible", !withMVs.isEmpty() || needUniversalMV);
        }

        if (getWLog() instanceof WithSOV)
        {
            WithSOV wsov = (WithSOV)getWLog();
            WLogVehicle vehicle = wsov.getMotherVessel();
            // Vehicles tied to a single mother vessel must have one; otherwise export stops with
            // an error.
            if (vehicle == null)
                throw new GRIFExportException("Mother vessel reference is missing");
            defineCst(newGenerics, "mother_vessel_id", getVesselId(vehicle));
        }
        if (getWLog() instanceof WithMotherVessels)
        {
            WithMotherVessels wmo = (WithMotherVessels)getWLog();
            List<WLogVehicle> vehicles = wmo.getMotherVessels();
            // At most 6 mother vessels are allowed, and the validation message is formatted with
            // that same limit.
            if (vehicles.size() > 6)
                throw new GrifLogException(getWLog(), ResCvt.msgFormat("CHECK_MAX_MOTHER_VESSELS", 6));
            // An empty list sets mother_vessel_all_farm to true and defines no id keys.
            defineCst(newGenerics, "mother_vessel_all_farm", vehicles.isEmpty());
            // Keys are numbered from 1, so three mothers give mother_vessel_id_1 to
            // mother_vessel_id_3.
            for(int i=0; i<vehicles.size(); i++)
                defineCst(newGenerics, "mother_vessel_id_" + (i+1), getVesselId(vehicles.get(i)));
        }
    }

    protected void configureSchedule(Map<String, ExportablePropDefine> newGenerics) throws GrifException
    {
        if (getWLog() instanceof WithVesselSchedule)
        {
            WLogVehicle boat = (WLogVehicle)getWLog();
            // The mobilisation start date is converted to hours counted from the start date.
            defineCst(newGenerics, "time_mobilization_start", getHoursFromStartDate(boat.getMobilisationStartDate()));
            defineCst(newGenerics, "hour_to_start", getDoubleProperty(getWLog(), "hour_to_start", 0.0));
            defineCst(newGenerics, "hour_to_stop_drop", getDoubleProperty(getWLog(), "hour_to_stop_drop", 0.0));
            // hour_to_stop is defined only when the object says it uses one. hour_to_start and
            // hour_to_stop_drop default to 0.0.
            if (((WithVesselSchedule)getWLog()).withHourToStop())
                defineCst(newGenerics, "hour_to_stop", getDoubleProperty(getWLog(), "hour_to_stop", 0.0));
            if (getWLog() instanceof WLogHelicopter)
            {
                // Only helicopters export break settings, and the break duration is converted to
                // hours.
                boolean withBreak = getWLog().isBoolProperty("break_needed");
                defineCst(newGenerics, "break_needed", withBreak);
                defineCst(newGenerics, "break_hour_start", getDoubleProperty(getWLog(), "break_hour_start", 0.0));
                defineCst(newGenerics, "break_duration", Utils.getUnitValue(getWLog(), "break_duration", "break_duration_unit", TimeUnit.HOUR));
            }
        }
        if (getWLog() instanceof WLogBoatSOV)
        {
            // The value is floored before rounding to a long, so 2.7 days gives 2, not 3.
            defineCst(newGenerics, "day_first_rotation", Math.round(Math.floor(Utils.getUnitValue(getWLog(), "day_first_rotation", "day_first_rotation_unit", TimeUnit.DAY))));
            // Plain rounding applies here, so 2.5 days gives 3 and 2.4 gives 2.
            defineCst(newGenerics, "rotation_frequency_days", Math.round(Utils.getUnitValue(getWLog(), "rotation_frequency", "rotation_frequency_unit", TimeUnit.DAY)));
            defineCst(newGenerics, "hour_rotation_start", getDoubleProperty(getWLog(), "hour_rotation_start", 0.0));
        }
        // campaign_start_date is handled for every vehicle, whatever its type.
        configureWithCampaign(newGenerics, "campaign_start_date");
        // Summer and winter are independent, so a vehicle implementing both gets both sets of
        // keys.
        if (getWLog() instanceof WithSubSaisonnalCampaign.WithSummerCampaign)
        {
            WithSubSaisonnalCampaign.WithSummerCampaign withSummerCampaign = (WithSubSaisonnalCampaign.WithSummerCampaign) getWLog();
            configureSubSeasonalCampaign(newGenerics, "summer");
        }
        if (getWLog() instanceof WithSubSaisonnalCampaign.WithWinterCampaign)
        {
            WithSubSaisonnalCampaign.WithWinterCampaign withWinterCampaign = (WithSubSaisonnalCampaign.WithWinterCampaign) getWLog();
            configureSubSeasonalCampaign(newGenerics, "winter");
        }
    }

    /**
     * Key and property names come from the prefix. For example, "winter" reads winter_start_date
     * as hours from the start of the year, and converts winter_minimum_wind_speed to m/s and
     * winter_minimum_wave_height to meters.
     */
    protected void configureSubSeasonalCampaign(Map<String, ExportablePropDefine> newGenerics, String prefix) throws GrifException
    {
        defineCst(newGenerics, prefix + "_start_date", getHoursFromStartYear(getWLog(), prefix + "_start_date"));
        defineCst(newGenerics, prefix + "_minimum_backlog", getFLPropertyToDouble(getWLog(), prefix + "_minimum_backlog", 0.0));
        defineCst(newGenerics, prefix + "_minimum_wind_speed", Utils.getUnitValue(getWLog(), prefix + "_minimum_wind_speed", prefix + "_minimum_wind_speed_unit", SpeedUnit.METERSPERSECOND));
        defineCst(newGenerics, prefix + "_minimum_wave_height", Utils.getUnitValue(getWLog(), prefix + "_minimum_wave_height", prefix + "_minimum_wave_height_unit", RangeUnit.METER));
    }

    protected void configureSpeed(Map<String, ExportablePropDefine> newGenerics) throws GrifException
    {
        defineCst(newGenerics, "speed_in_farm", Utils.getUnitValue(getWLog(), "maxSpeedLimitInFarm", "maxSpeedLimitInFarmUnit", SpeedUnit.KNOTS));
        // DC and mixed CTV vessels export only the in-farm speed limit.
        if (!(getWLog() instanceof WLogBoatDC) && !(getWLog() instanceof WLogBoatCTVmixed))
            defineCst(newGenerics, "speed_out_farm", Utils.getUnitValue(getWLog(), "maxSpeedLimitOutFarm", "maxSpeedLimitOutFarmUnit", SpeedUnit.KNOTS));
    }

    /**
     * Every vehicle reaching this method must implement WithTaskDuration, or the cast throws a
     * ClassCastException.
     */
    protected void configureTaskDuration(Map<String, ExportablePropDefine> newGenerics) throws GrifException
    {
        // Lead time is exported only when enabled. response_time_limit is always exported, in
        // hours.
        if (((WithTaskDuration)getWLog()).withLeadTime())
            defineCst(newGenerics, "lead_time", Utils.getUnitValue(getWLog(), "taskLeadTime", "taskLeadTimeUnit", TimeUnit.HOUR));
        defineCst(newGenerics, "response_time_limit", Utils.getUnitValue(getWLog(), "responseTimeLimit", "responseTimeLimitUnit", TimeUnit.HOUR));

        // Port mobilisation and demobilisation times are exported only when the object declares
        // them.
        if (((WithTaskDuration)getWLog()).withMobilizationOnPort())
        {
            defineCst(newGenerics, "time_mobilization_in_port", Utils.getUnitValue(getWLog(), "taskTimeMobilizationInPort", "taskTimeMobilizationInPortUnit", TimeUnit.HOUR));
            defineCst(newGenerics, "time_demobilization_in_port", Utils.getUnitValue(getWLog(), "taskTimeDemobilizationInPort", "taskTimeDemobilizationInPortUnit", TimeUnit.HOUR));
        }
        // The daughter-craft launch and recovery times are written under mother-vessel oriented
        // key names.
        if (((WithTaskDuration)getWLog()).withLaunchingDC())
        {
            defineCst(newGenerics, "time_back_onboard_mother_vessel", Utils.getUnitValue(getWLog(), "taskTimeBackOnBoardDaughterCraft", "taskTimeBackOnBoardDaughterCraftUnit", TimeUnit.HOUR));
            defineCst(newGenerics, "time_launch_to_sea", Utils.getUnitValue(getWLog(), "taskTimeLaunchingDaughterCraft", "taskTimeLaunchingDaughterCraftUnit", TimeUnit.HOUR));
        }
        defineCst(newGenerics, "time_minimum_working_length", Utils.getUnitValue(getWLog(), "taskTimeMinimumWorkingLength", "taskTimeMinimumWorkingLengthUnit", TimeUnit.HOUR));

        // These transfer and connection times are always exported, each converted to hours.
        defineCst(newGenerics, "connection_time", Utils.getUnitValue(getWLog(), "taskConnectionTime", "taskConnectionTimeUnit", TimeUnit.HOUR));
        defineCst(newGenerics, "disconnection_time", Utils.getUnitValue(getWLog(), "taskDeconnectionTime", "taskDeconnectionTimeUnit", TimeUnit.HOUR));
        defineCst(newGenerics, "connection_drop_off_additional_time", Utils.getUnitValue(getWLog(), "taskConnectionDropOffAdditionalTime", "taskConnectionDropOffAdditionalTimeUnit", TimeUnit.HOUR));
        defineCst(newGenerics, "disconnection_pick_up_additional_time", Utils.getUnitValue(getWLog(), "taskDeconnectionPickUpAdditionalTime", "taskDeconnectionPickUpAdditionalTimeUnit", TimeUnit.HOUR));
        defineCst(newGenerics, "time_spare_transfer", Utils.getUnitValue(getWLog(), "taskTimeSpareTransfer", "taskTimeSpareTransferUnit", TimeUnit.HOUR));
        defineCst(newGenerics, "time_technician_transfer", Utils.getUnitValue(getWLog(), "taskTimeTechnicianTransfer", "taskTimeTechnicianTransferUnit", TimeUnit.HOUR));
    }

}
