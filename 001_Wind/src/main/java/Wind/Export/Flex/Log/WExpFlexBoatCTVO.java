/*
 * Gives the shared boat exporter the CTVO icon for the node that create places, and the CTVO
 * mapper that configure uses to fill it.
 */
package Wind.Export.Flex.Log;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.WProtoMapperBoatCTVO;
import Wind.Export.Proto.WProtoMapperBoat;
import Wind.Log.Vehicule.WLogBoatCTVonshore;

/**
 * Exports a onshore crew transfer vessel as a generic resource node.
 */
public class WExpFlexBoatCTVO extends WExpFlexBoat<WLogBoatCTVonshore> {

	public WExpFlexBoatCTVO(WExportDocFlex exporter, WLogBoatCTVonshore log) {
		super(exporter, log, ResProtoIcon.ICO_CTVO);
	}

	@Override
	protected WProtoMapperBoat createMapper(OLogBlocRessourceGeneric logBloc) {
		// Reached only through configure, once create has made the node that logBloc belongs to.
		return new WProtoMapperBoatCTVO(getExporter(), getLog(), logBloc);
	}
}
