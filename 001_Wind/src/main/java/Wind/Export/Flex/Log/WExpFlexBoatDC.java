/*
 * Gives the shared boat exporter the DC icon for the node create places and the DC mapper that
 * configure runs.
 */
package Wind.Export.Flex.Log;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.WProtoMapperBoatDC;
import Wind.Export.Proto.WProtoMapperBoat;
import Wind.Log.Vehicule.WLogBoatDC;

/**
 * Exports a daughter craft as a generic resource node.
 */
public class WExpFlexBoatDC extends WExpFlexBoat<WLogBoatDC> {

	public WExpFlexBoatDC(WExportDocFlex exporter, WLogBoatDC log) {
		super(exporter, log, ResProtoIcon.ICO_DC);
	}

	@Override
	protected WProtoMapperBoat createMapper(OLogBlocRessourceGeneric logBloc) {
		// The mapper reads the vessel through getLog and writes into logBloc, the logical of the
		// node made by create.
		return new WProtoMapperBoatDC(getExporter(), getLog(), logBloc);
	}
}
