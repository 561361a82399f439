/*
 * Maps a farm's wave indicator. It exports a maximum wave height that callers supply through the
 * generated setter before configure runs.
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
public class WProtoMapperIndWave extends WProtoMapper {

    /**
     * Stays 0.0 if the setter is never called before configure.
     */
    private double maxWaveHeight;

    public WProtoMapperIndWave(WExportDocFlex exporter, WLogFarm farm, ULogConnectGeneric ulog) {
        super(exporter, farm, ulog);
    }

    @Override
    public ResProtoModel getResProto() {
        return ResProtoModel.PROTO_IND_WAVE;
    }

    @Override
    public void configure() throws GrifException {
        Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
        defineCst(newGenerics, ResProtoVar.INDICATOR_MAX_WAVE_HEIGHT.getExportName(), maxWaveHeight, true, true);
        configure(getULog(), newGenerics);
    }
    
    /**
     * Ignores withFamilyPrefix and always returns the farm's export name. Being final, the prefix
     * cannot be overridden.
     */
    @Override
    protected final String getParamPrefix(boolean withFamilyPrefix) {
        WLogFarm farm = (WLogFarm) getWLog();
        return farm.getExport();
    }

}
