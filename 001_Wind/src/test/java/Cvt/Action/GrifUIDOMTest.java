/*
 * Builds a menu bar, a tool bar and hidden entries from a small UI description parsed as XML, then
 * matches each part to the actions registered in a GrifActionMap. A menu with an id and a tool bar
 * group are added to the map as actions of their own. Items whose action is not in the map, and
 * tool bars whose ref has no bar, are expected to be left out. The test then checks the counts of
 * the built components, the links between each component and its action, and what the hidden
 * section produces.
 */
package Cvt.Action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The menus and tool bars of a module are built from its UI description and the action map.
 */
class GrifUIDOMTest
{
	/**
	 * Its action disables itself, which leaves a visible trace when it is called.
	 */
	private static GrifAbstractAction action(String key)
	{
		return new GrifAbstractAction(key)
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setEnabled(false);
			}
		};
	}

	@Test
	void menusAndToolBarsFollowTheDescription() throws Exception
	{
		// The action "nowhere" is not in the map, and the ref "missing" has no tool bar in bars.
		String xml = "<ui><menubar><menu key='MENU_FILE' id='menuFile'><item action='new'/><separator/><item action='nowhere'/>"
			+ "<menu key='MENU_FILE_EXPORT'><item action='open'/></menu></menu></menubar>"
			+ "<toolbar ref='default'><item action='new'/><group action='toolbar-files' key='MENU_FILE'><item action='open'/></group></toolbar>"
			+ "<toolbar ref='missing'><item action='new'/></toolbar>"
			+ "<hidden stroke='ctrl shift F12'><item action='open'/></hidden></ui>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		GrifActionMap map = new GrifActionMap();
		GrifAbstractAction newAction = action("MENU_FILE_NEW");
		map.addAction("new", newAction);
		map.addAction("open", action("MENU_FILE_OPEN"));
		JMenuBar menuBar = new JMenuBar();
		JToolBar toolBar = new JToolBar();
		Map<String, JToolBar> bars = new HashMap<>();
		bars.put("default", toolBar);
		// Collects the entries of the hidden section: a key stroke, then a popup menu.
		ArrayList<Object> hidden = new ArrayList<>();

		new GrifUIDOM().createUI(doc, menuBar, bars, hidden, map);

		JMenu file = menuBar.getMenu(0);
		// The text comes from the key MENU_FILE.
		assertEquals("File", file.getText());
		// The new item, the separator and the export submenu make 3; the "nowhere" item is
		// dropped.
		assertEquals(3, file.getMenuComponentCount(), "unknown actions are left out");
		assertSame(newAction, map.getActionMenu(file.getMenuComponent(0)));
		// A menu with an id is added to the map as a GrifUIMenu under that id.
		assertInstanceOf(GrifUIMenu.class, map.getAction("menuFile"));
		assertSame(map.getAction("menuFile"), map.getActionMenu(file));
		assertEquals(1, ((JMenu) file.getMenuComponent(2)).getMenuComponentCount());

		// The new button and the group's own tool bar make 2; the "missing" bar is skipped.
		assertEquals(2, toolBar.getComponentCount());
		GrifToolBarAction group = assertInstanceOf(GrifToolBarAction.class, map.getAction("toolbar-files"));
		assertSame(group.getToolBar(), toolBar.getComponent(1));
		group.actionPerformed(new ActionEvent(this, 0, ""));
		// Performing the group action hides its tool bar.
		assertEquals(false, group.getToolBar().isVisible());

		assertEquals(KeyStroke.getKeyStroke("ctrl shift F12"), hidden.get(0));
		// The popup holds the single open item of the hidden section.
		assertEquals(1, ((JPopupMenu) hidden.get(1)).getComponentCount());
	}
}
