/*
 * Gives the shared boat exporter the CTVM icon, used when create places the node, and the CTVM
 * mapper, used when configure fills it.
 */
package Wind.Export.Flex.Log;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.WProtoMapperBoatCTVM;
import Wind.Export.Proto.WProtoMapperBoat;
import Wind.Log.Vehicule.WLogBoatCTVmixed;

/**
 * Exports a mixed crew transfer vessel as a generic resource node.
 */
public class WExpFlexBoatCTVM extends WExpFlexBoat<WLogBoatCTVmixed> {

	public WExpFlexBoatCTVM(WExportDocFlex exporter, WLogBoatCTVmixed log) {
		super(exporter, log, ResProtoIcon.ICO_CTVM);
	}

	@Override
	protected WProtoMapperBoat createMapper(OLogBlocRessourceGeneric logBloc) {
		// Called from configure after create, so logBloc is the logical behind the node just made.
		return new WProtoMapperBoatCTVM(getExporter(), getLog(), logBloc);
	}
}
