/*
 * Adapts a Page to Drawable by wrapping any graphics in a print proxy. It draws either the whole
 * page or only its selection, and reports bounds to match.
 */
package Cvt.Graphic;

import Cvt.Graphic.Svg.SVGProxyPrintGraphics;

import Util.Graphics.ProxyPrintGraphics2D;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.apache.batik.svggen.SVGGraphics2D;

public class DrawablePage implements Drawable {
  private Page _page;
  private boolean _selection;

  /**
   * Draw the all elements.
   *
   * @param page
   */
  public DrawablePage(Page page) {
    this(page, false);
  }

  /**
   * Define if we draw all the element or only the selected elements.
   *
   * @param page
   * @param selection
   */
  public DrawablePage(Page page, boolean selection) {
    this._page = page;
    this._selection = selection;
  }

  @Override
  public void draw(Graphics2D g) {
    ProxyPrintGraphics2D g2D;
    // An existing proxy is reused, Batik SVG graphics get the SVG-specific proxy, and all others
    // get the generic one.
    if (g instanceof ProxyPrintGraphics2D) {
      g2D = (ProxyPrintGraphics2D) g;
    } else if (g instanceof SVGGraphics2D) {
      g2D = new SVGProxyPrintGraphics((SVGGraphics2D) g, null);
    } else {
      g2D = new ProxyPrintGraphics2D(g, null);
    }

    g2D.setOnSelection(_selection);

    // New settings are built on each call: selection outline off, selection-only following the
    // constructor flag, with this page recorded as the source.
    DrawingInfos drawingInfo = new DrawingInfos();
    drawingInfo.setOriginalPage(_page);
    drawingInfo.setDrawSelectionBounds(false);
    drawingInfo.setSelectionOnly(_selection);
    _page.draw(g2D, drawingInfo);
  }

  @Override
  public Rectangle2D getBounds() {
    return _page.getBoundsOfPage(_selection);
  }
}
