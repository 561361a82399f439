/*
 * Maps a vendor logical onto the vendor prototype, filling constants for its ID, concurrency,
 * mobilisation and demobilisation durations, start offset, campaign, work pattern and weather
 * limits, then applying them to the resource bloc. Unlike the technician mapper it ignores the
 * campaign result and passes true to the 24/24 helper.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Util.Exception.GrifException;
import Util.Math.TimeUnit;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.WLogical;
import Wind.Math.Utils;

import java.util.HashMap;
import java.util.Map;

public class WProtoMapperVendor extends WProtoMapper {

    public WProtoMapperVendor(WExportDocFlex exporter, WLogVendor wlog, OLogBlocRessourceGeneric ulog) {
        super(exporter, wlog, ulog);
    }

    @Override
    public ResProtoModel getResProto() {
        return ResProtoModel.PROTO_VENDOR;
    }

    @Override
    public void configure() throws GrifException {
        final Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
        this.defineCst(newGenerics, "ind_type_vendor", this.getWLog().getLongProperty("ID"));
        // The double is truncated toward zero, so 2.9 becomes 2 tasks and a missing value becomes
        // 0.
        this.defineCst(newGenerics, "nb_concurrent_tasks", (long) this.getFLPropertyToDouble(this.getWLog(), "nb_concurrent_tasks", 0.0));
        // Each duration is read together with its companion unit property, with HOUR passed as the
        // unit.
        this.defineCst(newGenerics, "mobilization_time", 
        Utils.getUnitValue(this.getWLog(), "mobilization_time", "mobilization_time_unit", TimeUnit.HOUR));
        this.defineCst(newGenerics, "demobilization_time",
        Utils.getUnitValue(this.getWLog(), "demobilization_time", "demobilization_time_unit", TimeUnit.HOUR));
        this.defineCst(newGenerics, "time_mobilization_start", this.getHoursFromStartDate(((WLogical) this.getWLog()).getMobilisationStartDate()));
        this.configureWithCampaign(newGenerics, "campaign_first_time");
        this.configureWork7_7(newGenerics);
        this.configureWork24_24(newGenerics, true);
        this.configureWeatherCondition(newGenerics);
        this.configure(this.getULog(), newGenerics);
    }
}
