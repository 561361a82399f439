package Wind.Export.Flex.Log;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.WProtoMapperComponentSS;
import Wind.Export.Proto.WProtoMapperConnectorConv;
import Wind.Export.Proto.WProtoMapperConnectorDiv;
import Wind.Log.WLogOFSS;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Exports an offshore substation as a glued group holding the substation node, plus converter
 * connectors when there are several inputs and a divider when there are several outputs.
 */
public class WExpFlexOffshoreSS extends WExpFlexLog<WLogOFSS> {

	private ToolGlueGroup toolGlueGroup;
	private Group group;

	// Proto components
	private UToolConnectGeneric toolConnectSubStation;
	private List<UToolConnectGeneric> toolConnectIns;
	private UToolConnectGeneric toolConnectOut;

	public static final String CONNECTOR_IN_SUFFIX = "In";
	public static final String CONNECTOR_OUT_SUFFIX = "Out";

	public WExpFlexOffshoreSS(WExportDocFlex exporter, WLogOFSS log) {
		super(exporter, log);
	}

	@Override
	public List<Logical> getPrevious() {
		// Snapshot copy that callers cannot modify; Collectors.toUnmodifiableList throws
		// NullPointerException if any link is null.
		return log.getInLinks().stream().collect(Collectors.toUnmodifiableList());
	}

	@Override
	public List<Logical> getNexts() {
		return log.getOutLinks().stream().collect(Collectors.toUnmodifiableList());
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage) {

		// Create the substation
		toolGlueGroup = createSubSystem(currentPage);
		// Substation in the group
		this.group = toolGlueGroup.getToolGroup().getGroup();

		// Substation tool
		toolConnectSubStation = createToolNode(this.group, getExportName(log), ResProtoIcon.ICO_OFFSS, "0;0");

		// Check if we have to use several connector for the input of the sub station
		boolean withConnectorIn = toolGlueGroup.getInputsInGrp().size() > 1;
		// toolConnectIns stays null with zero or one input, and configure relies on that null to
		// skip the converters.
		if (withConnectorIn) {
			toolConnectIns = WProtoMapperConnectorConv.create(this, toolGlueGroup.getInputsInGrp(), toolConnectSubStation);
		}

		// Check if we have to use several connector for the output of the sub station
		boolean withConnectorOut = toolGlueGroup.getOutPutsInGrp().size() > 1;
		if (withConnectorOut) {
			// Several outputs in the group: a divider connector dispatches the
			// substation output to each of them
			toolConnectOut = createToolNode(this.group, getExportName(log, CONNECTOR_OUT_SUFFIX),
					ResProtoIcon.ICO_CONNECTOR_DIV, null);
		}

		// Link the substation tool to the first input of the group
		if (!withConnectorIn) {
			// Assumes exactly one input in the group; an empty input list throws
			// IndexOutOfBoundsException.
			ToolTagInput input = toolGlueGroup.getInputsInGrp().get(0);
			attach(input, toolConnectSubStation);
		}

		// Attach the outputs of the group

		if (withConnectorOut) {
			List<ToolTagOutput> outputs = toolGlueGroup.getOutPutsInGrp();
			attach(toolConnectSubStation, toolConnectOut);
			// The same index i selects the group output, the downstream exporter and the outer
			// output tag, so these three sequences must stay in the same order.
			for (int i = 0; i < outputs.size(); i++) {
				ToolTagOutput output_in_grp = outputs.get(i);
				attach(toolConnectOut, output_in_grp);

            	//link the output with the proxy tag in the current document
				WExpFlexLog<?> avalExporter = getAvalCompExporter(i);
				List<ToolNode> avalOutputs = avalExporter.getInputs();
				// Picks which of the downstream exporter's inputs this output feeds, not always
				// its first one.
				ToolNode external_output = avalOutputs.get(getAvalCompExporterIndex(i));

				ToolTagInput output_out_grp = (ToolTagInput) this.getOutputs().get(i);
				attach(output_out_grp, external_output);
            }
        } else {
			// Assumes at least one output; an empty list throws IndexOutOfBoundsException.
			ToolTagOutput output_in_grp = toolGlueGroup.getOutPutsInGrp().get(0);
			attach(this.toolConnectSubStation, output_in_grp);

			//link the output with the proxy tag in the current document
			WExpFlexLog<?> avalExporter = getAvalCompExporter(0);
			List<ToolNode> avalOutputs = avalExporter.getInputs();
			ToolNode external_output = avalOutputs.get(getAvalCompExporterIndex(0));

			ToolTagInput output_out_grp = (ToolTagInput) this.getOutputs().get(0);
			attach(output_out_grp, external_output);
		}

		// Organized the all page
		organizePage(this.group);

		// Keep the group for further configuration
		this.setDstTool(toolGlueGroup);
	}

	@Override
	public void configure() throws GrifException {
		Document dstDoc = getDstDoc();

		// Must run after create, which sets toolConnectSubStation and the optional connectors.
		ULogConnectGeneric logBloc = (ULogConnectGeneric) dstDoc.getMediator().getLogical(this.toolConnectSubStation);
    	configureProtoProperty(logBloc, ResProtoModel.PROTO_COMPONENT);
		(new WProtoMapperComponentSS(getExporter(), getLog(), logBloc)).configure();

    	// Present only when create found more than one group input.
    	if (this.toolConnectIns != null) {
        	toolConnectIns.forEach(toolConnectIn -> {

				ULogConnectGeneric logConnectIn = (ULogConnectGeneric) dstDoc.getMediator().getLogical(toolConnectIn);
				configureProtoProperty(logConnectIn, ResProtoModel.PROTO_CONV_EQUI);
            	// Each converter connector is registered as a connection of this substation's log.
            	getExporter().addConnexion(getLog(), logConnectIn);
            });
        }

		// Present only when create found more than one group output.
		if (this.toolConnectOut != null) {
			ULogConnectGeneric logConnectOut = (ULogConnectGeneric) dstDoc.getMediator().getLogical(this.toolConnectOut);
			configureProtoProperty(logConnectOut, ResProtoModel.PROTO_DIV);
			(new WProtoMapperConnectorDiv(getExporter(), getLog(), logConnectOut)).configure();
		}
	}

	@Override
	public void clear() {
		super.clear();
		this.toolGlueGroup = null;
		this.group = null;
		this.toolConnectSubStation = null;
		this.toolConnectIns = null;
		this.toolConnectOut = null;
	}
}
