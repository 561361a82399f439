/*
 * Turns a cable into a sub-system with at most one link on each side, taken from its source and
 * destination. create builds the group and its tags, wires one component node between the inner
 * tags and joins the outer tag to the downstream exporter; configure, which needs create first,
 * fills that node with the component prototype and a cable mapper.
 */
package Wind.Export.Flex.Log;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Logical.Logical;

import Flex.Doc.UToolConnectGeneric;
import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.WProtoMapperComponentCable;
import Wind.Log.Cable.WLogCable;

import java.util.List;

/**
 * Exports a cable as a sub-system between its upstream and downstream components: the input of
 * the group feeds the cable component, which feeds the output of the group.
 */
public class WExpFlexCable extends WExpFlexLog<WLogCable> {

	private ToolGlueGroup toolGlueGroup;
	private UToolConnectGeneric toolCable;

	public WExpFlexCable(WExportDocFlex exporter, WLogCable log) {
		super(exporter, log);
	}

	@Override
	public List<Logical> getPrevious() {
		// A missing source gives an empty list, so createSubSystem makes no input tags and the
		// guard on the inner inputs skips its attach.
		return log.getSrc() == null ? List.of() : List.of(log.getSrc());
	}

	@Override
	public List<Logical> getNexts() {
		return log.getDest() == null ? List.of() : List.of(log.getDest());
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage) {
		toolGlueGroup = createSubSystem(currentPage);
		Group group = toolGlueGroup.getToolGroup().getGroup();
		toolCable = createToolNode(group, getExportName(log), ResProtoIcon.ICO_IAC, "0;0");
		if (!toolGlueGroup.getInputsInGrp().isEmpty())
			attach(toolGlueGroup.getInputsInGrp().get(0), toolCable);
		if (!toolGlueGroup.getOutPutsInGrp().isEmpty())
			attach(toolCable, toolGlueGroup.getOutPutsInGrp().get(0));
		// link the output with the input tag of the downstream component
		if (!getNexts().isEmpty() && !getOutputs().isEmpty()) {
			WExpFlexLog<?> avalExporter = getAvalCompExporter(0);
			// The index picks the downstream tag for this cable: if that component's previous list
			// is [cableA, cableB] and this is cableB, index 1 selects its second outer tag, so
			// that exporter must already have built its sub-system.
			attach((ToolTagInput) getOutputs().get(0), avalExporter.getInputs().get(getAvalCompExporterIndex(0)));
		}
		organizePage(group);
		setDstTool(toolGlueGroup);
	}

	@Override
	public void configure() throws GrifException {
		Document dstDoc = getDstDoc();
		ULogConnectGeneric logCable = (ULogConnectGeneric) dstDoc.getMediator().getLogical(toolCable);
		configureProtoProperty(logCable, ResProtoModel.PROTO_COMPONENT);
		new WProtoMapperComponentCable(getExporter(), log, logCable).configure();
	}

	@Override
	public void clear() {
		super.clear();
		toolGlueGroup = null;
		toolCable = null;
	}
}
