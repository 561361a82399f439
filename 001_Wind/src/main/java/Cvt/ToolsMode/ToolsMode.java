package Cvt.ToolsMode;

import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJTabbedPaneToolBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * A working mode of the application ("create", "compute", "simul"...) and its tools: the graphs
 * that receive the mouse of the view (select, a node to draw, a link...). The tool bar shows the
 * user tools of the mode, in the order given by addUserTool (all the tools when none was given);
 * the chosen one is the current tool.
 */
public class ToolsMode
{
	/** A tool of the mode and how it is shown. */
	private static final class Tool
	{
		final String id;
		final ToolGraph graph;
		final String nameKey;
		final String helpId;
		final KeyStroke key;
		final Icon icon;
		AbstractButton button;

		Tool(String id, ToolGraph graph, String nameKey, String helpId, KeyStroke key, Icon icon)
		{
			this.id = id;
			this.graph = graph;
			this.nameKey = nameKey;
			this.helpId = helpId;
			this.key = key;
			this.icon = icon;
		}
	}

	private final String _id;
	private final String _nameKey;
	private final CentralizedMode _modes;
	private final Map<String, Tool> _tools = new LinkedHashMap<>();
	/** Tool bar entries: a tool id, a group of ids, or null for a separator. */
	private final List<Object> _userTools = new ArrayList<>();
	private String _currentTool;
	private boolean _toolsEnabled = true;

	public ToolsMode(String id, String nameKey, CentralizedMode modes)
	{
		_id = id;
		_nameKey = nameKey;
		_modes = modes;
	}

	public String getID()
	{
		return _id;
	}

	public String getName()
	{
		return ResCvt.getString(_nameKey);
	}

	public boolean isMode(String id)
	{
		return _id.equals(id);
	}

	/** This is the mode id and the document is in it. */
	public boolean isMode(Document doc, String id)
	{
		return isMode(id) && (doc == null || doc.getDocMode() == null || id.equals(doc.getDocMode()));
	}

	/** The modes where the model is drawn and edited. */
	public boolean isCreateMode()
	{
		return _id.startsWith("create");
	}

	// ---------------------------------------------------------------- tools

	public void addTool(String id, ToolGraph tool, String nameKey, String helpId, KeyStroke key, Icon icon)
	{
		_tools.put(id, new Tool(id, tool, nameKey, helpId, key, icon));
		if (_currentTool == null)
			_currentTool = id;
	}

	public ToolGraph getTool(String id)
	{
		Tool tool = _tools.get(id);
		return tool == null ? null : tool.graph;
	}

	/** Places a tool in the tool bar; null places a separator. */
	public void addUserTool(String id)
	{
		_userTools.add(id);
	}

	/** Places several tools together in the tool bar. */
	public void addUserTool(String[] ids)
	{
		_userTools.add(ids.clone());
	}

	public void addSeparator()
	{
		_userTools.add(null);
	}

	public void setCurrentTool(String id)
	{
		if (!_tools.containsKey(id))
			return;
		_currentTool = id;
		Tool tool = _tools.get(id);
		if (tool.button != null && !tool.button.isSelected())
			tool.button.setSelected(true);
	}

	public boolean isCurrentTool(String id)
	{
		return id != null && id.equals(_currentTool);
	}

	public ToolGraph getCurrentToolGraph()
	{
		return getTool(_currentTool);
	}

	/** ID of the tool whose shortcut is key, or null. */
	public String getToolID(KeyStroke key)
	{
		for (Tool tool : _tools.values())
			if (tool.key != null && tool.key.equals(key))
				return tool.id;
		return null;
	}

	// ---------------------------------------------------------------- tool bar

	public void setToolsEnabled(boolean enabled)
	{
		_toolsEnabled = enabled;
		for (Tool tool : _tools.values())
			if (tool.button != null)
				tool.button.setEnabled(enabled && tool.graph.canBeEnable());
	}

	/** Enables each button as its tool allows. */
	public void refreshEnabledTools()
	{
		setToolsEnabled(_toolsEnabled);
	}

	/** Forgets the buttons made by add. */
	public void clearButtons()
	{
		for (Tool tool : _tools.values())
			tool.button = null;
	}

	private List<Object> getToolBarEntries()
	{
		if (!_userTools.isEmpty())
			return _userTools;
		return new ArrayList<>(_tools.keySet());
	}

	private AbstractButton createButton(Tool tool, ButtonGroup group)
	{
		JToggleButton button = new JToggleButton(tool.icon);
		String name = tool.nameKey == null ? tool.id : ResCvt.getString(tool.nameKey);
		button.setToolTipText(name);
		button.setName(tool.id);
		button.putClientProperty("HelpID", tool.helpId);
		button.setSelected(tool.id.equals(_currentTool));
		button.setEnabled(_toolsEnabled && tool.graph.canBeEnable());
		button.addActionListener(e -> _currentTool = tool.id);
		group.add(button);
		tool.button = button;
		return button;
	}

	/** Adds the buttons of the user tools of the mode to a tool bar. */
	public void add(JComponent toolBar)
	{
		ButtonGroup group = new ButtonGroup();
		for (Object entry : getToolBarEntries())
		{
			if (entry == null)
			{
				if (toolBar instanceof JToolBar bar)
					bar.addSeparator();
				continue;
			}
			String[] ids = entry instanceof String[] arr ? arr : new String[] { (String) entry };
			for (String id : ids)
			{
				Tool tool = _tools.get(id);
				if (tool == null)
					continue;
				AbstractButton button = createButton(tool, group);
				if (toolBar instanceof CvtJTabbedPaneToolBar tabs)
					tabs.addBtn(button, false);
				else
					toolBar.add(button);
			}
		}
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
