/*
 * Draws a Petri-net transition as a gradient-filled rectangle with a thin border, both coloured
 * with the simulator's fireable colour in simulation mode when the logical "Valid" property is
 * true. Size follows the "Zoom" option: creation and updateRessources scale the default 40 by 15
 * rectangle, and updateRessources then widens the node and its selection bounds to take in the
 * text placed below. Connection points sit at the rectangle centre, and links attach where the
 * line from that centre toward the other end crosses the rectangle border. getInfo assembles view
 * or tooltip text from the logical properties, each line gated by its own option.
 */
package Petri.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Util.Draw.StrokeUtils;

import Petri.Res.TransIcon;
import Petri.Simul.PSimulator;

import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public class PToolTrans extends ToolNode {
  public static final String OPTION_KEY = "Trans";

  @Override
  public String getOptionKey() {
    return OPTION_KEY;
  }

  public static final int DEFAULT_RECT_WIDTH = 40;
  public static final int DEFAULT_RECT_HEIGHT = 15;
  /**
   * Angle of the default rectangle's diagonal, atan(15/40), about 0.359 radians. Zoom scales both
   * sides by the same factor, so apart from integer truncation the ratio and this angle stay valid
   * for scaled rectangles.
   */
  protected static final double __baseAngle = Math.atan((double) DEFAULT_RECT_HEIGHT / DEFAULT_RECT_WIDTH);

  protected static final Color TRANSITION_NODE_COLOR_FOREGROUND = Color.black;

  /**
   * Rectangle size without the text; _width and _height hold the full extent including the label
   * once updateRessources has run.
   */
  protected int _rectWidth;
  protected int _rectHeight;



  public PToolTrans() {
    super();
    initialize();
  }

  /**
   * With the defaults both connection points start at the centre (20, 7), since 15 / 2 is integer
   * division.
   */
  @Override
  public void initialize() {
    super.initialize();
    _x = 0;
    _y = 0;
    _boundsSelect = new Rectangle2D.Double();
    _rectWidth = DEFAULT_RECT_WIDTH;
    _rectHeight = DEFAULT_RECT_HEIGHT;
    _pointSrc = new Point2D.Double(_x + _rectWidth / 2, _y + _rectHeight / 2);
    _pointDst = new Point2D.Double(_x + _rectWidth / 2, _y + _rectHeight / 2);
    _width = _rectWidth;
    _height = _rectHeight;
  }

  @Override
  protected String getXMLType() {
    return "tr";
  }

  @Override
  public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
    super.onCreatePress(e, doc, g);
    if (_selectGraph == null) {
      m_ParentDoc = doc;
      double taux = ((Double) getOption("Element", "Zoom")).doubleValue();
      _rectWidth = (int) (DEFAULT_RECT_WIDTH * taux);
      _rectHeight = (int) (DEFAULT_RECT_HEIGHT * taux);
      _x = e.getX() - _rectWidth / 2;
      _y = e.getY() - _rectHeight / 2;
    }
  }

  @Override
  public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
    if (_selectGraph == null) {
      create(doc);
    } else {
      super.onCreateRelease(e, doc, g);
    }
  }

  @Override
  public boolean isPropertiesModificable() {
    return true;
  }

  @Override
  public String getInfo(Graphics2D g2D, boolean forToolTip) {
    StringBuilder sb = new StringBuilder(64);
    Document doc = getParentDoc();
    Mediator mediator = doc.getMediator();
    Logical log = mediator.getLogical(this);
    if (log == null) {
      return "Internal Error : no find logical information";
    }
    
    GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
    params.forToolTip = forToolTip;
    
    GetInfoUtils.appendID(sb, params);
    GetInfoUtils.appendName(sb, params);
    
    if (((ViewOrToolTipOption) getOption(OPTION_KEY, "Law")).getValue(forToolTip)) {
      sb.append(log.getProperty("Delay"));
      sb.append("\n");
    }
    if (((ViewOrToolTipOption) getOption(OPTION_KEY, "MsgIn")).getValue(forToolTip)) {
      String info = log.getProperty("MsgIn").toString();
      if (info.length() > 0) {
        sb.append("?M ");
        sb.append(info);
        sb.append("\n");
      }
    }
    if (((ViewOrToolTipOption) getOption(OPTION_KEY, "MsgOut")).getValue(forToolTip)) {
      String info = log.getProperty("MsgOut").toString();
      if (info.length() > 0) {
        sb.append("!M ");
        sb.append(info);
        sb.append("\n");
      }
    }
    if (((ViewOrToolTipOption) getOption(OPTION_KEY, "Memory")).getValue(forToolTip)) {
      if(((CvtNumber) log.getProperty("Memory")).Bool() ==true){
        sb.append("MEM\n");
      }
    }
    if (((ViewOrToolTipOption) getOption(OPTION_KEY, "Histo")).getValue(forToolTip)) {
      if(((CvtNumber) log.getProperty("Histo")).Bool() ==true){
        sb.append("HST\n");
      }
    }
    return sb.toString();
  }

  /**
   * Drawn after the fill so the 1.1 stroke border lies on top of the gradient.
   */
  protected void drawTransContour(Graphics2D g, boolean fireable) {
    if(fireable) {
      g.setColor(PSimulator.__COLOR_TRANS_VALID_STOCHASTICS);
    } else {
      g.setColor(TRANSITION_NODE_COLOR_FOREGROUND);
    }
    g.setStroke(StrokeUtils.BASIC_STROKE_1_1);
    g.draw(new Rectangle2D.Double(_x, _y, _rectWidth, _rectHeight));
  }
  
  /**
   * The gradient runs horizontally from the simulator's fireable colour, or gray when not
   * fireable, at the left edge to white at the right edge.
   */
  protected void drawTrans(Graphics2D g, boolean fireable) {
    Color color1, color2;
    
    color1 = Color.black;
    color2 = Color.white;
    if(fireable) {

      color1 = PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
    } else {
      color1 = Color.gray;
    }
    g.setPaint(
        new GradientPaint(
            (int) _x,
            (int) _y,
            color1,
            (int) (_x + _rectWidth),
            (int) (_y),
            color2
        )
    );      
    g.fill(new Rectangle2D.Double(_x, _y, _rectWidth, _rectHeight));
  }
  
  @Override
  public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
    VerifyOptions(g);
    Document doc;
    Logical log;
    boolean valid = false;
    Mediator mediator;

    doc = this.getParentDoc();
    mediator = doc.getMediator();
    log = mediator.getLogical(this);

    // The mode test comes first, so "Valid" is read only in simulation mode through the
    // short-circuit &&.
    if ((doc.getAppl().getCurrentMode().isMode(doc, "simul")) && ((CvtBool) log.getProperty("Valid")).Bool()) {
      valid = true;
    }

    drawTrans(g, valid);
    drawTransContour(g, valid);
    
    drawInfo(g, drawingInfo);

    drawIncomingArrows(g, drawingInfo, "plink");
  }

  public Object clone() {
    PToolTrans clone = new PToolTrans();
    clone.copy(this);
    return clone;
  }

  /**
   * Besides the base state, only the rectangle size is copied; the assertion requires the source
   * to be a transition.
   */
  public void copy(ToolGraph src) {
    assert(src instanceof PToolTrans);
    super.copy(src);
    PToolTrans
      Src = (PToolTrans) src;

    _rectWidth = Src._rectWidth;
    _rectHeight = Src._rectHeight;
  }


  public void setProperties() {
  }

  /**
   * Example at zoom 1 with text 60 wide and 12 high: the text starts at _x - 10 and _y + 17,
   * _width becomes 60, _height 15 + 12 + 2 = 29, and the selection box starts at _x - 10 minus
   * half the heat-point width.
   */
  public void updateRessources(Graphics2D g) {
    double taux = ((Double) getOption("Element", "Zoom")).doubleValue();

    _rectWidth = (int) (DEFAULT_RECT_WIDTH * taux);
    _rectHeight = (int) (DEFAULT_RECT_HEIGHT * taux);
    _width = _rectWidth;
    _height = _rectHeight;

    // The align bounds are set before the text is added, so they cover the rectangle alone.
    m_alignBounds.setRect(_x, _y, _width, _height);
    _drawTxt.setBorder(1);
    _drawTxt.setInterLine(1);
    // Text size is measured only when graphics come from the argument or the view; otherwise the
    // previous text dimensions are reused.
    if (g == null) {
      g = this.getViewGraphics();
    }
    if (g != null) {
      computeDrawInfoDimension(g);
    }
    int drawWidth = (int) _drawTxt.getWidth();
    _drawTxt.setCoord(_x + (_rectWidth - drawWidth) / 2, _y + _rectHeight + 2);
    _width = Math.max(drawWidth, _width);
    _height += _drawTxt.getHeight() + 2;
    
    int x = (int) Math.min(_drawTxt.getX(), _x);
    _boundsSelect.setRect(x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2, 
        _width + getWidthHeatPoint(), _height + getWidthHeatPoint());
    refreshHeatPoint();
    // Observers are notified last, once all geometry has been recomputed.
    notifyObservers(1);
  }

  @Override
  public void refreshHeatPoint() {
    super.refreshHeatPoint();
    if (_pointSrc == null) {
      _pointSrc = new Point2D.Double();
    }
    _pointSrc.setLocation(_x + _rectWidth / 2, _y + _rectHeight / 2);
    if (_pointDst == null) {
      _pointDst = new Point2D.Double();
    }
    _pointDst.setLocation(_x + _rectWidth / 2, _y + _rectHeight / 2);
  }

  // Point where the line from the center towards direction crosses the rectangle border.
  private Point2D getExternPoint(Point2D direction) {
    double DX = direction.getX() - _pointSrc.getX();
    double DY = direction.getY() - _pointSrc.getY();
    double TangAlpha;    
    boolean isDxCst = false;
    // A direction equal to the centre has no slope, so a copy of that point is returned.
    if (DX == 0 && DY == 0) {
      return (Point2D) direction.clone();
    }
    // A vertical line always leaves through the top or bottom edge.
    if (DX == 0) {
      isDxCst = false;
    } else {
      // In every quadrant the absolute slope angle is compared with the diagonal angle: a
      // shallower line leaves through a left or right side.
      if (DX > 0 ) {
        if (DY > 0) {
          TangAlpha = DY / DX;
          isDxCst = Math.atan(TangAlpha) < __baseAngle;
        } else {
          TangAlpha = -DY / DX;
          isDxCst = (Math.atan(TangAlpha) < __baseAngle);
        }
      } else {
        if (DY > 0) {
          TangAlpha = DY / -DX;
          isDxCst = (Math.atan(TangAlpha) < __baseAngle);
        } else {
          TangAlpha = -DY / -DX;
          isDxCst = (Math.atan(TangAlpha) < __baseAngle);
        }
      }
    }
    double x = _pointSrc.getX(),  y = _pointSrc.getY();
    // For a 40 by 15 rectangle centred at (20, 7) and direction (60, 17): DX 40, DY 10, atan(0.25)
    // = 0.245 is below 0.359, so the result is (40, 12). For direction (22, 37) the top or bottom
    // branch gives y = 14 and x = 20 + (2 / 30) * 7.5 = 20.5.
    if (isDxCst) {
      x += (DX > 0 ? 1 : -1) * _rectWidth / 2;
      y += (DY > 0 ? 1 :-1) * Math.abs(DY / DX) * _rectWidth / 2;
    } else {
      y += (DY > 0 ? 1 : -1) * _rectHeight / 2;
      x += (DX > 0 ? 1 :-1) * Math.abs(DX / DY) * _rectHeight / 2;
    }
    return new Point2D.Double(x, y); 
  }

  /**
   * Aims toward the given point, or without one toward the destination node's connection point.
   */
  public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint) {
    if (specPoint == null) {
      return getExternPoint(
          askingLink.getDestination().getPtDst());
    } else {
      return getExternPoint(specPoint);
    }
  }

  /**
   * Aims toward the given point, or without one toward the source node's connection point.
   */
  public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint) {
    if (specPoint == null) {
      return getExternPoint(askingLink.getSource().getPtSrc());
    } else {
      return getExternPoint(specPoint);
    }
  }

  /**
   * Standard icon outside simulation or without a document; in "simul" mode the simulation icon,
   * or the valid icon when the logical transition reports isValid.
   */
  public Icon getDisplayedIcon() {
    Icon result;

    result = TransIcon.getIcon("TRANS_ICON_STANDARD");

    if (m_ParentDoc == null) {
      return result;
    }

    boolean simul = m_ParentDoc.getAppl().getCurrentMode().isMode(m_ParentDoc, "simul");

    if (simul) {
      result = TransIcon.getIcon("TRANS_ICON_SIMUL");

      PLogTrans log = (PLogTrans) m_ParentDoc.getMediator().getLogical(this);
      if (log.isValid()) {
        result = TransIcon.getIcon("TRANS_ICON_VALID");
      }
    }

    return result;
  }
}
