/*
 * Gives the shared boat exporter the SOV icon for the node create places, and the SOV mapper
 * configure uses to fill it.
 */
package Wind.Export.Flex.Log;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.WProtoMapperBoatSOV;
import Wind.Export.Proto.WProtoMapperBoat;
import Wind.Log.Vehicule.WLogBoatSOV;

/**
 * Exports a service operation vessel as a generic resource node.
 */
public class WExpFlexBoatSOV extends WExpFlexBoat<WLogBoatSOV> {

	public WExpFlexBoatSOV(WExportDocFlex exporter, WLogBoatSOV log) {
		super(exporter, log, ResProtoIcon.ICO_SOV);
	}

	@Override
	protected WProtoMapperBoat createMapper(OLogBlocRessourceGeneric logBloc) {
		// Runs during configure, after create, so logBloc is the logical of the SOV node.
		return new WProtoMapperBoatSOV(getExporter(), getLog(), logBloc);
	}
}
