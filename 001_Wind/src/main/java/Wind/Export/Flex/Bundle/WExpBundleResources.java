/*
 * Lays out the document's resources on the destination page. The frame begins with a title placed
 * at ulc. Each resource's exporter then creates its tool, and the tools are placed left to right
 * in rows of NB_BY_ROW under the title. bounds grows around the title and every placed tool, and
 * the framing rectangle is drawn from it. configure must come after create, because it only
 * configures the exporters that create kept.
 */
package Wind.Export.Flex.Bundle;

import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;

import Wind.Export.Flex.Log.WExpFlexLog;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Vehicule.WLogVehicle;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import lombok.Getter;
import lombok.Setter;

/**
 * The resources of the wind document in a blue frame: technicians, vendors, spare parts, then the
 * vessels and helicopters, one resource node each, laid out in rows under the title.
 */
public class WExpBundleResources extends WExpBundle {
	/**
	 * Tools per row.
	 */
	private static final int NB_BY_ROW = 6;
	private static final Color COLOR = new Color(35, 100, 178);

	@Setter
	private Page dstPage;
	@Getter
	@Setter
	private Point2D ulc;
	@Getter
	private Rectangle2D bounds;

	private final List<WExpFlexLog<?>> exporters = new ArrayList<>();

	public WExpBundleResources(WExportDocFlex wExportFlex) {
		super(wExportFlex);
	}

	/** Data types of the resources, in their order in the frame. */
	private static int[] getResourceDataTypes() {
		// Technicians, vendors and spare parts come first, then every vehicle data type.
		return IntStream.concat(IntStream.of(618, 620, 621), IntStream.of(WLogVehicle.getVehiculesDataTypes())).toArray();
	}

	@Override
	public void create() {
		exporters.clear();
		ToolComment toolTitle = createTitle(dstPage, "Resources", 100, 30, COLOR);
		toolTitle.setCoord(getUlc());
		toolTitle.updateRessources(null);
		// bounds starts as the title's box and each tool is added to it.
		bounds = toolTitle.getAlignBounds();
		double y0 = bounds.getMaxY() + SPACING_Y;
		double x = getUlc().getX();
		double y = y0;
		double rowHeight = 0;
		DataManager mng = getSrcDoc().getLogicalManager();
		for (Logical log : mng.logicals(getResourceDataTypes())) {
			WExpFlexLog<?> exporter = getExporter().getLogExporter(log);
			try {
				exporter.create(this, dstPage);
			} catch (GrifException e) {
				getExporter().getErrorMessages().addException(e);
				// A failed exporter is skipped, so it takes no place in the row.
				continue;
			}
			exporters.add(exporter);
			ToolGraph tool = exporter.getDstTool();
			// The first tool of a new row is tool 7, then 13, and so on, since 7 % 6 == 1; the
			// size > 1 test keeps tool 1 on the first row.
			if (exporters.size() % NB_BY_ROW == 1 && exporters.size() > 1) {
				x = getUlc().getX();
				y += rowHeight + SPACING_Y;
				rowHeight = 0;
			}
			tool.setCoord(x, y);
			// The tool is measured only after its resources are updated, so the row's spacing uses
			// its final size.
			tool.updateRessources(null);
			Rectangle2D toolBounds = tool.getAlignBounds();
			x = toolBounds.getMaxX() + SPACING_X;
			// The next row starts below the tallest tool of this one.
			rowHeight = Math.max(rowHeight, toolBounds.getHeight());
			bounds.add(toolBounds);
		}
		createRectArea(dstPage, bounds, COLOR);
	}

	@Override
	public void configure() {
		for (WExpFlexLog<?> exporter : exporters) {
			// Each configure is queued with the exporter; a failure is added to the messages and
			// does not stop the others.
			getExporter().loadConfigurator(() -> {
				try {
					exporter.configure();
				} catch (GrifException e) {
					getExporter().getErrorMessages().addException(e);
				}
			});
		}
	}
}
