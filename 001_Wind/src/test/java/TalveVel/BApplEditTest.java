/*
 * Each test drives one running block diagram program, shared by all of them, on the Swing event
 * thread: synthetic mouse events on its view draw and select blocks, and entries of the contextual
 * menu are found by their resource text and clicked. The checks are that an entry acts on its
 * block and is undone, that a new page is named after the page count and listed in the model tree,
 * that saving the template writes one demo refusal to the message log, and that an image given to
 * a group is painted over its box. The first test undoes only the Observed flag, so its block
 * stays on the shared page for the later tests.
 */
package TalveVel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Res.ResAralia;

import Cvt.ApplFixture;
import Cvt.Cmd.CmdChgImage;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Images.CmdImagesListChangeNoGUI;
import Cvt.Images.DocImage;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.View;

import Util.Logging.ILogger;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import TalveVel.Doc.BDoc;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Editing in the block diagram program as the user does it: a right click on a block opens its
 * contextual menu, whose entries act on it; the model tree's "New page" adds a named page.
 */
class BApplEditTest {

	/**
	 * Started once before all tests and stopped after them, so the document, its pages and its
	 * blocks carry over from one test to the next.
	 */
	private static BAppl appl;

	@BeforeAll
	static void start() throws Exception {
		// The program gets a new temporary directory as its home, so no earlier run's files are
		// read.
		appl = ApplFixture.start(BAppl::new, Files.createTempDirectory("talvevel-home"));
	}

	@AfterAll
	static void stop() throws Exception {
		ApplFixture.stop(appl);
	}

