/*
 * Exports a technician as a generic resource node and then configures it from the technician
 * prototype. create places the node and keeps it in toolConnectGeneric. configure must follow
 * create, because it looks up that node's logical through the mediator, applies the prototype and
 * passes the rest to the technician mapper. clear drops the node reference.
 */
package Wind.Export.Flex.Log;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.WProtoMapperTechnician;
import Wind.Log.Resource.WLogTechnician;

public class WExpFlexTechnician extends WExpFlexLog<WLogTechnician> {

	private OToolBlocRessourceGeneric toolConnectGeneric;
	public  WExpFlexTechnician(WExportDocFlex exporter, WLogTechnician  log) {
		super(exporter, log);
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage) {
		getDstDoc();
		//Icon from technician type if defined
		FormatLogicals fl = log.getFLProperty("type");
		ResProtoIcon ico = ResProtoIcon.ICO_TECH;
		// The default ICO_TECH icon is kept only when the type or its first logical is missing;
		// otherwise the icon is whatever that logical's tech_type_ico property holds.
		if (fl != null && fl.getFirstLogical() != null) {
			ico = fl.getFirstLogical().getEnumProperty("tech_type_ico", ResProtoIcon.class);
		}
		//Resource
		toolConnectGeneric = createToolNode(currentPage, new OToolBlocRessourceGeneric(), getExportName(log), ico, null);
		setDstTool(toolConnectGeneric);	
	}

	@Override
	public void configure() throws GrifException {
		Document  dstDoc = getDstDoc();
		// This cast relies on the mediator mapping the generic resource tool created above to an
		// OLogBlocRessourceGeneric.
		OLogBlocRessourceGeneric logBloc = (OLogBlocRessourceGeneric)dstDoc.getMediator().getLogical(toolConnectGeneric);
		configureProtoProperty(logBloc, ResProtoModel.PROTO_TECH);

		//Mapper
		WProtoMapperTechnician mapper = new WProtoMapperTechnician(getExporter(), getLog(), logBloc); 
		mapper.configure();	
	}

	@Override
	public void clear() {
		super.clear();
		toolConnectGeneric = null;
	}
}
