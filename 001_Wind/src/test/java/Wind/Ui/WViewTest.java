package Wind.Ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import Cvt.Graphic.ToolGraph;
import Cvt.View;

import Wind.Doc.WDoc;
import Wind.GPS.GPSViewInteractUtil;
import Wind.Log.WLogNode;
import Wind.WAppl;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The farm on the view of the wind frame: its nodes drawn where their GPS coordinates put them,
 * found by the mouse, and the GPS picker giving the point under the mouse.
 */
class WViewTest {

	@BeforeAll
	static void startAppl() throws Exception {
		WindFixture.start();
	}

	@AfterAll
	static void stopAppl() throws Exception {
		WindFixture.stop();
	}

	@Test
	void theNodesAreDrawnWhereTheirCoordinatesPutThemAndFoundThere() {
		WDoc doc = WindFixture.openDoc();
		WindFarmFixture farm = WindFarmFixture.build(doc);
		WindFixture.onEdt(() -> {
			View view = WindFixture.getAppl().getView();
			view.setSize(view.getPreferredSize());
			BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
			view.paint(img.createGraphics());
			// items whose template or own item names no icon: they show their definition's icon
			for (WLogNode node : List.of(farm.wtg2, farm.ofss, farm.onss, farm.port)) {
				ToolGraph tg = doc.getGraphicManager().getMediator().getGraph(node);
				Point2D at = doc.getGPSComputer().convertToXY(node.getLongitude(), node.getLatitude(), doc.getCurrentPage());
				assertEquals(at, tg.getCoord(), node.getDisplayedName());
				// the bubble of the icon stands above the point
				int x = (int) at.getX();
				int y = (int) at.getY() - 36;
				assertNotEquals(Color.WHITE.getRGB(), img.getRGB(x, y), node.getDisplayedName());
				MouseEvent e = new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false);
				assertSame(tg, doc.getGraphicManager().findToolGraphForConnection(e), node.getDisplayedName());
				assertNotNull(view.getToolTipText(e), node.getDisplayedName());
			}
		});
	}

	@Test
	void theGpsPickerGivesThePointUnderTheMouse() {
		WAppl appl = WindFixture.getAppl();
		WDoc doc = WindFixture.openDoc();
		WindFarmFixture farm = WindFarmFixture.build(doc);
		List<Point2D> picked = new ArrayList<>();
		WindFixture.onEdt(() -> {
			View view = appl.getView();
			GPSViewInteractUtil.pickLocation(appl, view, doc, doc.getCurrentPage(), picked::add, true);
			Component picker = appl.getFrame().getRootPane().getLayeredPane().getComponentsInLayer(JLayeredPane.FRAME_CONTENT_LAYER + 2)[0];
			// a click on the view where the onshore substation stands, as the view's tools take it
			Point2D at = doc.getGraphicManager().getMediator().getGraph(farm.onss).getCoord();
			Point mouse = new Point((int) Math.round(at.getX()), (int) Math.round(at.getY()));
			MouseEvent e = new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, mouse.x, mouse.y, 1, false);
			view.translateMouseEvent(e);
			assertEquals(mouse, e.getPoint());
			Point onPicker = SwingUtilities.convertPoint(view, mouse, picker);
			GPSViewInteractUtil.simulClick(appl, onPicker.x, onPicker.y);
		});
		assertEquals(1, picked.size());
		assertEquals(farm.onss.getLongitude(), picked.get(0).getX(), 1e-3);
		assertEquals(farm.onss.getLatitude(), picked.get(0).getY(), 1e-3);
	}
}
