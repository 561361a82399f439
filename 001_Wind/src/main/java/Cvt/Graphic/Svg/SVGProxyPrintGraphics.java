package Cvt.Graphic.Svg;

import Util.Graphics.IElementHandler;
import Util.Graphics.ProxyPrintGraphics2D;

import java.awt.Graphics;

import org.apache.batik.svggen.SVGGraphics2D;

/**
 * Print proxy over a Batik SVG graphics: graphs draw into the SVG document (copies and exports of
 * pages as SVG), whatever the clip of a view.
 */
public class SVGProxyPrintGraphics extends ProxyPrintGraphics2D
{
  private final SVGGraphics2D _svg;

  public SVGProxyPrintGraphics(SVGGraphics2D g, IElementHandler handler)
  {
    super(g, handler);
    _svg = g;
  }

  @Override
  public Graphics create()
  {
    SVGProxyPrintGraphics g = new SVGProxyPrintGraphics((SVGGraphics2D) _svg.create(), _handler);
    g.setOnSelection(isOnSelection());
    return g;
  }
}
