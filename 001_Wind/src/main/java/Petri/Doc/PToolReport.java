/*
 * Draws a shortcut node that repeats a place elsewhere in the net, taking ID, name and token count
 * from the logical object of its observed source. Both XML loading and interactive creation reject
 * any source that is not a PToolPlace. When the source has tokens a coloured background is filled
 * first, then the repeated-place symbol, attached info and incoming arrows are drawn over it.
 */
package Petri.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolReportNet;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.Icon.RepeatedPlaceIcon;
import Cvt.Util.Draw.StrokeUtils;

import Util.Bean.CvtLong;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class PToolReport extends ToolReportNet {
  public static final String OPTION_KEY_PLACE_REP = "NodeRep";

  @Override
  public String getOptionKey() {
    return OPTION_KEY_PLACE_REP;
  }

  static final Color INPUT_TAG_COLOR_FOREGROUND = Color.black;
  /**
   * Background filled behind the symbol only while the source place holds tokens.
   */
  static final Color INPUT_TAG_COLOR_BACKGROUND = new Color(255, 188, 155);

  public Object clone() {
    PToolReport clone = new PToolReport();
    clone.copy(this);
    return clone;
  }

  @Override
  public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
    super.readExternalXML(attMap, helper);
    if (_observed instanceof PToolPlace == false) {
        throw new SAXParseException("Only place can be with report", helper.getLocator());
    }
  }

  @Override
  protected boolean acceptCreateOn(ToolGraph grf) {
    return (grf != null && grf instanceof PToolPlace);
  }

  @Override
  public String getInfo(Graphics2D g2D, boolean forToolTip) {
    Document doc = this.getParentDoc();
    Mediator mediator = doc.getMediator();
    Logical log = mediator.getLogical(getSource());
    if(log == null) {
      return "?";
    }
    StringBuilder info = new StringBuilder();
    info.append(log.getProperty("ID").toString());
    Boolean displayName = (Boolean) this.getOption(PToolPlace.OPTION_KEY, "NameOnShortCut"); 
    if (displayName) {
      info.append(" : ");
      info.append(log.getProperty("Name"));
    }
    return info.toString();
  }

  @Override
  public String getDisplayedName() {
    Document doc = getParentDoc();
    if (doc == null) {
      return "";
    }
    Mediator mediator = doc.getMediator();
    Logical log = mediator.getLogical(getSource());
    if(log == null) {
      return "?";
    }
    return log.getUserUnderstandableName();
  }

  public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
    VerifyOptions(g);
    Document doc = getParentDoc();
    int jets;
    Mediator mediator;

    mediator = doc.getMediator();
    Logical log = mediator.getLogical(getSource());
    // Without a logical object no background or symbol is drawn, but info and incoming arrows
    // still are.
    if (log != null) {
      jets = ((CvtLong) log.getProperty("Jets")).Int();
      // The background goes first, so the symbol is drawn over it in the colour set before.
      if (jets > 0) {
        Color color = g.getColor();
        g.setStroke(StrokeUtils.BASIC_STROKE_1);
        g.setColor(INPUT_TAG_COLOR_BACKGROUND);
        g.fill(new Rectangle2D.Double(_x, _y, _width, _height));
        g.setColor(color);
      }
      RepeatedPlaceIcon.drawSymbol(g, new Rectangle2D.Double(_x, _y, _width, _height),
          jets > 0, null,
          0, null);
    }
    drawInfo(g, drawingInfo);

    drawIncomingArrows(g, drawingInfo, "plink");
  }

  protected int getTxtBorder() {
    return 2;
  }
}
