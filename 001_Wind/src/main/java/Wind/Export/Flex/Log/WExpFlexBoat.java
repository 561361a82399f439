package Wind.Export.Flex.Log;

import Cvt.Graphic.Page;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.WProtoMapperBoat;
import Wind.Log.Vehicule.WLogVehicle;

/**
 * Exports a vessel (or helicopter) as one generic resource node with its icon; configure fills it
 * from the prototype and the mapper of its kind.
 */
public abstract class WExpFlexBoat<T extends WLogVehicle> extends WExpFlexLog<T> {

	private final ResProtoIcon ico;
	private OToolBlocRessourceGeneric toolBoat;

	protected WExpFlexBoat(WExportDocFlex exporter, T log, ResProtoIcon ico) {
		super(exporter, log);
		this.ico = ico;
	}

	/** Mapper of the vessel's kind, over the resource logical of the Flex document. */
	protected abstract WProtoMapperBoat createMapper(OLogBlocRessourceGeneric logBloc);

	@Override
	public void create(WExpBundle bundle, Page currentPage) {
		toolBoat = createToolNode(currentPage, new OToolBlocRessourceGeneric(), getExportName(log), ico, null);
		setDstTool(toolBoat);
	}

	@Override
	public void configure() throws GrifException {
		OLogBlocRessourceGeneric logBloc = (OLogBlocRessourceGeneric) getDstDoc().getMediator().getLogical(toolBoat);
		WProtoMapperBoat mapper = createMapper(logBloc);
		configureProtoProperty(logBloc, mapper.getResProto());
		mapper.configure();
	}

	@Override
	public void clear() {
		super.clear();
		toolBoat = null;
	}
}
