/*
 * Binds a helicopter to the boat export path: the shared base creates one resource node with the
 * helicopter icon, and configure fills it through WProtoMapperHeli, typed as a boat mapper.
 */
package Wind.Export.Flex.Log;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.WProtoMapperHeli;
import Wind.Export.Proto.WProtoMapperBoat;
import Wind.Log.Vehicule.WLogHelicopter;

/**
 * Exports a helicopter as a generic resource node.
 */
public class WExpFlexHeli extends WExpFlexBoat<WLogHelicopter> {

	public WExpFlexHeli(WExportDocFlex exporter, WLogHelicopter log) {
		super(exporter, log, ResProtoIcon.ICO_HELI);
	}

	@Override
	protected WProtoMapperBoat createMapper(OLogBlocRessourceGeneric logBloc) {
		return new WProtoMapperHeli(getExporter(), getLog(), logBloc);
	}
}
