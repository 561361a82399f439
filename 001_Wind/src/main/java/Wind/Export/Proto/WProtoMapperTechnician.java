/*
 * Maps a technician logical onto the technician prototype by collecting constants for type,
 * initial headcount, mobilisation start, campaign, working pattern and attachment into one map.
 * The map is applied to the resource bloc in one final call. Numeric reads go through the
 * inherited property helpers with 0.0 as the default when a value is absent.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Location.WLogPort;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.WLogical;

import java.util.HashMap;
import java.util.Map;

public class WProtoMapperTechnician extends WProtoMapper {

    public WProtoMapperTechnician(final WExportDocFlex exporter, final WLogTechnician wlog, final OLogBlocRessourceGeneric ulog) {
        super(exporter, wlog, ulog);
    }

    @Override
    public ResProtoModel getResProto() {
        return ResProtoModel.PROTO_TECH;
    }

    @Override
    public void configure() throws GrifException {
        final Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
        this.defineCst(newGenerics, "ind_type_technician", this.getTechnicianType((WLogTechnician) this.getWLog()));
        this.defineCst(newGenerics, "nb_technician_to_mob_initial", this.getFLPropertyToDouble(this.getWLog(), "number_initial", 0.0));
        this.defineCst(newGenerics, "time_mobilization_start", this.getHoursFromStartDate(((WLogical) this.getWLog()).getMobilisationStartDate()));
        // The campaign helper's result gates the extra headcount: without a campaign,
        // nb_tech_add_campaign is 0.0 whatever number_new_campaign holds.
        final boolean withCampaign = this.configureWithCampaign(newGenerics, "campaign_first_time");
        this.defineCst(newGenerics, "nb_tech_add_campaign", withCampaign ? this.getFLPropertyToDouble(this.getWLog(), "number_new_campaign", 0.0) : 0.0);
        this.configureWork7_7(newGenerics);
        this.configureWork24_24(newGenerics, false);
        final WLogPort port = (WLogPort) this.getFLPropertyToT(this.getWLog(), "location");
        final WLogVehicle vehicle = (WLogVehicle) this.getFLPropertyToT(this.getWLog(), "vessel");
        // At least one of port or vessel must be set; either may be missing on its own, and its id
        // is then exported as 0 by the next two lines.
        if (port == null && vehicle == null) {
            throw new GRIFExportException("Missing port or vessel definition");
        }
        this.defineCst(newGenerics, "id_port_attached", port == null ? 0 : this.getPortId(port));
        this.defineCst(newGenerics, "id_ves_attached", vehicle == null ? 0 : this.getVesselId(vehicle));
        this.configure(this.getULog(), newGenerics);
    }
}
