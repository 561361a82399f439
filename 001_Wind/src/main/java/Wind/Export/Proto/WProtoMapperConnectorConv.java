/*
 * Builds the converging connector tree that joins many input tool nodes onto one output, with at
 * most MAX_CONNECTIONS inputs per connector. The prototype itself needs no extra configuration.
 */
package Wind.Export.Proto;

import Cvt.Graphic.ToolNode;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.Log.WExpFlexLog;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.WLogNode;

import java.util.ArrayList;
import java.util.List;

public class WProtoMapperConnectorConv extends WProtoMapper {

    public static int MAX_CONNECTIONS = 10;

    public WProtoMapperConnectorConv(WExportDocFlex exporter, WLogNode wlog, ULogConnectGeneric ulog) {
        super(exporter, wlog, ulog);
    }

    @Override
    public ResProtoModel getResProto() {
        return ResProtoModel.PROTO_CONV_EQUI;
    }

    /**
     * Splits the inputs into full groups of MAX_CONNECTIONS plus one remainder group and returns
     * every connector it created. Inputs are consumed in list order through the shared counter k.
     * With 23 inputs, nbConv is 2 and rConv is 3: an "In" hub is attached to the output, "In_1"
     * and "In_2" each take 10 inputs, and "In_3" takes the last 3, so four nodes are returned.
     * With 7 inputs no hub is made, and a single "In" connector attaches straight to the output.
     * An empty list creates nothing.
     */
    public static List<UToolConnectGeneric> create(WExpFlexLog compExporter, List<? extends ToolNode> inputs, ToolNode output) {
        int nbConv = inputs.size() / MAX_CONNECTIONS;
        int rConv = inputs.size() % MAX_CONNECTIONS;
        int k = 0;
        List<UToolConnectGeneric> toolConnectIns = new ArrayList<>();
        if (nbConv > 0) {
            UToolConnectGeneric toolConnectOut = compExporter.createToolNode(output.getParentPage(), compExporter.getExportName(compExporter.getLog(), "In"),
                    ResProtoIcon.ICO_CONNECTOR_CONV, null);
            compExporter.attach(toolConnectOut, output);
            toolConnectIns.add(toolConnectOut);
            // From here on, connectors attach to the hub rather than to the original output.
            output = toolConnectOut;
            for (int i = 0; i < nbConv; i++) {
                UToolConnectGeneric toolConnectIn = compExporter.createToolNode(output.getParentPage(),
                        compExporter.getExportName(compExporter.getLog(), "In_" + (i + 1)), ResProtoIcon.ICO_CONNECTOR_CONV, null);
                compExporter.attach(toolConnectIn, output);
                toolConnectIns.add(toolConnectIn);
                for (int j = 0; j < MAX_CONNECTIONS; j++) {
                    ToolNode input = inputs.get(k++);
                    compExporter.attach(input, toolConnectIn);
                }
            }
        }
        if (rConv > 0) {
            UToolConnectGeneric toolConnectIn = compExporter.createToolNode(output.getParentPage(),
                    compExporter.getExportName(compExporter.getLog(), nbConv > 0 ? "In_" + (nbConv + 1) : "In"), ResProtoIcon.ICO_CONNECTOR_CONV, null);
            compExporter.attach(toolConnectIn, output);
            toolConnectIns.add(toolConnectIn);
            for (int j = 0; j < rConv; j++) {
                ToolNode input = inputs.get(k++);
                compExporter.attach(input, toolConnectIn);
            }
        }
        return toolConnectIns;
    }

    @Override
    public void configure() throws GrifException {
      
    }
    
    
}
