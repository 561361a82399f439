/*
 * Maps a helicopter resource by reusing all of the boat mapper's behaviour and swapping in only
 * the helicopter prototype model.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Vehicule.WLogHelicopter;

public class WProtoMapperHeli extends WProtoMapperBoat{

    public WProtoMapperHeli(WExportDocFlex exporter, WLogHelicopter wlog, OLogBlocRessourceGeneric ulog) {
        super(exporter, wlog, ulog);
    }
    
    @Override
    public ResProtoModel getResProto() {
        return ResProtoModel.PROTO_HELI;
    }
}
