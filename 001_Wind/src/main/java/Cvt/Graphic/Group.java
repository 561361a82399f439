package Cvt.Graphic;

import Cvt.Document;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.TreeNode;

/**
 * A group: a sub-page shown on its parent page by its ToolGroup.
 */
public class Group extends Page
{
	private static final long serialVersionUID = 1L;

	private ToolGroup _toolGroup;

	public Group(Document doc)
	{
		super(doc);
	}

	public ToolGroup getToolGroup()
	{
		return _toolGroup;
	}

	public void setToolGroup(ToolGroup toolGroup)
	{
		_toolGroup = toolGroup;
	}

	/** The box of the group shows its name. */
	@Override
	public void setName(String name)
	{
		super.setName(name);
		if (_toolGroup != null)
			_toolGroup.updateRessources(null);
	}

	@Override
	public Page getParentPage()
	{
		return _toolGroup == null ? null : _toolGroup.getParentPage();
	}

	@Override
	public TreeNode getParent()
	{
		return getParentPage();
	}

	/**
	 * A copy of the group with copies of its graphs; the copied links join the copied nodes. The
	 * copy has no ToolGroup yet.
	 */
	@Override
	public Object clone()
	{
		Group grp = new Group(_doc);
		grp.setName(getName());
		grp.setSize(getSize());
		grp.setZoom(getZoom());
		grp.setMngType(getMngType());
		grp.setPageType(getPageType());
		Map<ToolGraph, ToolGraph> copies = new HashMap<>();
		for (ToolGraph tg : this)
		{
			ToolGraph copy = (ToolGraph) tg.clone();
			copy.setParentPage(grp);
			copies.put(tg, copy);
			grp.add(copy);
		}
		for (Map.Entry<ToolGraph, ToolGraph> e : copies.entrySet())
			if (e.getKey() instanceof ToolLink link && e.getValue() instanceof ToolLink copy
					&& copies.get(link.getSource()) instanceof ToolNode src && copies.get(link.getDestination()) instanceof ToolNode dst)
				copy.setConnectAndAttach(src, dst, false);
		return grp;
	}
}