	/**
	 * The button mask is set only on the press, so the release carries no modifiers; BUTTON3 gets
	 * the right-button mask and any other button the left one. The event is dispatched straight
	 * into the view, so the caller must already be on the event thread.
	 */
	private static void mouse(View view, int id, int x, int y, int button) {
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? mask : 0, x, y, 1,
				false, button));
	}

	/**
	 * A click is a press then a release at the same point, both with a click count of 1.
	 */
	private static void click(View view, int x, int y, int button) {
		mouse(view, MouseEvent.MOUSE_PRESSED, x, y, button);
		mouse(view, MouseEvent.MOUSE_RELEASED, x, y, button);
	}

	/**
	 * Depth-first search for the first component of the given type that passes the test, or null
	 * if none does. A JMenu's sub-element is its JPopupMenu, so both kinds are descended into;
	 * this reaches items nested in submenus at any depth.
	 */
	private static <T extends Component> T item(MenuElement menu, Class<T> type, Predicate<T> test) {
		for (MenuElement e : menu.getSubElements()) {
			Component c = e.getComponent();
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			T sub = e instanceof JMenu || e instanceof JPopupMenu ? item(e, type, test) : null;
			if (sub != null) {
				return sub;
			}
		}
		return null;
	}

	@Test
	void rightClickOnABlockOpensItsMenuWhoseEntriesActAndAreUndone() throws Exception {
		// The whole test runs inside invokeAndWait, because the dispatched mouse events, the menu
		// and the undo all act on Swing components.
		SwingUtilities.invokeAndWait(() -> {
			View view = appl.getView();
			Document doc = appl.getDocument();
			// With the block tool, a left click draws a block and leaves it as the only selected
			// graph of the page.
			appl.getCurrentMode().setCurrentTool(BAppl.TOOL_ID_BLOC);
			click(view, 150, 150, MouseEvent.BUTTON1);
			List<ToolGraph> blocs = doc.getGraphicManager().getSelectedGraphs(doc.getCurrentPage());
			assertEquals(1, blocs.size(), "the block tool draws a block");
			ToolGraph bloc = blocs.get(0);

			appl.getCurrentMode().setCurrentTool("Select");
			// With the Select tool, a right click on the block opens the popup, which becomes the
			// first element of the menu selection path.
			click(view, 150, 150, MouseEvent.BUTTON3);
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			assertTrue(path.length > 0 && path[0] instanceof JPopupMenu, "a right click opens the contextual menu");
			JPopupMenu popup = (JPopupMenu) path[0];
			assertTrue(popup.isVisible());
			AbstractButton properties = item(popup, AbstractButton.class, b -> ResCvt.getString("MENU_EDIT_PROPERTY").equals(b.getText()));
			assertNotNull(properties);
			assertTrue(properties.isEnabled(), "the properties of the one block are offered");

			AbstractButton observe = item(popup, AbstractButton.class, b -> ResAralia.getString("ACTION_ADD_TO_OBSERVED").equals(b.getText()));
			// The popup is closed first, so the entry's action runs as it would after a real menu
			// choice.
			popup.setVisible(false);
			observe.doClick();
			assertTrue(bloc.getLogical().getBoolProperty("Observed"), "the entry acts on the block");
			// A single undo reverts only the Observed flag; the block itself stays.
			doc.commandUndo();
			assertFalse(bloc.getLogical().getBoolProperty("Observed"), "and is undone");
		});
	}

	@Test
	void aNewPageOfTheModelTreeIsNamedAndListed() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Document doc = appl.getDocument();
			int pages = doc.getPages().size();
			doc.selectedPageNew(true);
			Page page = doc.getCurrentPage();
			assertEquals(pages + 1, doc.getPages().size());
			// With one page before, the new page is named the GLOBAL_PAGE text followed by " 2".
			assertEquals(ResCvt.getString("GLOBAL_PAGE") + " " + (pages + 1), page.getName());
			assertTrue(appl.getFrame().getTitle().endsWith(" - " + page.getName()), appl.getFrame().getTitle());
			TreeModel tree = appl.getArboPanel().getTree().getModel();
			// Index pages is the last child of the root, so the new page is appended after the
			// existing ones.
			assertSame(page, tree.getChild(tree.getRoot(), pages), "the page is listed under its document");

			doc.commandUndo();
			assertEquals(pages, doc.getPages().size());
		});
	}

	@Test
	void theTemplateOfTheSelectionIsOfferedByItsMenuAndRefusedInTheDemo() throws Exception {
		List<String> logged = new ArrayList<>();
		// Collects every message logged for the messages box while the test runs.
		ILogger listener = (level, msg) -> logged.add(msg);
		Loggeur.setAdditionalLogger(GRIFMessagesBox.class, listener);
		try {
			SwingUtilities.invokeAndWait(() -> {
				View view = appl.getView();
				appl.getCurrentMode().setCurrentTool(BAppl.TOOL_ID_BLOC);
				click(view, 300, 150, MouseEvent.BUTTON1);
				appl.getCurrentMode().setCurrentTool("Select");
				click(view, 300, 150, MouseEvent.BUTTON3);
				JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				AbstractButton template = item(popup, AbstractButton.class, b -> ResCvt.getString("MENU_SAVE_AS_DOC_TEMPLATE").equals(b.getText()));
				popup.setVisible(false);
				template.doClick();
			});
		} finally {
			// Removed in finally, so the listener does not outlive this test even when it fails.
			Loggeur.removeAdditionalLogger(GRIFMessagesBox.class, listener);
		}
		// Exactly one message is expected: the refusal to save in the demo.
		assertEquals(List.of(ResCvt.getString("DLG_MSG_SAVE_FORBIDDEN_DEMO")), logged);
	}

	@Test
	void aGroupGivenAnImageShowsIt() throws Exception {
		// A 60 by 40 image filled with red, written as PNG to a temporary file.
		File png = Files.createTempFile("red", ".png").toFile();
		BufferedImage red = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D rg = red.createGraphics();
		rg.setColor(Color.RED);
		rg.fillRect(0, 0, 60, 40);
		rg.dispose();
		ImageIO.write(red, "png", png);
		SwingUtilities.invokeAndWait(() -> {
			// A separate temporary document, so the commands below leave the window's document
			// untouched.
			BDoc doc = (BDoc) appl.createDocumentTmp();
			DocImage img = new DocImage();
			img.initializeFromFile(png);
			// The image is added to the document's image list before a group is given it.
			new CmdImagesListChangeNoGUI(doc, img).firstdo();
			CmdCreateGroupEmpty create = new CmdCreateGroupEmpty(doc, null, new Point2D.Double(100, 100));
			create.firstdo();
			ToolGroup group = create.getToolGroup();
			CmdChgImage change = new CmdChgImage(doc);
			change.setSelected(List.of(group));
			change.setNewImage(img);
			change.firstdo();

			// The page is painted into a 400 by 400 off-screen image, then the pixel at the centre
			// of the group's default box is read.
			BufferedImage page = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = page.createGraphics();
			doc.getCurrentPage().draw(g, new DrawingInfos());
			g.dispose();
			int x = (int) (group.getX() + ToolGroup.DEFAULT_WIDTH / 2), y = (int) (group.getY() + ToolGroup.DEFAULT_HEIGHT / 2);
			assertEquals(Color.RED.getRGB(), page.getRGB(x, y), "the image fills the box");
		});
	}
}
