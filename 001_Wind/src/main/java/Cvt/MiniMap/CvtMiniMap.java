/*
 * Abstract Swing panel that paints a scaled copy of the document's current page over the main
 * "viewScroll" pane, with subclasses supplying the popup menu and tooltips. updateMiniMapSize
 * sizes and places the panel from the scroll pane, then updateMiniMapViewSize fits the page frame
 * inside it. That second step stores the margins and the page-to-minimap ratio shared by drawing
 * and by both coordinate converters. Graph, scroll bar and document-change listeners all call
 * updateMiniMapSize; off the event dispatch thread that call only sets a flag, so the next paint
 * does the resize. The static changeDocument syncs the global minimap (layer 0) and targeted
 * layers 1 to 4 with a document's options.
 */
package Cvt.MiniMap;

import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGraphContainer;

import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtEventQueue;
import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.CvtGraphicsState;
import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;

import Wind.Ui.Component.Stylable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lombok.Getter;
import lombok.Setter;

public abstract class CvtMiniMap extends CvtJPanel
    implements Stylable, ToolGraphContainer, LanguageChangeListener {

  protected final Appl appl;
  /**
   * Page-space rectangle currently shown; null until updateMiniMapViewSize runs with a page, and
   * convertViewPortToMiniMap returns null while it is.
   */
  protected Rectangle2D framePageDim = null;
  /**
   * Pixel size of the fitted frame inside the panel; a width of 0 makes drawDirectMiniMapBG draw
   * nothing.
   */
  protected Dimension minimapFrameDim = new Dimension(0, 0);
  private int miniMapLateralMargine = 0;
  private int miniMapVerticalMargine = 0;

  protected Document doc;
  protected String style;
  protected String rectBrand;
  @Getter protected int layerId;

  @Setter @Getter private double dMean;
  @Setter @Getter private double dMin;
  /**
   * Page units per minimap pixel, e.g. a 1000-wide frame fitted into 200 pixels gives 5; the
   * drawing zoom is its inverse.
   */
  private double ratioSourceDest = 1d;

  /**
   * Starts true so the first paint does a full resize; set again when updateMiniMapSize is called
   * off the dispatch thread.
   */
  private boolean flagToUpdate = true;

  /**
   * Math.round(100/7) is 14, so the default minimap is 0.14 of the scroll pane's visible size.
   */
  public static final double DEFAULT_RATE = Math.round(100d / 7d) / 100d;
  public static final double MAX_RATE = .5;
  public static final int MIN_WIDTH_HEIGHT = 100;

  @Setter @Getter protected boolean isActive = true;

  private final GraphListener graphListener =
      new GraphListener() {

        public void modifyGraph(GraphEvent evt) {
          updateMiniMapSize();
        }

        public void modifyPage(GraphEvent evt) {
          updateMiniMapSize();
        }

        // A removed graph may have been part of a targeted selection, so tooltips are rebuilt too.
        public void removeGraph(GraphEvent evt) {
          updateMiniMapSize();
          refreshToolTips();
        }
      };

  private final ComponentAdapter scrollsAdapter =
      new ComponentAdapter() {

        @Override
        public void componentShown(ComponentEvent e) {
          updateMiniMapSize();
        }

        @Override
        public void componentHidden(ComponentEvent e) {
          updateMiniMapSize();
        }
      };

  private final ChangeListener docListener =
      new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent e) {
          // Moves graphListener from the old document to the new one so only the current
          // document's graph changes trigger resizes.
          if (doc != null) doc.getGraphicManager().removeGraphListener(graphListener);
          doc = appl.getDocument();
          if (doc != null) doc.getGraphicManager().addGraphListener(graphListener);
          updateMiniMapSize();
        }
      };

  protected CvtMiniMap(Appl appl, int layerId) {
    this(appl, layerId, null, "Brand1");
  }

  protected CvtMiniMap(Appl appl, int layerId, String style, String rectBrand) {
    // At most one minimap per layer is expected.
    assert appl.getMinimap(layerId) == null;
    this.appl = appl;
    this.layerId = layerId;
    this.style = style;
    // Unstyled minimaps get a fixed rounded border; styled ones rely on the FlatLaf style class
    // set below.
    if (style == null) setBorder(new LineBorder(new Color(210, 213, 213), 1, true));
    this.rectBrand = rectBrand;
    doc = appl.getDocument();
    if (doc != null) doc.getGraphicManager().addGraphListener(graphListener);
    appl.getDoc().addChangeListener(docListener);

    if (getStyle() != null) putClientProperty("FlatLaf.styleClass", getStyle());
    // Both calls run during super construction, before any subclass field initializers have run.
    addPopupMenu();
    refreshToolTips();
  }

  public void registerListeners(JScrollPane viewScroll) {
    // The same adapter instance is removed in unregisterListeners, which looks the pane up again
    // by the "viewScroll" name, so pass that pane here.
    viewScroll.getVerticalScrollBar().addComponentListener(scrollsAdapter);
    viewScroll.getHorizontalScrollBar().addComponentListener(scrollsAdapter);
  }

  public void unregisterListeners() {
    ApplFrame frame = appl.getFrame();
    JScrollPane viewScroll = (JScrollPane) frame.getPanel("viewScroll");
    viewScroll.getVerticalScrollBar().removeComponentListener(scrollsAdapter);
    viewScroll.getHorizontalScrollBar().removeComponentListener(scrollsAdapter);
    appl.getDoc().removeChangeListener(docListener);
    if (doc != null) doc.getGraphicManager().removeGraphListener(graphListener);
  }

  public static void changeDocument(Document doc) {
    Appl appl = Appl.getAppl();
    if (appl == null) return;

    /* Updating global minimap */
    CvtMiniMap miniMap = appl.getMinimap(0);
    // Falls back to application-level options when no document is given.
    OptionsToolsInterface opts = doc == null ? appl.getDocOptions() : doc.getDocOptions();
    boolean visibleGlobalMinimap =
        opts.isProperty(CvtDefaultMiniMap.getOptionKey(0), "Visible") ? true : false;

    if (miniMap != null) {
      miniMap.setVisible(visibleGlobalMinimap);
      miniMap.updateMiniMapSize();
    }
    GrifAbstractCheckAction action = (GrifAbstractCheckAction) appl.getAction("drawMiniMap");
    if (action != null) action.refreshSelect(visibleGlobalMinimap);

    /* Updating targeted minimaps */
    for (int i = 1; i < 5; i++) {
      // Targeted layers 1 to 4: a missing minimap is created only if its layer has selected tools;
      // an existing one gets the new selection and may hide itself through updateVisibility.
      List<ToolGraph> tgs = CvtWithTargetMinimap.getSelectedTools(doc, i);
      CvtWithTargetMinimap tgtMinimap = (CvtWithTargetMinimap) appl.getMinimap(i);
      if (tgtMinimap == null) {
        if (!tgs.isEmpty()) appl.addMinimap(tgs);
      } else {
        tgtMinimap.setSelectedTools(tgs);
        tgtMinimap.updateVisibility();
        tgtMinimap.updateMiniMapSize();
      }
    }
  }

  protected abstract void addPopupMenu();

  protected abstract void refreshToolTips();

  protected boolean fitOnPage() {
    return true;
  }

  /**
   * Supplies each tool's rectangle when the frame is built from tool bounds rather than the whole
   * page.
   */
  protected Function<ToolGraph, Rectangle2D> getBoundsSupplier() {
    return tg -> tg.getBounds(true);
  }

  protected JViewport getViewport() {
    ApplFrame frame = appl.getFrame();
    JScrollPane scrollView = (JScrollPane) frame.getPanel("viewScroll");
    return scrollView.getViewport();
  }

  public Document getDocument() {
    return doc;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    paintMinimap((Graphics2D) g);
  }

  protected Double getPreferredRate() {
    return DEFAULT_RATE;
  }

  protected Dimension getPreferredSize(JScrollPane compref) {
    Double rate = this.getPreferredRate();
    // Without a scroll pane or a rate the size falls back to 200x150.
    if (compref == null || rate == null) return new Dimension(200, 150);

    Dimension size = getRealJScrollPaneSize(compref);
    Dimension preferedDim;
    // Keeps the page's aspect ratio on the longer side: with a 1000x700 visible pane and rate
    // 0.14, a landscape 800x600 page gives 140x105, while a portrait 600x800 page gives 73x98,
    // then raised to 100x100 below.
    if (fitOnPage() && this.getPage() != null) {
      Dimension pageSize = this.getPage().getSize();
      if (pageSize.height > pageSize.width) {
        preferedDim =
            new Dimension(
                (int) (size.height * ((double) pageSize.width / pageSize.height) * rate),
                (int) (size.height * rate));
      } else {
        preferedDim =
            new Dimension(
                (int) (size.width * rate),
                (int) ((size.width * ((double) pageSize.height / pageSize.width) * rate)));
      }
    } else preferedDim = new Dimension((int) (size.width * rate), (int) (size.height * rate));
    return new Dimension(
        Math.max(preferedDim.width, MIN_WIDTH_HEIGHT),
        Math.max(preferedDim.height, MIN_WIDTH_HEIGHT));
  }

  protected Point getDefaultLocation(JScrollPane parent, Dimension compSize) {
    Dimension parentDim = getRealJScrollPaneSize(parent);
    // Bottom-right corner of the visible area, 20 pixels in from both edges.
    return new Point(
        parentDim.width - (int) compSize.getWidth() - 20,
        parentDim.height - (int) compSize.getHeight() - 20);
  }

  public Point getPreferredLocation(JScrollPane parent, Dimension compSize) {
    if (parent == null) return new Point(0, 0);
    return getDefaultLocation(parent, compSize);
  }

  /** Centers the view on the given minimap point */
  protected void moveViewOfPage(int x, int y) {
    Point2D pt = convertMiniMapToViewPort(x, y);
    if (pt == null) return;
    // Subtracts half the viewport size so the clicked point lands in the centre; the position is
    // clamped at 0 on the top and left.
    getViewport()
        .setViewPosition(
            new Point(
                Math.max(0, (int) pt.getX() - getViewport().getSize().width / 2),
                Math.max(0, (int) pt.getY() - getViewport().getSize().height / 2)));
  }

  private void paintMinimap(Graphics2D g) {
    // A pending off-thread request gets a full resize here; otherwise only the frame fit is
    // recomputed for the current panel size.
    if (flagToUpdate) {
      flagToUpdate = false;
      updateMiniMapSize();
    } else updateMiniMapViewSize();
    final Page page = getPage();
    final Document doc = getDocument();
    // With no page or an empty page only the panel background from super.paintComponent remains.
    if (page == null || doc == null || page.isEmpty()) return;
    drawMinimap(g);
  }

  protected void drawMinimap(Graphics2D g) {
    drawDirectMiniMapBG(g);
    // The viewport rectangle is drawn only on the global minimap and only when a colour key is
    // set.
    if (rectBrand != null && getLayerId() == 0) drawRectViewZone(g);
  }

  protected void drawDirectMiniMapBG(Graphics2D g) {
    final Page page = getPage();
    if (page == null) return;
    if (minimapFrameDim.width == 0) return;

    final Rectangle2D frame = this.framePageDim;
    final double zoom = 1d / ratioSourceDest;
    // Save state
    CvtGraphicsState state = CvtGraphicsState.saveState(g);
    try {
      // Translate and Scale

      double tx = miniMapLateralMargine - frame.getX() * zoom;
      // Moves the frame's top-left to the margins after scaling: frame x 50 with zoom 0.2 and
      // lateral margin 10 gives tx 0.
      double ty = miniMapVerticalMargine - frame.getY() * zoom;

      boolean antialiasing = true;
      // Transforms are applied to a copy, so the panel's own Graphics keeps its transform; its
      // other state is restored in finally.
      Graphics2D g2D = (Graphics2D) g.create();
      AntiAliasingUtility.setAA(g2D, antialiasing, antialiasing);
      g2D.translate(tx, ty);
      g2D.scale(zoom, zoom);

      // Draw Minimap
      DrawingInfos groupInfo = new DrawingInfos();
      groupInfo.setDrawSelectionBounds(false);
      groupInfo.setSelectionOnly(false);
      groupInfo.setOriginalPage(page);
      groupInfo.setMinimapContext(this.layerId);
      groupInfo.setZoom(zoom);

      page.draw(g2D, groupInfo);
      g2D.dispose();
    } finally {
      CvtGraphicsState.restoreState(g, state);
    }
  }

  protected String getRectColor() {
    return rectBrand;
  }

  /**
   * Maps the viewport's corners onto the minimap, widens a rectangle thinner than 4 pixels around
   * its centre, then trims it so the 2-pixel stroke stays inside the panel.
   */
  protected void drawRectViewZone(Graphics2D g) {
    final int rectBorderWidth = 2;
    final int minSize = 4;
    Dimension dim = getViewport().getSize();
    Point pt = getViewport().getViewPosition();
    Point2D ulc = convertViewPortToMiniMap(pt.x, pt.y);
    if (ulc == null) return;
    Point2D brc = convertViewPortToMiniMap(pt.x + dim.width, pt.y + dim.height);
    if (brc == null) return;
    int x = (int) ulc.getX();
    int y = (int) ulc.getY();
    int w = (int) (brc.getX() - ulc.getX());
    int h = (int) (brc.getY() - ulc.getY());

    if (w < minSize) {
      // A width of 2 becomes 4 with x moved left by 1, keeping the centre.
      x -= (minSize - w) / 2;
      w = minSize;
    }
    if (h < minSize) {
      y -= (minSize - h) / 2;
      h = minSize;
    }

    // Trimming traced for a 150-wide panel: x 120, w 60 keeps xTrim 120, and the overflow
    // 120+60-150+1 = 31 cuts wTrim to 29; x -10, w 60 gives xTrim 1, wTrim 49.
    int xTrim = Math.max(x, rectBorderWidth / 2);
    int yTrim = Math.max(y, rectBorderWidth / 2);
    int wTrim = w - xTrim + x;
    int hTrim = h - yTrim + y;
    wTrim = Math.min(wTrim, wTrim - Math.max(0, xTrim + wTrim - getWidth() + rectBorderWidth / 2));
    hTrim = Math.min(hTrim, hTrim - Math.max(0, yTrim + hTrim - getHeight() + rectBorderWidth / 2));
    // Keeps width, height and origin non-negative and inside the panel even for tiny panels.
    wTrim = Math.max(rectBorderWidth / 2, wTrim);
    hTrim = Math.max(rectBorderWidth / 2, hTrim);
    xTrim = Math.min(xTrim, Math.max(0, getWidth() - rectBorderWidth));
    yTrim = Math.min(yTrim, Math.max(0, getHeight() - rectBorderWidth));

    // The colour is looked up in UIManager under the key returned by getRectColor.
    g.setColor(UIManager.getColor(getRectColor()));
    g.setStroke(new BasicStroke(rectBorderWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
    g.drawRect(xTrim, yTrim, wTrim, hTrim);
  }

  /**
   * Return dimension of frame that define what part of minimap is drawn
   *
   * @return Rectangle representing frame
   */
  protected Rectangle2D getFrame() {
    // Fitting on the page shows the whole page from its origin; otherwise the frame is the bounds
    // the page computes from the supplier's rectangles.
    if (fitOnPage())
      return new Rectangle2D.Double(
          0d, 0d, getPage().getSize().width, getPage().getSize().height);
    else return getPage().getBounds(getBoundsSupplier());
  }

  protected void updateMiniMapViewSize() {
    final Document document = getDocument();
    // A zero-width view or no document zeroes the frame size, which turns drawing off.
    if (getViewport().getView().getWidth() == 0 || document == null) {
      minimapFrameDim.setSize(0, 0);
    } else {
      if (getPage() == null) {
        minimapFrameDim.setSize(0, 0);
        return;
      }
      this.framePageDim = this.getFrame();

      double ratioFramePage = framePageDim.getWidth() / framePageDim.getHeight();
      double ratioMinimap = (double) getWidth() / getHeight();

      // Make the frame correspond to the minimap
      if (ratioFramePage >= ratioMinimap) {
        minimapFrameDim.setSize(getWidth(), getWidth() / ratioFramePage);
        miniMapLateralMargine = 0;
        miniMapVerticalMargine = Math.max(0, (getHeight() - minimapFrameDim.height) / 2);
      } else {
        minimapFrameDim.setSize(getHeight() * ratioFramePage, getHeight());
        miniMapLateralMargine = Math.max(0, (getWidth() - minimapFrameDim.width) / 2);
        miniMapVerticalMargine = 0;
      }
      this.ratioSourceDest = framePageDim.getWidth() / minimapFrameDim.getWidth();
    }
  }

  /** Converts view port coordinates to minimap coordinates */
  protected Point2D convertViewPortToMiniMap(double x, double y) {
    if (framePageDim == null) return null;
    double zoom = appl.getView().getZoom();
    // Viewport pixels divided by the view zoom give page units, which are offset by the frame
    // origin, scaled down and shifted by the margin.
    double xp = convertToDistMiniMap((x / zoom) - framePageDim.getX()) + miniMapLateralMargine;
    double yp = convertToDistMiniMap((y / zoom) - framePageDim.getY()) + miniMapVerticalMargine;
    return new Point2D.Double(xp, yp);
  }

  /** Converts minimap coordinates to view port coordinates */
  protected Point2D convertMiniMapToViewPort(double x, double y) {
    double zoom = appl.getView().getZoom();
    // Exact inverse of convertViewPortToMiniMap, so a minimap click maps back to the same viewport
    // pixel.
    double xp = (convertToDistViewport(x - miniMapLateralMargine) + framePageDim.getX()) * zoom;
    double yp = (convertToDistViewport(y - miniMapVerticalMargine) + framePageDim.getY()) * zoom;
    return new Point2D.Double(xp, yp);
  }

  private double convertToDistMiniMap(double dist) {
    return (dist / ratioSourceDest);
  }

  private double convertToDistViewport(double dist) {
    return (dist * ratioSourceDest);
  }

  /** Update visibility according to the active state */
  public void updateVisibility() {
    setVisible(isActive());
  }

  /** Update minimap size according to JScrollpane dim */
  public void updateMiniMapSize() {
    // Hidden minimaps are not resized; changeDocument sets visibility before calling this.
    if (!this.isVisible()) return;

    // Swing layout must happen on the dispatch thread, so other threads only defer the work to
    // paintMinimap.
    if (!CvtEventQueue.isDispatchThread()) {
      flagToUpdate = true;
      return;
    }
    ApplFrame frame = appl.getFrame();
    JScrollPane scrollView = (JScrollPane) frame.getPanel("viewScroll");

    Dimension compSize = getPreferredSize(scrollView);
    if (compSize.getWidth() <= 0 || compSize.getHeight() <= 0) return;
    Point location = getPreferredLocation(scrollView, compSize);

    // Bounds first, then the frame fit, because updateMiniMapViewSize reads the new getWidth and
    // getHeight.
    setBounds(location.x, location.y, compSize.width, compSize.height);
    updateMiniMapViewSize();
    revalidate();
    repaint();
  }

  /** Return the size of JScrollpane without its visible scroll bars */
  protected Dimension getRealJScrollPaneSize(JScrollPane cmp) {
    // getSize returns a new Dimension, so adjusting it leaves the pane untouched; visible scroll
    // bars are subtracted so the minimap is not placed under them.
    final Dimension dim = cmp.getSize();
    if (cmp.getVerticalScrollBar().isVisible())
      dim.setSize(dim.width - cmp.getVerticalScrollBar().getWidth(), dim.height);
    if (cmp.getHorizontalScrollBar().isVisible())
      dim.setSize(dim.width, dim.height - cmp.getHorizontalScrollBar().getHeight());
    return dim;
  }

  @Override
  public String getStyle() {
    return style;
  }

  /**
   * Return Page
   *
   * @return Page to draw
   */
  public Page getPage() {
    if (this.getDocument() == null) return null;
    return this.getDocument().getCurrentPage();
  }

  @Override
  public Stream<ToolGraph> stream() {
    Page page = getPage();
    if (page == null) return Stream.empty();
    return page.stream();
  }

  @Override
  public void refreshUI() {
    // Rebuilds the tooltip text when the UI is refreshed.
    refreshToolTips();
  }
}
