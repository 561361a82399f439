package Cvt;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolSelect;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Templates.Tree.TemplateTree;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Util.Event.CvtEvent;
import Util.Exception.GrifException;
import Util.Graphics.AntiAliasingUtility;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;

/**
 * The drawing of the current page of the current document. Mouse events, translated into page
 * coordinates, go to the current tool of the current mode. The parts to redraw are gathered by
 * addClipArea (page coordinates) and redrawn by updateView.
 */
public class View extends JPanel implements MouseListener, MouseMotionListener, KeyListener {

	private static final long serialVersionUID = 1L;

	protected final Appl m_Appl;
	protected Color _viewBackground = Color.white;
	protected Color _viewContour = Color.gray;
	/** Zoom of the view when one zoom applies to every page. */
	protected double _scaleZoom = 1.0;
	/** Area to redraw, in page coordinates. */
	private Rectangle2D _clip;
	/** Limit of the mouse during an action, in page coordinates. */
	private Rectangle2D _limitCursor;
	private boolean _actionWithGrid = false;

	public View(Appl appl) {
		m_Appl = appl;
		setBackground(_viewBackground);
		setToolTipText("");
		addMouseListener(this);
		addMouseMotionListener(this);
		setTransferHandler(new TransferHandler() {
			@Override
			public boolean canImport(TransferSupport support) {
				return support.isDataFlavorSupported(TemplateTree.TEMPLATES);
			}

			/** The templates dropped are received by the view. */
			@Override
			public boolean importData(TransferSupport support) {
				GRIFMessages msgs = new GRIFMessages();
				try {
					receiveDocuments(msgs, (List<TemplateTreeNodeDoc>) support.getTransferable().getTransferData(TemplateTree.TEMPLATES),
							support.getDropLocation().getDropPoint());
				} catch (Exception e) {
					msgs.addException(e);
				}
				GRIFMessagesBox.showMessages(View.this, msgs);
				return true;
			}
		});
	}

	public Appl getAppl() {
		return m_Appl;
	}

	/** The view draws with Java2D: its graphics are a Graphics2D (null while not displayable). */
	@Override
	public Graphics2D getGraphics() {
		return (Graphics2D) super.getGraphics();
	}

	public Document getDocument() {
		return m_Appl == null ? null : m_Appl.getDocument();
	}

	public ToolsMode getCurrentMode() {
		return m_Appl.getCurrentMode();
	}

	public ToolGraph getCurrentTool() {
		return m_Appl.getCurrentTool();
	}

	// ----------------------------------------------------------------- zoom

	/** Zoom in use: the one of the view in global zoom, else the one of the current page. */
	public double getZoom() {
		Document doc = getDocument();
		if (doc == null || doc.getZoomGlobal()) {
			return _scaleZoom;
		}
		Page page = doc.getCurrentPage();
		return page == null ? _scaleZoom : page.getZoom();
	}

	public double getScaleZoom() {
		return _scaleZoom;
	}

	public void setScaleZoom(double zoom) {
		_scaleZoom = zoom;
	}

	/** Empty border around the page, in pixels. */
	protected int getViewMargin() {
		return 10;
	}

	/** How the page is drawn in the view. */
	protected DrawingInfos createDrawingInfos(Page page) {
		DrawingInfos infos = new DrawingInfos();
		infos.setOriginalPage(page);
		infos.setZoom(getZoom());
		return infos;
	}

	/** Page coordinates to view coordinates. */
	protected AffineTransform getTransform() {
		int margin = getViewMargin();
		AffineTransform at = AffineTransform.getTranslateInstance(margin, margin);
		at.scale(getZoom(), getZoom());
		return at;
	}

	/** Changes the coordinates of the event from the view to the page. */
	public void translateMouseEvent(MouseEvent e) {
		double zoom = getZoom();
		int margin = getViewMargin();
		int x = (int) Math.round((e.getX() - margin) / zoom);
		int y = (int) Math.round((e.getY() - margin) / zoom);
		if (_limitCursor != null) {
			x = (int) Math.max(_limitCursor.getMinX(), Math.min(_limitCursor.getMaxX(), x));
			y = (int) Math.max(_limitCursor.getMinY(), Math.min(_limitCursor.getMaxY(), y));
		}
		e.translatePoint(x - e.getX(), y - e.getY());
	}

	// ----------------------------------------------------------------- drawing

