/*
 * Exports a vendor as a generic resource node with the vendor icon, then configures it from the
 * vendor prototype. create stores the node in toolConnectGeneric. configure resolves that node's
 * logical through the mediator and runs the vendor mapper on it, so it depends on create having
 * run first. clear releases the node.
 */
package Wind.Export.Flex.Log;

import Cvt.Document;
import Cvt.Graphic.Page;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.WProtoMapperVendor;
import Wind.Log.Resource.WLogVendor;

public class WExpFlexVendor extends WExpFlexLog<WLogVendor>{

	private OToolBlocRessourceGeneric toolConnectGeneric;
	public  WExpFlexVendor(WExportDocFlex exporter, WLogVendor  log) {
		super(exporter, log);
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage) {
		getDstDoc();
		//Resource 
		toolConnectGeneric = createToolNode(currentPage, new OToolBlocRessourceGeneric(), getExportName(log), ResProtoIcon.ICO_VENDOR, null);
		setDstTool(toolConnectGeneric);	
	}

	@Override
	public void configure() throws GrifException {
		Document  dstDoc = getDstDoc();
		// The mediator lookup returns null for a null tool reference, so calling configure before
		// create or after clear breaks here.
		OLogBlocRessourceGeneric logBloc = (OLogBlocRessourceGeneric)dstDoc.getMediator().getLogical(toolConnectGeneric);
		configureProtoProperty(logBloc, ResProtoModel.PROTO_VENDOR);

		//Mapper
		WProtoMapperVendor mapper = new WProtoMapperVendor(getExporter(), getLog(), logBloc); 
		mapper.configure();	
	}

	@Override
	public void clear() {
		super.clear();
		toolConnectGeneric = null;
	}
}
