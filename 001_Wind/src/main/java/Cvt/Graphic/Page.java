package Cvt.Graphic;

import Cvt.Arbo.CvtTreeNode;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.View;

import Util.Graphics.ProxyPrintGraphics2D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.tree.TreeNode;

import lombok.Getter;
import lombok.Setter;

/**
 * A page of a document: the ordered list of its graphs (drawing order), with a name, a size and a
 * zoom. A group (sub-page) is a Group shown on its parent page by a ToolGroup. In the page tree the
 * children of a page are its graphs, a ToolGroup being shown as its Group.
 */
public class Page extends ArrayList<ToolGraph> implements CvtTreeNode, ToolGraphContainer
{
	private static final long serialVersionUID = 1L;

	/** Size of a new page when the document gives none. */
	public static final Dimension DEFAULT_SIZE = new Dimension(1600, 1130);

	protected Document _doc;
	private String _name = "";
	private final Dimension _size = new Dimension(DEFAULT_SIZE);
	private double _zoom = 1;
	@Getter @Setter
	private int mngType = -1;
	@Getter @Setter
	private int pageType = 0;
	@Getter @Setter
	private double dMin;
	@Getter @Setter
	private double dMean;
	/** Named counters (e.g. "#Simul": enabled transitions on the page during a simulation). */
	private final Map<String, Integer> _cpts = new HashMap<>();
	/** Area of the page shown in the view when it was left, restored when it is shown again. */
	private Rectangle _previousVisible;
	private transient Graphics2D _dummyGraphics;

	public Page(Document doc)
	{
		_doc = doc;
		if (doc != null && doc.getCurrentPage() != null)
			_size.setSize(doc.getCurrentPage().getSize());
	}

	// identity: pages are keys of maps and sets whatever their content
	@Override
	public final boolean equals(Object o)
	{
		return this == o;
	}

	@Override
	public final int hashCode()
	{
		return System.identityHashCode(this);
	}

	public Document getParentDoc()
	{
		return _doc;
	}

	public void setParentDoc(Document doc)
	{
		_doc = doc;
	}

	public ToolGraph graphAt(int i)
	{
		return get(i);
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name == null ? "" : name;
	}

	/** True when name would clash with this page's name. */
	public boolean isConflicting(String name)
	{
		return name != null && name.equalsIgnoreCase(_name);
	}

	@Override
	public Dimension getSize()
	{
		return new Dimension(_size);
	}

	public void setSize(Dimension size)
	{
		_size.setSize(size);
	}

	public double getZoom()
	{
		return _zoom;
	}

	public void setZoom(double zoom)
	{
		_zoom = zoom;
	}

	/** Parent page of a group, null for a page of the document. */
	public Page getParentPage()
	{
		return null;
	}

	public boolean isParentPageOf(Page page)
	{
		for (Page p = page == null ? null : page.getParentPage(); p != null; p = p.getParentPage())
			if (p == this)
				return true;
		return false;
	}

	/** Names of the pages from the document's page down to this one. */
	public String[] getPath(String[] a)
	{
		List<String> names = new ArrayList<>();
		for (Page p = this; p != null; p = p.getParentPage())
			names.add(0, p.getName());
		return names.toArray(a);
	}

	/** The names from the document's page down to this one, separated by '\'. */
	public String getPath()
	{
		return String.join("\\", getPath(new String[0]));
	}

	public String getFullName()
	{
		return getPath();
	}

	public int getCpt(String key)
	{
		return _cpts.getOrDefault(key, 0);
	}

	/**
	 * Adds delta to the counter, and to the counters of the parent pages, so that a group tells
	 * whether something counted lies inside. A delta of 0 resets the counter of this page.
	 */
	public void changeCpt(String key, int delta)
	{
		if (delta == 0)
			_cpts.put(key, 0);
		else
			for (Page p = this; p != null; p = p.getParentPage())
				p._cpts.put(key, p.getCpt(key) + delta);
	}

	/** The footer graph of the page, if any. */
	public ToolPage getToolPage()
	{
		for (ToolGraph tg : this)
			if (tg instanceof ToolPage tp)
				return tp;
		return null;
	}

