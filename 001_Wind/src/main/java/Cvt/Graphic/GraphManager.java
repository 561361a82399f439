package Cvt.Graphic;

import Cvt.Arbo.CvtTreeNode;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.View;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

/**
 * The graphic part of a document: its pages (each holding its graphs), the selection, the
 * creation indexes of the graphs and the graph events. It is the root of the page tree, and it
 * follows the logicals so that a graph is redrawn when its logical changes.
 */
public class GraphManager implements CvtTreeNode, LogListener
{
	/** Direction followed from a graph through the links: toward previous, next, or both. */
	public enum Direction
	{
		PREVIOUS, NEXT, BIDIR
	}

	protected final Document _doc;
	private final List<Page> _pages = new ArrayList<>();
	private final EventListenerList _listeners = new EventListenerList();
	private long _lastIdx = 0;
	private boolean _idxScanned = false;
	/** Selection kept by keepCurrentPageSelection for a later restoreSelection. */
	private List<ToolGraph> _keptSelection = new ArrayList<>();

	public GraphManager(Document doc)
	{
		_doc = doc;
	}

	public Document getDocument()
	{
		return _doc;
	}

	public Mediator getMediator()
	{
		return _doc.getMediator();
	}

	public Page getCurrentPage()
	{
		return _doc.getCurrentPage();
	}

	// ---------------------------------------------------------------- pages

	public List<Page> getPages()
	{
		return _pages;
	}

	public int getNbrPage()
	{
		return _pages.size();
	}

	public Page pageAt(int idx)
	{
		return _pages.get(idx);
	}

	/** The pages of the document and their groups (getAllPages). */
	public Iterator<Page> pageIterator()
	{
		return getAllPages().iterator();
	}

	public void addPage(Page page)
	{
		addPage(_pages.size(), page);
	}

	public void addPage(int idx, Page page)
	{
		if (_pages.contains(page))
			return;
		page.setParentDoc(_doc);
		// a page made without a name (a new page) takes the page prefix of its model
		if (page.getName().isEmpty() && _doc != null)
			page.setName(_doc.getPagePrefix(page.getMngType()));
		_pages.add(Math.min(idx, _pages.size()), page);
		_idxScanned = false;
		firePageAdd(page);
	}

	public void removePage(Page page)
	{
		if (_pages.remove(page))
			firePageRemove(page);
	}

	/** Replaces the list of pages (order and content); pages no longer there are removed. */
	public void setPages(List<Page> pages)
	{
		List<Page> old = new ArrayList<>(_pages);
		_pages.clear();
		_pages.addAll(pages);
		for (Page p : old)
			if (!pages.contains(p))
				firePageRemove(p);
		for (Page p : pages)
		{
			p.setParentDoc(_doc);
			if (!old.contains(p))
				firePageAdd(p);
		}
		_idxScanned = false;
	}

	/** The page of the document and all their groups, depth first. */
	public List<Page> getAllPages()
	{
		List<Page> res = new ArrayList<>();
		for (Page p : _pages)
			collectPages(p, res);
		return res;
	}

	private static void collectPages(Page page, List<Page> res)
	{
		res.add(page);
		for (ToolGraph tg : page)
			if (tg instanceof ToolGroup grp && grp.getGroup() != null)
				collectPages(grp.getGroup(), res);
	}

	/** All the graphs of the document, groups included. */
	public Iterator<ToolGraph> graphicIterator()
	{
		List<ToolGraph> res = new ArrayList<>();
		for (Page p : getAllPages())
			res.addAll(p);
		return res.iterator();
	}

	/** Finds a page or group from its path (names separated by '\'). */
	public Page findPageByPath(String path)
	{
		for (Page p : getAllPages())
			if (p.getPath().equals(path))
				return p;
		return null;
	}

	/**
	 * Page type of a new page for the given manager type: an ordinary page (type 0) unless the
	 * current page of the same manager type is of another kind. Null when no page can be made.
	 */
	public Object[] choosePageType(int mngType)
	{
		Page cur = getCurrentPage();
		int type = (cur != null && cur.getMngType() == mngType) ? cur.getPageType() : 0;
		return new Object[] { Integer.valueOf(type) };
	}

	// ---------------------------------------------------------------- creation indexes

	/** A creation index never used by a graph of the document. */
	public long nextIdx()
	{
		if (!_idxScanned)
		{
			_idxScanned = true;
			for (Iterator<ToolGraph> it = graphicIterator(); it.hasNext();)
				_lastIdx = Math.max(_lastIdx, it.next().getCreateIdx());
		}
		return ++_lastIdx;
	}

	// ---------------------------------------------------------------- selection

