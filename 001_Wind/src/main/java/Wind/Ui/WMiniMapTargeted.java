/*
 * A minimap that shows only the selected tools plus related ones, reusing WMiniMap's static
 * drawing and coordinate conversion. Its bounds are the union of the selected tools' bounds.
 * stream() adds every vehicle on the page that lies in the longitude/latitude box of the selected
 * nodes, and every arriving link whose two ends are both selected. It is created inactive.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.MiniMap.CvtWithTargetMinimap;

import Wind.Tools.WToolNode;
import Wind.Tools.WToolVehicule;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class WMiniMapTargeted extends CvtWithTargetMinimap {

	public WMiniMapTargeted(Appl parent, int layerId) {
		super(parent, layerId, () -> {
			Document doc = parent.getDocument();
			return doc == null ? null : doc.getDocOptions();
		}, "wminimap", "Brand4");
		setActive(false);
	}

	@Override
	protected void drawDirectMiniMapBG(Graphics2D g) {
		WMiniMap.drawMinimap(this, g);
	}

	@Override
	protected void updateMiniMapViewSize() {
		// is not resizeable
	}

	@Override
	protected Point2D convertViewPortToMiniMap(double x, double y) {
		return WMiniMap.convertViewPortToMiniMap(this, x, y);
	}

	@Override
	protected Point2D convertMiniMapToViewPort(double x, double y) {
		return WMiniMap.convertMiniMapToViewPort(this, x, y);
	}

	@Override
	public Double getPaddingWidth() {
		return 8.142857142857142;
	}

	@Override
	public Double getPaddingHeight() {
		return 8.142857142857142;
	}

	@Override
	public Rectangle2D getBounds(Predicate<ToolGraph> filter, Function<ToolGraph, Rectangle2D> boundsSupplier) {
		Stream<ToolGraph> stream = getSelectedTools().stream();
		if (filter != null) {
			stream = stream.filter(filter);
		}
		// reduce grows the first rectangle in place with add. For example, (0,0,2,2) and (5,5,1,1)
		// give (0,0,6,6). With nothing selected the result is an empty rectangle at the origin.
		return stream
			.map(boundsSupplier)
			.reduce((r1, r2) -> {
				r1.add(r2);
				return r1;
			}).orElse(new Rectangle2D.Double(0,0,0,0));
	}

	@Override
	public Stream<ToolGraph> stream() {
		final List<ToolGraph> cacheSelect = getSelectedTools();
		final Stream<ToolGraph> selection = cacheSelect.stream();
		// Each node becomes a 1e-12 box at (longitude, latitude), so the union is the geographic
		// box of the selected nodes. With no selected nodes it is empty, and contains then matches
		// no vehicle.
		final Rectangle2D gpsBounds = getBounds(tg -> tg instanceof WToolNode, tg -> {
			return new Rectangle2D.Double(
				((WToolNode) tg).getLongitude(), 
				((WToolNode) tg).getLatitude(), 
				1.e-12,
				1.e-12);
		});
		Stream<ToolGraph> addsFromNode = getPage().stream()
			.filter(WToolVehicule.class::isInstance)
			.filter(tn -> {
				// Rectangle2D.contains excludes the far edges. The 1e-12 padding lets a vehicle
				// placed exactly on the outermost node still count.
				return gpsBounds.contains(((WToolNode) tn).getLongitude(), ((WToolNode) tn).getLatitude());
		});
		// Links connected to nodes
		Stream<ToolGraph> addsFromLinks = cacheSelect.stream()
			.filter(tg -> tg instanceof WToolNode)
			.flatMap(tn -> {
				return ((WToolNode) tn).getArrivingLinks().stream();
		})
			.filter(tl -> {
				return cacheSelect.contains(tl.getSource()) && cacheSelect.contains(tl.getDestination());
		})
			.map(tl -> (ToolGraph) tl);
		// Links come first, and WMiniMap.drawMinimap draws in stream order, so links are painted
		// under nodes and vehicles. distinct drops a tool that appears in more than one stream,
		// such as a vehicle that is both selected and inside the box.
		return Stream.of(
			addsFromLinks, 
			selection, 
			addsFromNode).flatMap(s -> s).distinct();
	}
}
