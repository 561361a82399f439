/*
 * Shows the pages of a document as a tree and lets the user choose logicals from it. Each call to
 * copyToCtrl rebuilds the whole tree from the manager's pages. It applies whatever _isAllowed test
 * and selection mode are set at that moment, so setIsAllowed and setMultiSelectionAllowed must be
 * called before it. Page and group nodes hold names. Only the leaf nodes hold Logical objects, and
 * copyFromCtrl collects just those from the selection.
 */
package Cvt.Box.SelectLogs;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.Logical;

import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of the pages and groups of a document with, under each, the objects allowed (the graphs
 * whose logical passes the test); the user chooses objects in it.
 */
public class CvtPanelSelectObjects extends BoxDialogEXPanel
{
	private static final long serialVersionUID = 1L;

	private final GraphManager _graphManager;
	/**
	 * By default every logical is accepted.
	 */
	private Predicate<Logical> _isAllowed = log -> true;
	private boolean _multiSelectionAllowed = true;
	/**
	 * This placeholder root is replaced by a fresh model on each copyToCtrl.
	 */
	private final JTree _tree = new JTree(new DefaultMutableTreeNode());
	private final List<Logical> _selected = new ArrayList<>();

	public CvtPanelSelectObjects(GraphManager graphManager)
	{
		_graphManager = graphManager;
	}

	public void setIsAllowed(Predicate<Logical> isAllowed)
	{
		_isAllowed = isAllowed;
	}

	public void setMultiSelectionAllowed(boolean allowed)
	{
		_multiSelectionAllowed = allowed;
	}

	@Override
	public void doCreate()
	{
		_tree.setRootVisible(false);
		_tree.setShowsRootHandles(true);
		add(_tree, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
	}

	/** Node of a page with its allowed objects and its groups; null when it holds none. */
	private DefaultMutableTreeNode createNode(Page page)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(page.getName());
		for (ToolGraph tg : page)
		{
			// A group's inner page is built recursively. Its node is placed before the group's own
			// logical, and is dropped when nothing in it passes the test.
			if (tg instanceof ToolGroup grp && grp.getGroup() != null)
			{
				DefaultMutableTreeNode child = createNode(grp.getGroup());
				if (child != null)
					node.add(child);
			}
			Logical log = tg.getLogical();
			if (log != null && _isAllowed.test(log))
				node.add(new DefaultMutableTreeNode(log, false));
		}
		// Pages and groups with no allowed content are pruned, so the tree shows only branches
		// that lead to something selectable.
		return node.getChildCount() == 0 ? null : node;
	}

	@Override
	public void copyToCtrl()
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (Page page : _graphManager.getPages())
		{
			DefaultMutableTreeNode node = createNode(page);
			if (node != null)
				root.add(node);
		}
		_tree.setModel(new DefaultTreeModel(root));
		// The mode is applied to the new tree on every fill, so a change made between two openings
		// takes effect.
		_tree.getSelectionModel().setSelectionMode(_multiSelectionAllowed ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION
				: TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Expanding a row adds rows below it, and getRowCount is re-read on each pass, so nested
		// groups are expanded too.
		for (int i = 0; i < _tree.getRowCount(); i++)
			_tree.expandRow(i);
	}

	@Override
	public void copyFromCtrl()
	{
		// Cleared first so repeated calls do not accumulate earlier choices.
		_selected.clear();
		TreePath[] paths = _tree.getSelectionPaths();
		if (paths != null)
			for (TreePath path : paths)
				if (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof Logical log && !_selected.contains(log))
					_selected.add(log);
	}

	/** The logicals chosen. */
	public List<Logical> getSelectedLogicals()
	{
		// Returns the same list object, which the next copyFromCtrl empties and refills.
		return _selected;
	}
}
