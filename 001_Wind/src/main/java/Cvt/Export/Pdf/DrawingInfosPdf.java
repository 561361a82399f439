/*
 * Adds to the drawing infos a page format, a scale ratio and a text configuration, which the copy
 * constructor and clone carry over together.
 */
package Cvt.Export.Pdf;

import Cvt.Graphic.DrawingInfos;

import Util.Graphics.TextPaintConfiguration;

import java.awt.print.PageFormat;

/** Drawing infos for PDF output */
public class DrawingInfosPdf extends DrawingInfos
   {
   private PageFormat pf;
   private double scaleRatio;
   private TextPaintConfiguration fontConf;

   public DrawingInfosPdf() { super(); }
   /**
    * The page format reference is shared with the source, while the text configuration goes
    * through its own clone.
    */
   public DrawingInfosPdf(DrawingInfosPdf src) { super(src); this.pf = src.pf; this.scaleRatio = src.scaleRatio; this.fontConf = src.fontConf.clone(); }

   /**
    * Goes through the copy constructor, so the base fields are copied by DrawingInfos(src).
    */
   public DrawingInfosPdf clone() { return new DrawingInfosPdf(this); }

   public PageFormat getPageFormat()
      {
      return pf;
      }
   public void setPageFormat(PageFormat pf)
      {
      this.pf = pf;
      }
   public double getScaleRatio()
      {
      return scaleRatio;
      }
   public void setScaleRatio(double scaleRatio)
      {
      this.scaleRatio = scaleRatio;
      }
   public TextPaintConfiguration getFontConf()
      {
      return fontConf;
      }
   public void setFontConf(TextPaintConfiguration fontConf)
      {
      this.fontConf = fontConf;
      }
   }
