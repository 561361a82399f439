/*
 * Exports a spare-part log as a generic resource block placed directly on the current page.
 * configure then applies the spare prototype model and runs the spare mapper on that block, and
 * clear releases it.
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
import Wind.Export.Proto.WProtoMapperSpare;
import Wind.Log.Resource.WLogSparePart;

public class WExpFlexSpare extends WExpFlexLog<WLogSparePart>{

    private OToolBlocRessourceGeneric toolConnectGeneric;


    public WExpFlexSpare(WExportDocFlex exporter, WLogSparePart log) {
        super(exporter, log);
    }

    @Override
    public void create(WExpBundle bundle, Page currentPage) {
        getDstDoc();
        // No group is created here, and the null last argument passes no coordinate text, unlike
        // the substation export.
        this.toolConnectGeneric = createToolNode(currentPage,
                new OToolBlocRessourceGeneric(), getExportName(log), ResProtoIcon.ICO_WHAREHOUSE, null);

        this.setDstTool(this.toolConnectGeneric);
    }

    @Override
    public void configure() throws GrifException {
        Document dstDoc = getDstDoc();
        // Depends on create having stored the resource node; otherwise the lookup has nothing to
        // resolve.
        OLogBlocRessourceGeneric logBloc = ((OLogBlocRessourceGeneric) dstDoc.getMediator().getLogical(toolConnectGeneric));
        configureProtoProperty(logBloc, ResProtoModel.PROTO_SPARE);

        //'appel a mapper
        new WProtoMapperSpare(getExporter(), getLog(), logBloc).configure();
    }

    @Override
    public void clear() {
        super.clear();

        this.toolConnectGeneric = null;
    }
}
