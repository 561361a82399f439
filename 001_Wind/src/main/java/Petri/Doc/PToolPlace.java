/*
 * Draws a Petri-net place as a filled ellipse carrying its identifier and a token indication, with
 * an extra outline when the place is a reference, and builds the text shown for it in views,
 * tooltips and lists. Each method needing data reads the place's logical counterpart through the
 * parent document's mediator, taking "Jets" as the token count and "ID" as the label. doDraw
 * layers the fill, outline, label, reference outline, attached info and incoming arrows in that
 * order, so later layers paint over earlier ones. The document display option "IEC62522" switches
 * between a plain gradient style and one that draws black token dots or a count marker inside the
 * ellipse.
 */
package Petri.Doc;

import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolNodeNet;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import Petri.PCmdPropertyPlace;
import Petri.Res.PlaceIcon;
import Petri.Res.ResPetri;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public class PToolPlace extends ToolNodeNet {

  /**
   * Option group key used by getInfo here, and also read by PToolReport for its "NameOnShortCut"
   * setting.
   */
  public static final String OPTION_KEY = "Place";

  @Override
  public String getOptionKey() {
    return OPTION_KEY;
  }

  @Override
  protected int getArcWidth() {
    return 30;
  }

  @Override
  protected int getArcHeight() {
    return 30;
  }

  @Override
  protected int getReportWidth() {
    return 2;
  }	

  public static final Color PLACE_COLOR_DARK_BROWN      = new Color(166, 83, 000);
  public static final Color PLACE_COLOR_LIGHT_BROWN     = new Color(255, 198, 140);
  public static final Color PLACE_COLOR_VERY_LIGHT_BROWN     = new Color(0xfd, 0xd6, 0x9f);
  static final long serialVersionUID = 2284995895268999123L;

  public PToolPlace() {
    initialize();
  }

  @Override
  public Object clone() {
    PToolPlace clone = new PToolPlace();
    clone.copy(this);
    return clone;
  }

  /**
   * Result is name, then an optional "<short name> = <count>" line, then the ID; for example a
   * place with 3 tokens gets a line ending in " = 3". Whether the token line appears is decided
   * separately for tooltips and for the view by the "Jets" option. A missing logical object yields
   * an error text instead of an exception.
   */
  public String getInfo(Graphics2D g2D, boolean forToolTip) {
    StringBuilder sb = new StringBuilder(64);
    
    Logical log;
    Mediator mediator = getParentDoc().getMediator();
    log = mediator.getLogical(this);
    if (log == null) { return "Internal Error : no find logical information"; }
    GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
    params.forToolTip = forToolTip;
    
    GetInfoUtils.appendName(sb, params);
    if (((ViewOrToolTipOption) getOption(OPTION_KEY, "Jets")).getValue(forToolTip)) {
      sb.append(__tokensShortName);
      sb.append(" = ");
      sb.append(log.getProperty("Jets"));
      sb.append("\n");
    }
    GetInfoUtils.appendID(sb, params);
    return sb.toString();
  }

  /**
   * Loaded once from the resource bundle when the class is loaded.
   */
  protected static String __tokensShortName = ResPetri.getString("GLOBAL_PLACES_SHORT");

  /**
   * Both icons are static, so they are created on first use and shared by every place; the icon
   * size is read only at that moment.
   */
  private static Icon _iconImg;
  private static Icon _iconImgJeton;
  
  /**
   * Only reference places get this outline. In IEC62522 style it is a thick dark outline over the
   * full ellipse, with colour and stroke restored afterwards. Otherwise a thin inner ellipse is
   * inset by _renvoiOffsetY on every side (for example _x 10, width 30, offset 3 gives an ellipse
   * at 13 with width 24), white over the dark token gradient on screen, black when empty, and dark
   * brown when printing.
   */
  protected void drawRenvoi(Graphics2D g, long jets) {
    if(isReference() ) {
      boolean iec62522;
      iec62522 = m_ParentDoc.getDocOptions().isProperty("Display", "IEC62522");
      if(iec62522) {
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        
        g.setColor(PLACE_COLOR_DARK_BROWN);
        g.setStroke(StrokeUtils.BASIC_STROKE_2_5);
        g.draw(new Ellipse2D.Double(_x, _y, _arcWidth, _arcHeight));
        g.setStroke(oldStroke);
        g.setColor(oldColor);
      } else {      
        Color color;
        if (g instanceof PrintGraphics ) {
          color= PLACE_COLOR_DARK_BROWN;
        } else {
          color= jets > 0 ? Color.white : Color.black;
        }
        drawPlaceContour(g, _x + _renvoiOffsetY, _y + _renvoiOffsetY, _arcWidth  - 2 * _renvoiOffsetY,
            _arcHeight - 2 * _renvoiOffsetY, color);
      }
    }
  }
  
  /**
   * A null colour falls back to dark brown. The colour is restored but the 1-pixel stroke stays
   * set on the Graphics2D for whatever draws next.
   */
  private void drawPlaceContour(Graphics2D g, double x, double y,
      int width, int height, Color color) {
    if (color == null) {
      color = PLACE_COLOR_DARK_BROWN;
    }
   
    Color oldColor = g.getColor();    
    g.setColor(color);
    
    g.setStroke(StrokeUtils.BASIC_STROKE_1);
    g.draw(new Ellipse2D.Double(x, y, width, height));
    g.setColor(oldColor);    
  }
  
  protected void drawPlace(Graphics2D g, long jets) {
    // The fill is one pixel larger than the outline box so the outline drawn afterwards sits on
    // the fill rather than leaving a gap.
    Shape shapeIn = new Ellipse2D.Double(_x, _y, _arcWidth + 1, _arcHeight + 1);

    boolean iec62522;
    iec62522 = m_ParentDoc.getDocOptions().isProperty("Display", "IEC62522");
    
    ShapePaintConfiguration cfg;
    cfg = getShapePaintCfgByAtt();
    // A paint configuration taken from the element's attributes replaces the default horizontal
    // gradients, which run dark to light brown when there are tokens and very light brown to white
    // when empty.
    if (cfg != null) {
      cfg.configureGraphic(g);
    } else {
      if( jets > 0) {
          g.setPaint(PLACE_COLOR_LIGHT_BROWN);
          
        g.setPaint( new GradientPaint(
            (int) _x,
            (int) _y,
            PLACE_COLOR_DARK_BROWN,
            (int) (_x + _arcWidth + 1),
            (int) _y,
            PLACE_COLOR_LIGHT_BROWN
        ) );        
      } else {
        g.setPaint(PLACE_COLOR_VERY_LIGHT_BROWN);
        g.setPaint( new GradientPaint(
            (int) _x,
            (int) _y,
            PLACE_COLOR_VERY_LIGHT_BROWN,
            (int) (_x + _arcWidth + 1),
            (int) _y,
            Color.white
        ) );
      }
    }
    g.fill(shapeIn);
    // Token marks are drawn only in IEC62522 style, all in black with a 7-pixel dot diameter
    // measured from the bottom of the align bounds.
    if (iec62522 && jets > 0) {
      double diametreToken = 7;
      g.setPaint(Color.BLACK);
      Rectangle2D bound = getAlignBounds();
      Ellipse2D.Double token = new Ellipse2D.Double(0, 0, diametreToken, diametreToken);
      // One token is centred horizontally 3 pixels above the bottom: centre 50 and bottom 40 give
      // a dot at (46.5, 30).
      if (jets == 1) {
        token.x = bound.getCenterX() - diametreToken / 2;
        token.y = bound.getMaxY() - diametreToken - 3;
        g.fill(token);
      }
      // Two tokens sit side by side with a 2-pixel gap straddling the centre line.
      if (jets == 2) {
        token.x = bound.getCenterX() - diametreToken - 1;
        token.y = bound.getMaxY() - diametreToken - 3;
        g.fill(token);
        
        token.x = bound.getCenterX() + 1;
        g.fill(token);
      }
      // Three or more tokens become two dots followed by a plus sign. With width 7 the second dot
      // spans centre-3.5 to centre+3.5; the vertical bar covers centre+7 to centre+9 and the
      // horizontal bar centre+4.5 to centre+11.5, so both bars cross at centre+8.
      if( jets > 2) {
        token.width = 7;
        token.height = 7;
        token.x = bound.getCenterX() - (token.width * 1.6);
        token.y = bound.getMaxY() - token.height * 1.8;
        g.fill(token);
        
        token.x = bound.getCenterX() - (token.width / 2);
        g.fill(token);
        
        Rectangle2D.Double vertical = new Rectangle2D.Double(
            token.getMaxX() + (token.width / 2),
            token.getY(), 2, token.height);
        g.fill(vertical);
        
        Rectangle2D.Double horizontal = new Rectangle2D.Double(
            token.getMaxX() + 1, token.getCenterY() - 1, token.width, 2);
        g.fill(horizontal);
        
      }
    }
  }

  /**
   * Text is black when printing, white over the dark token gradient in the classic style, and
   * black otherwise. It is centred horizontally: width 30 and text width 10 put it 10 pixels from
   * _x.
   */
  protected void drawPlaceString(Graphics2D g, long jets, String ID) {
    getInsideFont().configureGraphics(g);
    boolean iec62522;
    iec62522 = m_ParentDoc.getDocOptions().isProperty("Display", "IEC62522");

    if (g instanceof PrintGraphics ) {
      g.setColor(Color.black);
    } else if(!iec62522 && jets > 0 ) {
      g.setColor(Color.white);
    } else {
      g.setColor(Color.black);
    }
    String txt = String.valueOf(ID);
    // The baseline is the vertical centre of the font height plus the font size; with tokens in
    // IEC62522 style the text is raised 2 pixels toward the token marks.
    if(jets == 0) {
      g.drawString(txt, (int) (_x + (_arcWidth - g.getFontMetrics().stringWidth(txt)) / 2.0),
          (int) (_y + (_arcHeight - g.getFontMetrics().getHeight()) / 2.0 + g.getFont().getSize()));
    } else {
      g.drawString(txt, (int) (_x + (_arcWidth - g.getFontMetrics().stringWidth(txt)) / 2.0),
          (int) (_y + (_arcHeight - g.getFontMetrics().getHeight()) / 2.0 + g.getFont().getSize()
          - (iec62522 ? 2:0)));
    }
  }

  public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
    VerifyOptions(g);
    Document     doc;
    Logical      log;
    String       str;
    long         jets;
    Mediator mediator;

    doc = getParentDoc();
    mediator = doc.getMediator();
    log = mediator.getLogical(this);
    CvtLong tl = (CvtLong) log.getProperty("Jets");
    jets = tl.Long();
    str = log.getProperty("ID").toString();
    doc.getAppl().getCurrentMode().isMode(m_ParentDoc, "stats");
    // The fill must come before the outline, label and reference outline so those stay visible on
    // top of it.
    drawPlace(g, jets);
    drawPlaceContour(g, _x, _y, _arcWidth, _arcHeight, null);
    drawPlaceString(g, jets, str);
    drawRenvoi(g, jets);
    drawInfo(g, drawingInfo);

    drawIncomingArrows(g, drawingInfo, "plink");
  }

  public boolean isPropertiesModificable() {
    return true;
  }
  
  /**
   * The command is applied with firstdo before it is put on the undo stack, so an undo reverts a
   * change that has already happened.
   */
  public void setProperties() {
    PCmdPropertyPlace cmd;
    Document doc = this.getParentDoc();
    cmd = new PCmdPropertyPlace(getParentDoc(), this);
    cmd.firstdo();
    doc.addCommandUndo(cmd);
  }

  @Override
  protected String getXMLType() {
    return "pl";
  }

  @Override
  public Icon getDisplayedIcon() {
    // The icon follows the current token count, switching between the empty and the token variant.
    if (getJets() == 0) {
      if(_iconImg == null) {
        _iconImg = new PlaceIcon(false, ApplFrame.getIconSize(), ApplFrame.getIconSize());
      }
      return _iconImg;
    } else {
      if (_iconImgJeton == null) {
        _iconImgJeton = new PlaceIcon(true, ApplFrame.getIconSize(), ApplFrame.getIconSize());
      }
      return _iconImgJeton;
    }
  }

  @Override
  public String getDisplayedName() {
    final StringBuilder sb = new StringBuilder();
    sb.append(super.getDisplayedName());
    
    ToolsMode mode = m_ParentDoc.getAppl().getCurrentMode();
    if(mode.isMode(m_ParentDoc, "simul")) {
      sb.append(" (");
      int jets = this.getJets();
      sb.append(jets);
      sb.append(")");
    }
    return sb.toString();
  }

  /**
   * Returns 0 when there is no logical object or no "Jets" property, so callers such as the icon
   * and name code need no null checks.
   */
  private int getJets() {
    Mediator mediator = this.getParentDoc().getMediator();
    Logical logical = mediator.getLogical(this);
    if(logical == null) {
      return 0;
    }
    CvtNumber jet = (CvtNumber) logical.getProperty("Jets");
    if(jet != null) {
    return jet.Int();
    } else {
      return 0;
    }
  }


}
