package Cvt.Action;

import Cvt.Res.ResIcon;

import Util.Logging.Loggeur;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the menus and tool bars of a module from its UI description (the module's XML file):
 * <pre>
 * &lt;ui&gt;
 *   &lt;menubar&gt; &lt;menu key="MENU_FILE" id="file"&gt; &lt;item action="new"/&gt; &lt;separator/&gt; ... &lt;/menu&gt; &lt;/menubar&gt;
 *   &lt;toolbar ref="default"&gt; &lt;item action="open"/&gt; &lt;group action="toolbar-edit" key="..."&gt; ... &lt;/group&gt; &lt;/toolbar&gt;
 *   &lt;hidden stroke="ctrl shift F12" key="..."&gt; &lt;item action="..."/&gt; &lt;/hidden&gt;
 * &lt;/ui&gt;
 * </pre>
 * Menus with an id and tool bar groups are added to the action map under their id/action.
 * Items naming an unknown action are left out.
 */
public class GrifUIDOM
{
	/**
	 * Parses the module's UI file; when the installation has none, the one shipped with the
	 * program (class path resource of the same name) is read.
	 */
	public Document XMLParse(File file) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		factory.setIgnoringElementContentWhitespace(true);
		if (file.exists())
			return factory.newDocumentBuilder().parse(file);
		try (InputStream in = GrifUIDOM.class.getResourceAsStream("/" + file.getName()))
		{
			if (in == null)
				throw new FileNotFoundException(file.getAbsolutePath());
			return factory.newDocumentBuilder().parse(in);
		}
	}

	/**
	 * Fills the menu bar, the tool bars (by their ref) and the hidden menus: hidenMenu receives,
	 * for each hidden menu, its key stroke (or null) then its popup menu.
	 */
	public void createUI(Document document, JMenuBar menuBar, Map<String, JToolBar> toolBars, ArrayList<Object> hidenMenu, GrifActionMap actionMap)
	{
		Element root = document.getDocumentElement();
		for (Element elt : children(root))
		{
			switch (elt.getTagName())
			{
				case "menubar" -> {
					for (Element menuElt : children(elt))
						if ("menu".equals(menuElt.getTagName()))
							menuBar.add(createMenu(menuElt, actionMap));
				}
				case "toolbar" -> {
					JToolBar bar = toolBars.get(elt.getAttribute("ref"));
					if (bar == null)
						Loggeur.log(Level.WARNING, "Unknown tool bar " + elt.getAttribute("ref"));
					else
						fill(bar, elt, actionMap);
				}
				case "hidden" -> {
					String stroke = elt.getAttribute("stroke");
					JPopupMenu popup = new JPopupMenu();
					fill(popup, elt, actionMap);
					hidenMenu.add(stroke.isEmpty() ? null : KeyStroke.getKeyStroke(stroke));
					hidenMenu.add(popup);
				}
				default -> Loggeur.log(Level.WARNING, "Unknown UI element " + elt.getTagName());
			}
		}
	}

	private JMenu createMenu(Element elt, GrifActionMap actionMap)
	{
		String iconKey = elt.getAttribute("icon");
		Icon icon = iconKey.isEmpty() ? null : ResIcon.getIcon(iconKey);
		String doc = elt.getAttribute("doc");
		GrifUIMenu action = new GrifUIMenu(icon, elt.getAttribute("key"), doc.isEmpty() ? null : doc, !"false".equals(elt.getAttribute("docsub")));
		JMenu menu = action.createMenu();
		actionMap.registerActionMenu(menu, action);
		if (!elt.getAttribute("id").isEmpty())
			actionMap.addAction(elt.getAttribute("id"), action);
		fill(menu, elt, actionMap);
		return menu;
	}

	/** Adds the items, separators, sub-menus and groups of elt to comp. */
	private void fill(JComponent comp, Element elt, GrifActionMap actionMap)
	{
		for (Element child : children(elt))
		{
			switch (child.getTagName())
			{
				case "separator" -> {
					if (comp instanceof JMenu menu)
						menu.addSeparator();
					else if (comp instanceof JPopupMenu popup)
						popup.addSeparator();
					else if (comp instanceof JToolBar bar)
						bar.addSeparator();
				}
				case "menu" -> comp.add(createMenu(child, actionMap));
				case "group" -> {
					GrifToolBarAction group = new GrifToolBarAction(child.getAttribute("key"), new JToolBar());
					fill(group.getToolBar(), child, actionMap);
					actionMap.addAction(child.getAttribute("action"), group);
					actionMap.registerActionMenu(group.addTo(comp), group);
				}
				case "item" -> {
					GrifUIAction action = actionMap.getAction(child.getAttribute("action"));
					if (action == null)
					{
						Loggeur.log(Level.FINE, "No action " + child.getAttribute("action"));
						continue;
					}
					Component item;
					if (comp instanceof JMenu menu)
						item = action.addTo(menu);
					else if (comp instanceof JPopupMenu popup)
						item = action.addTo(popup);
					else
						item = action.addTo(comp);
					if (item != null)
						actionMap.registerActionMenu(item, action);
				}
				default -> Loggeur.log(Level.WARNING, "Unknown UI element " + child.getTagName());
			}
		}
	}

	private static ArrayList<Element> children(Element elt)
	{
		ArrayList<Element> res = new ArrayList<>();
		NodeList nodes = elt.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				res.add((Element) nodes.item(i));
		return res;
	}
}
