/*
 * Binds the shared vessel mapping to WLogBoatDC objects and exports them with the PROTO_VESSEL_DC
 * model; all constants come from the parent class.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Vehicule.WLogBoatDC;

public class WProtoMapperBoatDC extends WProtoMapperBoat
{
    public WProtoMapperBoatDC(WExportDocFlex exporter, WLogBoatDC wlog, OLogBlocRessourceGeneric ulog)
    {
        super(exporter, wlog, ulog);
    }

    @Override
    public ResProtoModel getResProto()
    {
        return ResProtoModel.PROTO_VESSEL_DC;
    }
}
