/*
 * Maps a farm's wind indicator. It exports a minimum and a maximum wind speed that callers set
 * through the generated setters before configure.
 */
package Wind.Export.Proto;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Location.WLogFarm;

import java.util.HashMap;
import java.util.Map;

import lombok.Setter;

@Setter
public class WProtoMapperIndWind extends WProtoMapper {

    private double minWindSpeed;

    private double maxWindSpeed;

    public WProtoMapperIndWind(WExportDocFlex exporter, WLogFarm farm, ULogConnectGeneric ulog) {
        super(exporter, farm, ulog);
    }

    @Override
    public ResProtoModel getResProto() {
        return ResProtoModel.PROTO_IND_WIND;
    }

    @Override
    public void configure() throws GrifException {
        Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
        // The minimum is defined under a literal name with the short overload. The maximum uses
        // the ResProtoVar export name and the two extra flags.
        defineCst(newGenerics, "min_wind_speed", minWindSpeed);
        defineCst(newGenerics, ResProtoVar.INDICATOR_MAX_WIND_SPEED_10.getExportName(), maxWindSpeed, true, true);
        configure(getULog(), newGenerics);
    }
    
    /**
     * Ignores withFamilyPrefix and always returns the farm's export name. Being final, it cannot
     * be overridden.
     */
    @Override
    protected final String getParamPrefix(boolean withFamilyPrefix) {
        WLogFarm farm = (WLogFarm) getWLog();
        return farm.getExport();
    }
}
