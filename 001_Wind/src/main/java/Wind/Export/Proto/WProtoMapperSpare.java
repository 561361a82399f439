/*
 * Maps a spare part resource into the spare prototype by turning stock levels, times and supply
 * settings into constants, with times expressed in hours. The supply mode decides which supply
 * constants are written. The seasonal campaign constants are added last, and then everything is
 * applied to the resource block.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Util.Exception.GrifException;
import Util.Math.TimeUnit;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Resource.WLogSparePart;
import Wind.Log.Resource.WSupplyMode;
import Wind.Math.Utils;

import java.util.HashMap;
import java.util.Map;

public class WProtoMapperSpare extends WProtoMapper {

    public WProtoMapperSpare(WExportDocFlex exporter, WLogSparePart wlog, OLogBlocRessourceGeneric ulog) {
        super(exporter, wlog, ulog);
    }

    @Override
    public ResProtoModel getResProto() {
        return ResProtoModel.PROTO_SPARE;
    }

    @Override
    public void configure() throws GrifException {
        Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
        defineCst(newGenerics, "ind_type_spare", getSpareType((WLogSparePart) getWLog()));
        defineCst(newGenerics, "initial_stock", getFLPropertyToDouble(getWLog(), "initial_stock", 0.));
        defineCst(newGenerics, "nominal_stock", getFLPropertyToDouble(getWLog(), "nominal_stock", 0.));
        defineCst(newGenerics, "time_mob_in_port",
                Utils.getUnitValue(getWLog(), "mob_time_in_port", "mob_time_in_port_unit", TimeUnit.HOUR));
        WSupplyMode mode = getWLog().getEnumProperty("supply_mode", WSupplyMode.class);
       
        defineCst(newGenerics, "supply_mode", mode.getExportValue());
        // On-demand supply exports a minimum stock, read from the minimal_stock property, and a
        // request delay. Any other mode is treated as periodic and exports the first supply time,
        // from the SupplyPeriod date, plus the interval between supplies.
        if (mode == WSupplyMode.ONDEMAND) {
            defineCst(newGenerics, "minimum_stock", getFLPropertyToDouble(getWLog(), "minimal_stock", 0.));
            defineCst(newGenerics, "time_demand",
                    Utils.getUnitValue(getWLog(), "request_time", "request_time_unit", TimeUnit.HOUR));
        } else {
            defineCst(newGenerics, "time_first_supply", getHoursFromStartDate(getWLog(), "SupplyPeriod"));
            defineCst(newGenerics, "delay_between_supply",
                    Utils.getUnitValue(getWLog(), "SupplyPeriodTheta", "SupplyPeriodThetaUnit", TimeUnit.HOUR));
        }
        
        configureWithCampaign(newGenerics, "campaign_start_date");

        configure(getULog(), newGenerics);
    }

    /**
     * Writes all campaign constants whether or not the part is seasonal; only seasonal_campaign
     * tells the two cases apart. The start is the start_season date in hours from the start date,
     * and the end adds the converted duration: a start at 100 h with a 48 h season ends at 148 h.
     * The campaign_start_date argument is the key for the start value. configure ignores the
     * returned flag.
     */
    @Override
    protected boolean configureWithCampaign(Map<String, ExportablePropDefine> newGenerics,
            String campaign_start_date) throws GrifException {
        boolean withCampaign = getWLog().isBoolProperty("seasonal");
        defineCst(newGenerics, "seasonal_campaign", withCampaign);
        double startHours = getHoursFromStartDate(getLongProperty(getWLog(), "start_season", 0));

        double duration = Utils.getUnitValue(getWLog(), "duration_season", "duration_season_unit",
                TimeUnit.HOUR);

        defineCst(newGenerics, campaign_start_date, startHours);
        defineCst(newGenerics, "campaign_end_date", startHours + duration);
        defineCst(newGenerics, "nb_spare_add_campaign",
                getFLPropertyToDouble(getWLog(), "number_new_campaign", 0));
        return withCampaign;
    }

}
