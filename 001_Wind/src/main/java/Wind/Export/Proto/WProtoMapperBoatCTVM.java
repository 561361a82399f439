/*
 * Binds the shared vessel mapping to WLogBoatCTVmixed objects and exports them with the
 * PROTO_VESSEL_CTVM model; all constants come from the parent class.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Vehicule.WLogBoatCTVmixed;

public class WProtoMapperBoatCTVM extends WProtoMapperBoat
{
    public WProtoMapperBoatCTVM(WExportDocFlex exporter, WLogBoatCTVmixed wlog, OLogBlocRessourceGeneric ulog)
    {
        super(exporter, wlog, ulog);
    }

    @Override
    public ResProtoModel getResProto()
    {
        return ResProtoModel.PROTO_VESSEL_CTVM;
    }
}
