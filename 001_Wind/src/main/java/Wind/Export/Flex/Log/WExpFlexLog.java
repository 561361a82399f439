package Wind.Export.Flex.Log;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdGlueCreate;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Petro.Doc.OToolTagInput;
import Petro.Doc.OToolTagOutput;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExpEntityFlex;
import Wind.Export.Flex.WExportDocFlex;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Export of one logical of the wind document into the Flex document: create places its tools on a
 * page, configure fills them (prototypes, mappers).
 * <p>
 * The components of the electrical network (turbines, cables, substations) are exported as
 * sub-systems: a group with one input tag per upstream component (getPrevious) and one output tag
 * per downstream component (getNexts). The outer tags are getInputs and getOutputs; a component
 * links its i-th output to the input of the downstream exporter (getAvalCompExporter) that stands
 * for it, so the downstream components are created first.
 * </p>
 */
public abstract class WExpFlexLog<T extends Logical> extends WExpEntityFlex {

	private static final double TAG_SPACE = 40;

	@Getter
	protected final T log;

	/** Main tool of the export (a node or a sub-system). */
	@Getter
	@Setter
	private ToolGraph dstTool;

	/** Output tags glued before the sub-system, one per upstream component. */
	@Getter
	private final List<ToolNode> inputs = new ArrayList<>();

	/** Input tags glued after the sub-system, one per downstream component. */
	@Getter
	private final List<ToolNode> outputs = new ArrayList<>();

	protected WExpFlexLog(WExportDocFlex exporter, T log) {
		super(exporter);
		this.log = log;
	}

	public abstract void create(WExpBundle bundle, Page currentPage) throws GrifException;

	/** Fills the tools once every export is created; tables and templates have nothing to fill. */
	public void configure() throws GrifException {
	}

	/** Upstream components in the network (none by default). */
	public List<Logical> getPrevious() {
		return List.of();
	}

	/** Downstream components in the network (none by default). */
	public List<Logical> getNexts() {
		return List.of();
	}

	/** Exporter of the i-th downstream component. */
	public WExpFlexLog<?> getAvalCompExporter(int i) {
		return getExporter().getLogExporter(getNexts().get(i));
	}

	/** Index, among the inputs of the i-th downstream component, of the one fed by this component. */
	public int getAvalCompExporterIndex(int i) {
		return getAvalCompExporter(i).getPrevious().indexOf(log);
	}

	/**
	 * Creates the sub-system of the component on the page: an empty group named after it, an
	 * output tag before it and an input tag repeating it inside for each upstream component, an
	 * output tag inside and an input tag after it repeating it for each downstream component, all
	 * glued together.
	 */
	protected ToolGlueGroup createSubSystem(Page currentPage) {
		Document dstDoc = getDstDoc();
		CmdCreateGroupEmpty grpCmd = new CmdCreateGroupEmpty(dstDoc, getExportName(log), new Point2D.Double(SPACING_X, SPACING_Y));
		grpCmd.setCurrentPage(currentPage);
		grpCmd.firstdo();
		ToolGroup tgrp = grpCmd.getToolGroup();
		Page group = tgrp.getGroup();
		double x = tgrp.getAlignBounds().getMinX();
		double y = tgrp.getAlignBounds().getMinY();
		double xMax = tgrp.getAlignBounds().getMaxX();

		List<ToolGraph> glued = new ArrayList<>();
		glued.add(tgrp);
		inputs.clear();
		outputs.clear();
		for (int i = 0; i < getPrevious().size(); i++) {
			ToolTagOutput out = createTag(new OToolTagOutput(), null, currentPage, x - TAG_SPACE, y + i * TAG_SPACE);
			createTag(new OToolTagInput(), out, group, SPACING_X, SPACING_Y + i * TAG_SPACE);
			inputs.add(out);
			glued.add(out);
		}
		for (int i = 0; i < getNexts().size(); i++) {
			ToolTagOutput out = createTag(new OToolTagOutput(), null, group, 10 * SPACING_X, SPACING_Y + i * TAG_SPACE);
			ToolTagInput in = createTag(new OToolTagInput(), out, currentPage, xMax + TAG_SPACE, y + i * TAG_SPACE);
			outputs.add(in);
			glued.add(in);
		}
		ToolGlueGroup glue = new ToolGlueGroup();
		CmdGlueCreate cmdGlue = new CmdGlueCreate(dstDoc, glue);
		cmdGlue.setSelected(glued);
		cmdGlue.setCurrentPage(currentPage);
		cmdGlue.firstdo();
		return glue;
	}

	private <N extends ToolNode> N createTag(N tag, ToolTagOutput observed, Page page, double x, double y) {
		Document dstDoc = getDstDoc();
		if (tag instanceof ToolTagInput in) {
			in.setObserved(observed);
		}
		tag.setParentDoc(dstDoc);
		tag.setParentPage(page);
		tag.setCoord(x, y);
		CmdCreateGraph cmd = new CmdCreateGraph(dstDoc, tag);
		cmd.setCurrentPage(page);
		cmd.firstdo();
		return tag;
	}

	@Override
	public void clear() {
		dstTool = null;
		inputs.clear();
		outputs.clear();
	}
}
