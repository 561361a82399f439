package Wind.Ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplFixture;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.View;

import Wind.Cmd.CmdEditLogForm;
import Wind.Doc.WDoc;
import Wind.GPS.GPSViewInteractUtil;
import Wind.Log.Cable.WLogCable;
import Wind.Log.WLogNode;
import Wind.Tools.WToolCable;
import Wind.Ui.Forms.Modifiers.WPanelLogModifier;
import Wind.WAppl;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The farm on the view of the wind frame: its nodes drawn where their GPS coordinates put them,
 * found by the mouse, joined by a cable drawn with the Link tool, and the GPS picker giving the
 * point under the mouse.
 */
@ExtendWith(WindFixture.class)
class WViewTest {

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

	/** The Link tool of the cable template form: ends picked on the view, the cable listed in its table and kept on save. */
	@Test
	void aCableDrawnWithTheLinkToolIsListedInItsTemplateTableAndKept() {
		WDoc doc = WindFixture.openDoc();
		WindFarmFixture farm = WindFarmFixture.build(doc);
		Logical iac = (Logical) doc.getLogicalManager().findByName(605, "Iac");
		WindFixture.onEdt(() -> {
			View view = WindFixture.getAppl().getView();
			new CmdEditLogForm(doc, iac).firstdo();
			WFormPane pane = (WFormPane) WindFixture.getAppl().getFrame().getPanel(WFormPane.APPL_FRAME_KEY);
			PanelEditLog cables = ((WPanelLogModifier) pane.getEditingFormPanel().getModifierForProp("Logicals").getModifier()).getPanelEditLog();
			// the cable of W2 removed in the table, so that W2 may feed W1
			for (int row = 0; row < cables.getTable().getRowCount(); row++) {
				if (((WLogCable) cables.getModel().getLogical(cables.getTable().convertRowIndexToModel(row))).getSrc() == farm.wtg2)
					cables.getTable().setRowSelectionInterval(row, row);
			}
			cables.getButton("ACTION_REMOVE").doClick();
			// the ends picked on the view, from W2 to W1
			cables.getButton("ACTION_PICK_LINK").doClick();
			Point2D from = doc.getGraphicManager().getMediator().getGraph(farm.wtg2).getCoord();
			Point2D to = doc.getGraphicManager().getMediator().getGraph(farm.wtg1).getCoord();
			view.mousePressed(mouse(view, MouseEvent.MOUSE_PRESSED, from, -36));
			view.mouseReleased(mouse(view, MouseEvent.MOUSE_RELEASED, to, 0));
			cables.getButton("ACTION_PICK_LINK").doClick();
			List<WLogCable> listed = new ArrayList<>();
			for (int row = 0; row < cables.getTable().getRowCount(); row++) {
				listed.add((WLogCable) cables.getModel().getLogical(cables.getTable().convertRowIndexToModel(row)));
			}
			assertEquals(2, listed.size());
			assertTrue(listed.stream().anyMatch(c -> c.getSrc() == farm.wtg2 && c.getDest() == farm.wtg1), listed::toString);
			button(pane, "OK").doClick();
			assertFalse(pane.isEditing(), "the form is saved");
			assertSame(farm.wtg1, farm.wtg2.getNextNodes().get(0));
		});
	}

	/** A cable of a document without a link style draws no arrow; the other lines keep the default arrow. */
	@Test
	void aCableWithoutLinkStyleLeavesTheDefaultArrowToTheOtherLines() {
		WDoc doc = WindFixture.newDoc();
		doc.getDocOptions().removeProperty(WToolCable.OPTION_KEY, "LinkStyleCfg");
		WToolCable cable = new WToolCable();
		cable.setParentDoc(doc);
		assertFalse(cable.getConfiguration().isArrowDst());
		assertTrue(LinePaintConfiguration.DEFAULT_ARROW_CONFIGURATION.isArrowDst());
	}

	/** A press or release of the left button, dy pixels under the point. */
	private static MouseEvent mouse(View view, int id, Point2D at, int dy) {
		return new MouseEvent(view, id, 0, MouseEvent.BUTTON1_DOWN_MASK, (int) at.getX(), (int) at.getY() + dy, 1, false, MouseEvent.BUTTON1);
	}

	private static AbstractButton button(Container c, String name) {
		return (AbstractButton) ApplFixture.find(c, k -> k instanceof AbstractButton b && name.equals(b.getName()));
	}
}