	public Rectangle2D setSelected(ToolGraph tg, boolean select)
	{
		if (tg == null)
			return null;
		Rectangle2D before = new Rectangle2D.Double();
		before.setRect(tg.getBounds(true));
		tg.setSelected(select);
		Rectangle2D res = new Rectangle2D.Double();
		res.setRect(tg.getBounds(true));
		res.add(before);
		return res;
	}

	/** With resetSelect, the other graphs of the page are unselected first. */
	public Rectangle2D setSelected(ToolGraph tg, boolean select, boolean resetSelect)
	{
		Rectangle2D res = null;
		if (resetSelect && tg.getParentPage() != null)
			res = clearSelectionPage(tg.getParentPage());
		return union(res, setSelected(tg, select));
	}

	public Rectangle2D setSelected(Collection<? extends ToolGraph> tgs, boolean select)
	{
		Rectangle2D res = null;
		for (ToolGraph tg : tgs)
			res = union(res, setSelected(tg, select));
		return res;
	}

	/** Selects or unselects every graph of the page. */
	public Rectangle2D setSelected(Page page, boolean select)
	{
		return setSelectAllGraph(page, select);
	}

	public Rectangle2D setSelectAllGraph(Page page, boolean select)
	{
		Rectangle2D res = null;
		if (page == null)
			return null;
		for (ToolGraph tg : page)
			if (tg.isSelected() != select)
				res = union(res, setSelected(tg, select));
		return res;
	}

	public Rectangle2D clearSelectionPage(Page page)
	{
		return setSelectAllGraph(page, false);
	}

	public void clearAllSelection()
	{
		for (Page p : getAllPages())
			clearSelectionPage(p);
	}

	public List<ToolGraph> getSelectedGraphs(Page page)
	{
		return page == null ? new ArrayList<>() : page.getSelectedGraphs();
	}

	/** The selected graph of the current page when exactly one is selected. */
	public ToolGraph getSelectedGraph()
	{
		List<ToolGraph> sel = getSelectedGraphs(getCurrentPage());
		return sel.size() == 1 ? sel.get(0) : null;
	}

	public Rectangle2D getSelectedBounds(Collection<? extends ToolGraph> tgs)
	{
		Rectangle2D res = null;
		for (ToolGraph tg : tgs)
			res = union(res, tg.getBounds(true));
		return res;
	}

	public Rectangle2D getAlignBounds(Collection<? extends ToolGraph> tgs)
	{
		Rectangle2D res = null;
		for (ToolGraph tg : tgs)
			res = union(res, tg.getAlignBounds());
		return res;
	}

	/** Keeps the selection of the page so that a later command can find it again. */
	public void keepCurrentPageSelection(Page page)
	{
		_keptSelection = getSelectedGraphs(page);
	}

	public List<ToolGraph> getKeptSelection()
	{
		return _keptSelection;
	}

	/**
	 * Selects (or unselects) the graphs connected to tg through the links in the given direction.
	 */
	public Rectangle2D selectConnexGraph(ToolGraph tg, boolean select, Direction dir)
	{
		return selectConnexGraph(tg, select, dir, new ArrayList<>());
	}

	/** Same, and changed receives the graphs whose selection changed. */
	public Rectangle2D selectConnexGraph(ToolGraph tg, boolean select, Direction dir, List<ToolGraph> changed)
	{
		Set<ToolGraph> connex = new HashSet<>();
		collectConnex(tg, dir, connex);
		Rectangle2D res = null;
		for (ToolGraph g : connex)
		{
			if (g.isSelected() != select)
				changed.add(g);
			res = union(res, setSelected(g, select));
		}
		return res;
	}

	private static void collectConnex(ToolGraph tg, Direction dir, Set<ToolGraph> res)
	{
		if (tg == null || !res.add(tg))
			return;
		if (tg instanceof ToolLink link)
		{
			if (dir != Direction.NEXT)
				collectConnex(link.getSource(), dir, res);
			if (dir != Direction.PREVIOUS)
				collectConnex(link.getDestination(), dir, res);
		}
		else if (tg instanceof ToolNode node)
		{
			for (NodeObserver obs : node.getObservers())
				if (obs instanceof ToolLink link)
				{
					if (link.getSource() == node && dir != Direction.PREVIOUS)
						collectConnex(link, dir, res);
					if (link.getDestination() == node && dir != Direction.NEXT)
						collectConnex(link, dir, res);
				}
		}
	}

	// ---------------------------------------------------------------- finding graphs

	/** The topmost graph of the current page under the mouse, null if none. */
	public ToolGraph findToolGraphForSelection(MouseEvent e)
	{
		Page page = getCurrentPage();
		if (page == null)
			return null;
		for (int i = page.size() - 1; i >= 0; i--)
		{
			ToolGraph tg = page.get(i);
			if (!tg.isInGlue() && tg.inside(e.getX(), e.getY()))
				return tg;
		}
		return null;
	}