	@Override
	public Dimension getPreferredSize() {
		Document doc = getDocument();
		Page page = doc == null ? null : doc.getCurrentPage();
		Dimension size = page == null ? Page.DEFAULT_SIZE : page.getSize();
		int margin = getViewMargin();
		return new Dimension((int) (size.width * getZoom()) + 2 * margin, (int) (size.height * getZoom()) + 2 * margin);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setColor(_viewBackground);
			g2.fillRect(0, 0, getWidth(), getHeight());
			Document doc = getDocument();
			Page page = doc == null ? null : doc.getCurrentPage();
			if (page == null) {
				return;
			}
			// smoothing of the graphics and of the texts: options Display/Aagraph and Display/Aatext
			Cvt.Option.OptionsTools opts = m_Appl == null ? null : m_Appl.getApplOptions();
			AntiAliasingUtility.setAA(g2, opts == null || opts.isProperty("Display", "Aagraph"), opts == null || opts.isProperty("Display", "Aatext"));
			g2.transform(getTransform());
			Dimension size = page.getSize();
			g2.setColor(Color.white);
			g2.fillRect(0, 0, size.width, size.height);
			g2.setColor(_viewContour);
			g2.setStroke(new BasicStroke(1f));
			g2.drawRect(0, 0, size.width, size.height);
			page.draw(g2, createDrawingInfos(page));
		} finally {
			g2.dispose();
		}
	}

	/** Adds an area of the page to redraw. */
	public void addClipArea(Rectangle2D rect) {
		if (rect == null) {
			return;
		}
		if (_clip == null) {
			_clip = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		} else {
			_clip.add(rect);
		}
	}

	public void addClipArea(Rectangle rect) {
		addClipArea((Rectangle2D) rect);
	}

	public void addClipArea(int x, int y, int w, int h) {
		addClipArea(new Rectangle2D.Double(x, y, w, h));
	}

	/** Adds the area of the graphic (with its texts) to redraw. */
	public void addClipArea(ToolGraph tg) {
		if (tg != null) {
			addClipArea(tg.getBounds(true));
		}
	}

	/** Redraws the areas gathered since the last time. */
	public void updateView() {
		if (_clip == null) {
			repaint();
			return;
		}
		Rectangle r = getTransform().createTransformedShape(_clip).getBounds();
		r.grow(4, 4);
		_clip = null;
		repaint(r);
	}

	/** Redraws everything (the size of the page may have changed). */
	public void updateAllView() {
		_clip = null;
		revalidate();
		repaint();
	}

	// ----------------------------------------------------------------- scrolling

	/** Center of the visible part, in page coordinates. */
	public Rectangle2D getCurrentVisibleCenter() {
		Rectangle vis = getVisibleRect();
		try {
			Point center = new Point((int) vis.getCenterX(), (int) vis.getCenterY());
			java.awt.geom.Point2D p = getTransform().inverseTransform(center, null);
			return new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
		} catch (java.awt.geom.NoninvertibleTransformException e) {
			return null;
		}
	}

	/**
	 * Shows the selected graphics of the current page, or the given area (page coordinates) when
	 * nothing is selected.
	 */
	public void scrollToSelection(Rectangle2D previousVisibleCenter) {
		Document doc = getDocument();
		Rectangle2D target = null;
		if (doc != null && doc.getCurrentPage() != null) {
			target = doc.getGraphicManager().getSelectedBounds(doc.getGraphicManager().getSelectedGraphs(doc.getCurrentPage()));
		}
		if (target == null || target.isEmpty()) {
			target = previousVisibleCenter;
		}
		if (target == null) {
			return;
		}
		final Rectangle r = getTransform().createTransformedShape(target).getBounds();
		Rectangle vis = getVisibleRect();
		if (r.width < vis.width && r.height < vis.height) {
			r.grow((vis.width - r.width) / 2, (vis.height - r.height) / 2);
		}
		SwingUtilities.invokeLater(() -> scrollRectToVisible(r));
	}

	// ----------------------------------------------------------------- actions of the tools

	/** Limits the mouse, in page coordinates, during the current action (null removes it). */
	public void setLimitCursor(Rectangle2D limit) {
		_limitCursor = limit;
	}

	public void setLimitCursor(int x, int y, int w, int h) {
		setLimitCursor(new Rectangle2D.Double(x, y, w, h));
	}

	/** Draws the alignment grid during the current action. */
	public void setActionWithGrid(boolean withGrid) {
		_actionWithGrid = withGrid;
	}

	/** Draws the alignment grid during the current action started at the point x, y. */
	public void setActionWithGrid(boolean withGrid, int x, int y) {
		setActionWithGrid(withGrid);
	}

	/** Shows a message over the view for time milliseconds. */
	public void displayPopupMessage(String message, int time) {
		if (!isShowing()) {
			return;
		}
		final JWindow win = new JWindow(SwingUtilities.getWindowAncestor(this));
		JLabel lbl = new JLabel(message);
		lbl.setOpaque(true);
		lbl.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 8, 4, 8));
		win.getContentPane().add(lbl);
		win.pack();
		Point p = getVisibleRect().getLocation();
		SwingUtilities.convertPointToScreen(p, this);
		win.setLocation(p.x + 10, p.y + 10);
		win.setVisible(true);
		Timer timer = new Timer(time, e -> win.dispose());
		timer.setRepeats(false);
		timer.start();
	}

	/** Goes from the page of a group to the page holding the group. */
	public void selectedQuitGroup() {
		Document doc = getDocument();
		Page page = doc == null ? null : doc.getCurrentPage();
		if (page != null && page.getParentPage() != null) {
			doc.setCurrentPage(page.getParentPage());
			updateAllView();
		}
	}

	/**
	 * Imports the template documents dropped on the view into its document, as one undo step; the
	 * ones that can not be read are told in msgs.
	 */
	public void receiveDocuments(GRIFMessages msgs, List<TemplateTreeNodeDoc> templates, Point location) throws GrifException {
		Document doc = getDocument();
		if (doc == null) {
			return;
		}
		CmdArray cmds = new CmdArray(doc);
		for (TemplateTreeNodeDoc template : templates) {
			Document model = m_Appl.readDocument(new File(template.getFileAbsolutePath()), DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
			if (model != null) {
				CmdImportDocument cmd = new CmdImportDocument(doc);
				cmd.setModelDocument(model);
				cmd.firstdo();
				cmds.add(cmd);
			}
		}
		doc.addCommandUndo(cmds);
	}

	// ----------------------------------------------------------------- mouse

	private boolean ready() {
		return getDocument() != null && getCurrentTool() != null && !getDocument().isReadOnly();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		requestFocusInWindow();
		if (!ready()) {
			return;
		}
		translateMouseEvent(e);
		Graphics2D g = getGraphics();
		try {
			getCurrentTool().onCreatePress(e, getDocument(), g);
		} finally {
			if (g != null) {
				g.dispose();
			}
		}
		updateView();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!ready()) {
			return;
		}
		translateMouseEvent(e);
		Graphics2D g = getGraphics();
		try {
			getCurrentTool().onCreateDrag(e, getDocument(), g);
		} finally {
			if (g != null) {
				g.dispose();
			}
		}
		updateView();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!ready()) {
			return;
		}
		Point viewPoint = e.getPoint();
		translateMouseEvent(e);
		Graphics2D g = getGraphics();
		try {
			getCurrentTool().onCreateRelease(e, getDocument(), g);
		} finally {
			if (g != null) {
				g.dispose();
			}
		}
		_limitCursor = null;
		setActionWithGrid(false);
		updateView();
		if (CvtEvent.isPopupTrigger(e) && getCurrentTool() instanceof ToolSelect) {
			showContextMenu(e, viewPoint);
		}
	}

	/**
	 * Shows the contextual menu of the selection of the current page at the point of the view; e
	 * holds the point in the page.
	 */
	protected void showContextMenu(MouseEvent e, Point viewPoint) {
		Document doc = getDocument();
		JPopupMenu popup = m_Appl.getContextualActionManager().getPopupMenu(doc.getGraphicManager().getSelectedGraphs(doc.getCurrentPage()), e);
		if (popup != null && popup.getComponentCount() > 0) {
			popup.show(this, viewPoint.x, viewPoint.y);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!ready()) {
			return;
		}
		translateMouseEvent(e);
		getCurrentTool().onCreateClick(e, getDocument());
		// A double click of the selection tool on a graph edits its properties.
		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && getCurrentTool() instanceof ToolSelect) {
			ToolGraph tg = getDocument().getGraphicManager().findToolGraphForSelection(e);
			if (tg != null && tg.isPropertiesModificable())
				tg.setProperties(e);
		}
		updateView();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (getDocument() == null || getCurrentTool() == null) {
			return;
		}
		translateMouseEvent(e);
		Graphics2D g = getGraphics();
		try {
			getCurrentTool().onMouseMove(e, getDocument(), g);
		} finally {
			if (g != null) {
				g.dispose();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (getDocument() != null && getCurrentTool() != null) {
			getCurrentTool().onMouseEntered(e, getDocument());
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (getDocument() != null && getCurrentTool() != null) {
			getCurrentTool().onMouseExit(e, getDocument());
		}
	}

	// ----------------------------------------------------------------- keys

	/** The shortcut of a tool of the current mode makes it the current tool. */
	@Override
	public void keyPressed(KeyEvent e) {
		ToolsMode mode = m_Appl.getCurrentMode();
		String id = mode == null ? null : mode.getToolID(KeyStroke.getKeyStrokeForEvent(e));
		if (id != null) {
			mode.setCurrentTool(id);
			e.consume();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
