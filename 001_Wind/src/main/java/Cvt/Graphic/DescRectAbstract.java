package Cvt.Graphic;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Description d'un rectangle.
 */
public abstract class DescRectAbstract {
  /**
   * Shared by all instances and only read, to measure text in untransformed space.
   */
  private static final AffineTransform IDENTITY_AT = new AffineTransform();

  protected ToolDraw _tool;
  /**
   * Hauteur et Largeur choisi par l'utilisateur pour l'affichage de l'intitule
   */
  protected int _rmkUserWidth = -1;
  protected int _rmkUserHeight = -1;

  protected String _truncateTxt = "";

  public DescRectAbstract(ToolDraw tool) {
    _tool = tool;
  }

  /**
   * Copy from the instance inRmkRect in this instance.
   *
   * @param inRmkRect
   */
  public void copy(DescRectAbstract inRmkRect) {
    // Copies only the user size and truncated text; the tool of this instance is kept.
    this._rmkUserHeight = inRmkRect._rmkUserHeight;
    this._rmkUserWidth = inRmkRect._rmkUserWidth;
    this._truncateTxt = inRmkRect._truncateTxt;
  }

  public abstract UtilDrawText getRmk();

  protected ToolDraw getTool() {
    return _tool;
  }

  protected Logical getLogical() {
    return getTool().getLogical();
  }

  /**
   * @return {@code true} if there is a description to display or {@code false} otherwise.
   */
  abstract public boolean withDesc();

  public abstract String optionWidthID();

  public abstract String optionHeightID();

  public abstract String exportPrefix();

  public abstract void draw(final Graphics2D graph2D, boolean withBackground);

  public abstract void computeDrawDimension(final Graphics2D graph2D);

  /**
   * @return La largeur par défaut  accorder au rectangle si la largeur
   * demandé par l'utilisateur est -1 <br>
   */
  public int getDefaultWidth() {
    // A null option ID means no configured default, so the size is 0. Otherwise the option must be
    // stored as a Long, or the cast fails.
    if (optionWidthID() == null) return 0;
    return ((Long) getTool().getOption(getTool().getOptionKey(), optionWidthID())).intValue();
  }

  /**
   * @return La hauteur par  défaut accorder au rectangle si la hauteur
   * demandé par l'utilisateur est -1 <br>
   */
  public int getDefaultHeight() {
    if (optionHeightID() == null) return 0;
    return ((Long) getTool().getOption(getTool().getOptionKey(), optionHeightID())).intValue();
  }

  /**
   * @param inUserWidth largeur choisi par l'utilisateur
   */
  public final void setWidthUser(int inUserWidth) {
    this._rmkUserWidth = inUserWidth;
  }

  /**
   * @param inUserHeight hauteur choisi par l'utilisateur
   */
  public final void setHeighUser(int inUserHeight) {
    this._rmkUserHeight = inUserHeight;
  }

  /**
   * @return largeur choisi par l'utilisateur
   */
  public final int getWidthUser() {
    return _rmkUserWidth;
  }

  /**
   * @return hauteur choisi par l'utilisateur
   */
  public final int getHeightUser() {
    return _rmkUserHeight;
  }

  /**
   * @return largeur du rectangle
   */
  public final int getWidth() {
    // Without a description the rectangle takes no space, whatever size the user chose.
    if (!withDesc()) {
      return 0;
    }
    if (_rmkUserWidth > 0) {
      return _rmkUserWidth;
    }
    return getDefaultWidth();
  }

  /**
   * @return hauteur du rectangle
   */
  public final int getHeight() {
    if (!withDesc()) {
      return 0;
    }
    if (_rmkUserHeight > 0) {
      return _rmkUserHeight;
    }
    return getDefaultHeight();
  }

  public void setTruncatedText(String inTxt) {
    _truncateTxt = inTxt;
  }

  public String getTruncatedText() {
    return _truncateTxt;
  }

  public abstract TextPaintConfiguration getTextPaintConfiguration();

  protected void updateTxt(final Graphics2D inG2D, final Rectangle2D inDisplayRectForRmk, final UtilDrawText inDrawTxt, final String txt) {
    setTruncatedText(updateTxt(inG2D, inDisplayRectForRmk, inDrawTxt, txt, getTextPaintConfiguration()));
  }

  public static String updateTxt(final Graphics2D inG2D, final Rectangle2D inDisplayRectForRmk, final UtilDrawText inDrawTxt, final String txt,
                                 final TextPaintConfiguration fontCfg) {
    // The caller's transform is saved and put back at the end, so text is measured with the
    // identity transform and the caller sees no change.
    final AffineTransform initTransform = inG2D.getTransform();
    inG2D.setTransform(IDENTITY_AT);
    fontCfg.configureGraphics(inG2D);
    fontCfg.configureDrawText(inDrawTxt);

    String truncateTxt = inDrawTxt.computeTxtReturn(inG2D, txt, inDisplayRectForRmk.getWidth(), inDisplayRectForRmk.getHeight());

    // A non-empty text cut down to blanks only would look empty, so it is shown as "...".
    if (!txt.isEmpty() && truncateTxt.trim().isEmpty()) {
      // Some text without readable text is not readeable by user :-)
      // At last add ...
      truncateTxt = "...";
    }

    // Line breaks are ignored in the comparison because laying out the text may add them. When the
    // text was cut, its last three characters become "...". For example "Hello world" cut to
    // "Hello wor" is shown as "Hello ...".
    if (truncateTxt.length() > 3 && !txt.replace("\n", "").equals(truncateTxt.replace("\n", ""))) {
      // homogénéisation du comportement en ajoutant les ... dans le cas où le texte a été modifié au moment de l'affichage
      truncateTxt = truncateTxt.substring(0, truncateTxt.length() - 3) + "...";
    }
    inDrawTxt.computeDimension(inG2D, truncateTxt);
    // The text box always takes the full rectangle size, not the measured text size.
    inDrawTxt.forceWidth(inDisplayRectForRmk.getWidth());
    inDrawTxt.forceHeight(inDisplayRectForRmk.getHeight());
    inDrawTxt.setCoord(inDisplayRectForRmk.getX(), inDisplayRectForRmk.getY());
    inG2D.setTransform(initTransform);
    return truncateTxt;
  }

  public void writeAttributXML(final IndentWriter writer) throws IOException {
    // Writes the user values as they are, including -1. readExternalXML reads the same attribute
    // names.
    writer.write(" " + exportPrefix() + "-width=\"");
    writer.write("" + getWidthUser());
    writer.write("\"");

    writer.write(" " + exportPrefix() + "-height=\"");
    writer.write("" + getHeightUser());
    writer.write("\"");
  }

  /**
   * A missing attribute keeps the current value. A non-numeric value becomes a SAXParseException
   * at the reader's location.
   */
  public void readExternalXML(final Map attMap, final XMLHelperReader helper) throws SAXParseException {
    try {
      final String width = (String) attMap.get(exportPrefix() + "-width");
      if (width != null) {
        setWidthUser(Integer.parseInt(width));
      }

      final String height = (String) attMap.get(exportPrefix() + "-height");
      if (height != null) {
        setHeighUser(Integer.parseInt(height));
      }
    } catch (final NumberFormatException e) {
      throw new SAXParseException(e.getMessage(), helper.getLocator(), e);
    }
  }

}