	/** The graphs of the page met by the rectangle. */
	public List<ToolGraph> findToolGraphForSelection(MouseEvent e, Page page, int x, int y, int w, int h)
	{
		List<ToolGraph> res = new ArrayList<>();
		for (ToolGraph tg : page)
			if (!tg.isInGlue() && tg.includeIn(x, y, w, h))
				res.add(tg);
		return res;
	}

	/** The topmost node of the current page under the mouse that a link can join, null if none. */
	public ToolGraph findToolGraphForConnection(MouseEvent e)
	{
		Page page = getCurrentPage();
		if (page == null)
			return null;
		for (int i = page.size() - 1; i >= 0; i--)
		{
			ToolGraph tg = page.get(i);
			if (tg instanceof ToolNode node && node.isConnectable() && tg.inside(e.getX(), e.getY()))
				return tg;
		}
		return null;
	}

	/** Replaces the names of the graphs' texts: the graphs are redrawn from their logicals. */
	public void anonymise()
	{
		for (Iterator<ToolGraph> it = graphicIterator(); it.hasNext();)
			it.next().updateRessources(null);
	}

	// ---------------------------------------------------------------- events

	public void addGraphListener(GraphListener l)
	{
		_listeners.add(GraphListener.class, l);
	}

	public void removeGraphListener(GraphListener l)
	{
		_listeners.remove(GraphListener.class, l);
	}

	private interface Fire
	{
		void fire(GraphListener l, GraphEvent evt);
	}

	private void fire(Page page, ToolGraph tg, Fire f)
	{
		GraphEvent evt = new GraphEvent(this, page, tg);
		for (GraphListener l : _listeners.getListeners(GraphListener.class))
			f.fire(l, evt);
	}

	public void fireGraphAdd(Page page, ToolGraph tg)
	{
		fire(page, tg, GraphListener::addGraph);
	}

	public void fireGraphRemove(Page page, ToolGraph tg)
	{
		fire(page, tg, GraphListener::removeGraph);
	}

	public void fireGraphChange(Page page, ToolGraph tg)
	{
		fire(page, tg, GraphListener::modifyGraph);
	}

	public void firePageAdd(Page page)
	{
		fire(page, null, GraphListener::addPage);
	}

	public void firePageRemove(Page page)
	{
		fire(page, null, GraphListener::removePage);
	}

	public void firePageChange(Page page)
	{
		fire(page, null, GraphListener::modifyPage);
	}

	public void fireBoundsChange(Page page)
	{
		fire(page, null, GraphListener::boundsChanged);
	}

	// ---------------------------------------------------------------- logical changes

	@Override
	public void modified(LogEvent... evts)
	{
		View view = _doc.getAppl() == null || _doc.getAppl().getDocument() != _doc ? null : _doc.getAppl().getView();
		for (LogEvent evt : evts)
		{
			Logical log = evt.getLogical();
			ToolGraph tg = log == null || _doc.getMediator() == null ? null : _doc.getMediator().getGraph(log);
			if (tg == null)
				continue;
			if (view != null)
				view.addClipArea(tg.getBounds(true));
			tg.updateRessources(null);
			if (tg instanceof NodeObservable obs)
				obs.notifyObservers(2);
			if (view != null)
				view.addClipArea(tg.getBounds(true));
			fireGraphChange(tg.getParentPage(), tg);
		}
		if (view != null)
			view.updateView();
	}

	@Override
	public void willBeAdded(LogEvent... evts)
	{
	}

	@Override
	public void added(LogEvent... evts)
	{
	}

	@Override
	public void willBeRemoved(LogEvent... evts)
	{
	}

	@Override
	public void removed(LogEvent... evts)
	{
	}

	// ---------------------------------------------------------------- tree (root of the pages)

	@Override
	public TreeNode getChildAt(int childIndex)
	{
		return _pages.get(childIndex);
	}

	@Override
	public int getChildCount()
	{
		return _pages.size();
	}

	@Override
	public TreeNode getParent()
	{
		return null;
	}

	@Override
	public int getIndex(TreeNode node)
	{
		return _pages.indexOf(node);
	}

	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}

	@Override
	public boolean isLeaf()
	{
		return false;
	}

	@Override
	public Enumeration<? extends TreeNode> children()
	{
		return Collections.enumeration(new ArrayList<>(_pages));
	}

	@Override
	public String getDisplayedName()
	{
		return _doc.getFileName();
	}

	@Override
	public Icon getDisplayedIcon()
	{
		return null;
	}

	@Override
	public String toString()
	{
		return getDisplayedName();
	}

	private static Rectangle2D union(Rectangle2D a, Rectangle2D b)
	{
		if (b == null)
			return a;
		if (a == null)
			return new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
		a.add(b);
		return a;
	}
}