	public boolean containsFooter()
	{
		return getToolPage() != null;
	}

	public List<ToolGraph> getSelectedGraphs()
	{
		List<ToolGraph> res = new ArrayList<>();
		for (ToolGraph tg : this)
			if (tg.isSelected())
				res.add(tg);
		return res;
	}

	// ---------------------------------------------------------------- drawing

	public void draw(Graphics2D g, DrawingInfos drawingInfo)
	{
		for (ToolGraph tg : new ArrayList<>(this))
		{
			if (drawingInfo.isSelectionOnly() && !tg.isSelected())
				continue;
			tg.VerifyOptions(g);
			tg.draw(g, drawingInfo);
		}
	}

	/** Union of the bounds (with info) of the graphs, or of the selected ones. */
	public Rectangle2D getBoundsOfPage(boolean selectionOnly)
	{
		return getBounds(tg -> !selectionOnly || tg.isSelected(), tg -> tg.getBounds(true));
	}

	@Override
	public Stream<ToolGraph> stream()
	{
		return super.stream();
	}

	/** What a copy or an export draws of the page: all its graphs or the selected ones. */
	public Drawable getGraphics(boolean selectionOnly)
	{
		return new DrawablePage(this, selectionOnly);
	}

	/** Image of the page content (or of its selection) at the given zoom; null when empty. */
	public BufferedImage getImage(boolean selectionOnly, double zoom)
	{
		Rectangle2D clip = getBoundsOfPage(selectionOnly);
		int w = (int) (clip.getWidth() * zoom), h = (int) (clip.getHeight() * zoom);
		if (w <= 0 || h <= 0)
			return null;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2D = image.createGraphics();
		g2D.setColor(Color.white);
		g2D.fillRect(0, 0, w, h);
		g2D.scale(zoom, zoom);
		g2D.translate(-clip.getX(), -clip.getY());
		getGraphics(selectionOnly).draw(g2D);
		g2D.dispose();
		return image;
	}

	/** A graphics context to measure texts when no view is there (console, other page). */
	public Graphics2D getDummyGraphics2D()
	{
		if (_dummyGraphics == null)
			_dummyGraphics = new ProxyPrintGraphics2D(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(), null);
		return _dummyGraphics;
	}

	/** Remembers the visible area of the view before the page is left. */
	public void keepCoordinates(View view)
	{
		if (view != null)
			_previousVisible = view.getVisibleRect();
	}

	/** Scrolls the view back to the area shown when this page was left. */
	public void applyPreviousCoordinates(View view)
	{
		if (view != null && _previousVisible != null)
			view.scrollRectToVisible(_previousVisible);
	}

	/** Logical of the footer of the page (LogPage), null without footer. */
	public Logical getLogical()
	{
		ToolPage tp = getToolPage();
		return tp == null ? null : tp.getLogical();
	}

	// ---------------------------------------------------------------- tree

	/** Node of a graph in the page tree: a ToolGroup is shown as its Group. */
	static TreeNode treeNode(ToolGraph tg)
	{
		return (tg instanceof ToolGroup grp && grp.getGroup() != null) ? grp.getGroup() : tg;
	}

	@Override
	public TreeNode getChildAt(int childIndex)
	{
		return treeNode(get(childIndex));
	}

	@Override
	public int getChildCount()
	{
		return size();
	}

	@Override
	public TreeNode getParent()
	{
		return _doc == null ? null : _doc.getGraphicManager();
	}

	@Override
	public int getIndex(TreeNode node)
	{
		for (int i = 0; i < size(); i++)
			if (treeNode(get(i)) == node)
				return i;
		return -1;
	}

	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}

	@Override
	public boolean isLeaf()
	{
		return isEmpty();
	}

	@Override
	public Enumeration<? extends TreeNode> children()
	{
		List<TreeNode> l = new ArrayList<>();
		for (ToolGraph tg : this)
			l.add(treeNode(tg));
		return Collections.enumeration(l);
	}

	@Override
	public String getDisplayedName()
	{
		return getName();
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
