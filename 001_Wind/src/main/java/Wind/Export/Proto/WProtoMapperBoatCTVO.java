/*
 * Binds the shared vessel mapping to WLogBoatCTVonshore objects and exports them with the
 * PROTO_VESSEL_CTVO resource model; all constants come from the parent class.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Vehicule.WLogBoatCTVonshore;

public class WProtoMapperBoatCTVO extends WProtoMapperBoat
{
    public WProtoMapperBoatCTVO(WExportDocFlex exporter, WLogBoatCTVonshore wlog, OLogBlocRessourceGeneric ulog)
    {
        super(exporter, wlog, ulog);
    }

    @Override
    public ResProtoModel getResProto()
    {
        return ResProtoModel.PROTO_VESSEL_CTVO;
    }
}
