/*
 * Binds the shared vessel mapping to WLogBoatSOV objects and exports them with the
 * PROTO_VESSEL_SOV model; all constants come from the parent class.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Vehicule.WLogBoatSOV;

public class WProtoMapperBoatSOV extends WProtoMapperBoat
{
    public WProtoMapperBoatSOV(WExportDocFlex exporter, WLogBoatSOV wlog, OLogBlocRessourceGeneric ulog)
    {
        super(exporter, wlog, ulog);
    }

    @Override
    public ResProtoModel getResProto()
    {
        return ResProtoModel.PROTO_VESSEL_SOV;
    }
}
