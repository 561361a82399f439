/*
 * Describes a text rectangle filled from one named property of the tool's logical object.
 * updateRessourceRmk reads that property, truncates it to fit a given rectangle and stores the
 * result. The draw text's supplier returns that stored text when draw paints it. Width and height
 * have no option keys, so their defaults are 0 and only positive user values give a size.
 */
package Cvt.Graphic;

import Cvt.Logical.LogPage;
import Cvt.Logical.Logical;

import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Description d'un rectangle, issue d'une propriété du logique.
 */
public class DescRectProperty extends DescRectAbstract {
  public static final int MARGIN = 5;
  private final String _prop;
  private final int _configID;

  private final String _optKey;
  /**
   * The supplier reads _truncateTxt at paint time, so draw shows whatever the last updateTxt
   * stored.
   */
  protected UtilDrawText _descTxt = new UtilDrawText((g) -> _truncateTxt);

  /**
   * @param inConfigID ConfigID pour avoir le Font properties.
   */
  public DescRectProperty(ToolDraw tool, String prop, String optKey, int inConfigID) {
    super(tool);
    this._prop = prop;
    this._configID = inConfigID;
    this._optKey = optKey;

    _descTxt.setBorder(MARGIN);
    _descTxt.setInterLine(5d);
  }

  @Override
  public UtilDrawText getRmk() {
    return _descTxt;
  }

  public String getKey() {
    return _optKey;
  }

  @Override
  public boolean withDesc() {
    final Logical srcLog = getLogical();
    if (srcLog == null) {
      return false;
    }
    final Object obj = srcLog.getProperty(_prop);
    // A null value or an empty string counts as no description, which makes getWidth and getHeight
    // return 0.
    return obj != null && obj.toString() != null && !obj.toString().isEmpty();
  }

  @Override
  public String optionWidthID() {
    // With no option key, getDefaultWidth returns 0, so only a positive user width gives a nonzero
    // size.
    return null;
  }

  @Override
  public String optionHeightID() {
    return null;
  }

  @Override
  public String exportPrefix() {
    return "descProp";
  }

  /**
   * Draw the rectangle does not compute return txt
   *
   * @param g2d
   * @param drawBackground
   */
  @Override
  public void draw(final Graphics2D g2d, boolean drawBackground) {
    if (withDesc()) {
      TextPaintConfiguration rmkFont = getTextPaintConfiguration();
      rmkFont.configureGraphics(g2d);
      this._descTxt.draw(g2d);
    }
  }

  @Override
  public TextPaintConfiguration getTextPaintConfiguration() {
    return getTool().getFontCfg(_configID);
  }

  /**
   * Compute the truncated text of the property and place it in the given rectangle.
   *
   * @param inGraphics
   */
  public void updateRessourceRmk(final Graphics2D inGraphics, Rectangle2D rect) {
    if (inGraphics == null) {
      return;
    }

    String txt = "";
    // The logical object is cast to LogPage here, unlike withDesc, so the tool must hold a LogPage
    // or the cast fails. A missing property leaves txt empty.
    LogPage page = (getTool() != null) ? (LogPage) getTool().getLogical() : null;
    if (page != null) {
      final Object obj = page.getProperty(_prop);
      txt = obj != null ? obj.toString() : "";
    }

    updateTxt(inGraphics, rect, _descTxt, txt);

  }

  @Override
  public void computeDrawDimension(final Graphics2D graph2D) {
    TextPaintConfiguration font = getTextPaintConfiguration();
    font.configureGraphics(graph2D);
    font.configureDrawText(_descTxt);

    _descTxt.computeDimension(graph2D);
  }

}
