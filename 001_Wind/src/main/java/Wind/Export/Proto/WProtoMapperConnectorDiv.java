/*
 * Maps a divergence node by defining one nominal capacity constant per outgoing cable and then
 * applying these constants to the connector.
 */
package Wind.Export.Proto;

import Cvt.Logical.LogLink;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Cable.WLogCable;
import Wind.Log.WLogNode;
import Wind.Log.WithCapacity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WProtoMapperConnectorDiv extends WProtoMapper {

    public WProtoMapperConnectorDiv(WExportDocFlex exporter, WLogNode wlog, ULogConnectGeneric ulog) {
        super(exporter, wlog, ulog);
    }

    @Override
    public ResProtoModel getResProto() {
        return ResProtoModel.PROTO_DIV;
    }
    
    @Override
    public void configure() throws GrifException {
        Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
        List<LogLink> links = ((WLogNode) getWLog()).getOutLinks();
        double nk;
        // Keys are numbered from 1 in out-link order. For example, cables of 100, 200 and 150 give
        // nominal_co_1 = 100, nominal_co_2 = 200 and nominal_co_3 = 150. With no outgoing links,
        // an empty map is applied.
        for (int i = 0; i < links.size(); i++) {
            WLogCable cable = (WLogCable) links.get(i);
            nk = ((WithCapacity) cable.getTemplate()).getNominalCapacity();
            defineCst(newGenerics, "nominal_co_" + (i + 1), nk);
        }
        configure(getULog(), newGenerics);
    }
    
   

}
