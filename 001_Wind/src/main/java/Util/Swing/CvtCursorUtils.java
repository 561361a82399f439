package Util.Swing;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import lombok.NonNull;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CvtCursorUtils
{
   private CvtCursorUtils()
   {      
   }
      
   /**
    * Execute an action with a waiting cursor displayed during this action
    */
   public static void runWithWaitinCursor(@NonNull Runnable action, java.awt.Component parentComponent)
   {
      // The cursor is changed only when the component has a window ancestor; otherwise the action
      // just runs.
      Window window = null;      
      
      if (parentComponent != null)
      {
         window = SwingUtilities.getWindowAncestor(parentComponent);
      }

      if (window != null)
      {
         // Both the component and its window get the wait cursor, since a cursor set on the
         // component takes precedence over its window's.
         setCursor(parentComponent, Cursor.WAIT_CURSOR);
         setCursor(window, Cursor.WAIT_CURSOR);
      }
      try
      {
         action.run();
      }
      finally
      {
         // The default cursor is restored, not the previous one, and this happens even when the
         // action throws.
         if (window != null)
         {
            setCursor(parentComponent, Cursor.DEFAULT_CURSOR);
            setCursor(window, Cursor.DEFAULT_CURSOR);
         }
      }      
   }
   
   public static void setCursor(java.awt.Component component, int cursorType)
   {
      Cursor cursor = null;
      try
      {
         // An unknown cursor type makes getPredefinedCursor throw IllegalArgumentException, and
         // the default cursor is used instead.
         cursor = Cursor.getPredefinedCursor(cursorType);
      }
      catch (IllegalArgumentException e)
      {
         cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
      }
      
      component.setCursor(cursor);
   }

   /**
    * Set a specific cursor (for example a SVG cursor) on the Window ancestor of the specified component
    * @param component - the component or his window ancestor on which the cursor must be set. It's used
    *    to find the Window ancestor to set the specified cursor to
    * @param cur - the cursor to set
    */
   public static void setCursorAsc(JComponent component, Cursor cur)
   {
      // Only ancestors are searched; nothing happens if the component is not inside a window.
      Window parent = (Window) SwingUtilities.getAncestorOfClass(Window.class, component);
      
      if (parent != null)
      {
         parent.setCursor(cur);
      }
   }
   
   /**
    * Set a specific cursor (for example a SVG cursor) on the specified component and his children
    * @param component - the specified component on which the cursor must be set. This component and his
    *    childrens will have the same cursor 
    * @param cur - the cursor to set
    */
   public static void setCursorDesc(JComponent component, Cursor cur)
   {
      component.setCursor(cur);
      
      Component[] components = component.getComponents();
      // Recurses only through JComponent children; other children and their subtrees keep their
      // cursor.
      for (Component c : components)
      {
         if (c instanceof JComponent)
         {
            setCursorDesc((JComponent) c, cur);
         }
      }
   }

   /**
    * Load a svg cursor from the specified path  
    * Charge un curseur au format svg
    * @param resourcePath - le chemin d'accès de la ressource
    * @param originalHotspot - the position of the point to display when the cursor is used
    * @param name - the name of the cursor
    * @throws IOException 
    * 
    * @throws UnsupportedOperationException si les curseurs personnalisés ne sont pas supportés
    */
	public static Cursor loadSvgCursor(URL resourcePath, Point originalHotspot, String name) throws IOException
	{
      String parser = XMLResourceDescriptor.getXMLParserClassName();
      SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);

      Document doc;
      try (InputStream in = resourcePath.openStream())
      {
         if (null == in) 
            throw new IOException("Ressource introuvable: " + resourcePath);
         doc = factory.createDocument("jar:" + resourcePath, in);
      }
      catch (Exception e)
      {
         // Any read or parse error, including a failed open, is reported as an IOException naming
         // the resource.
         throw new IOException("Impossible de lire le SVG: " + resourcePath, e);
      }
      // Rendu net des contours
      Element root = doc.getDocumentElement();
      // crispEdges asks the renderer not to anti-alias shape edges, which keeps a small cursor
      // sharp.
      root.setAttribute("shape-rendering", "crispEdges"); 
      
      // SVG -> dimensions logiques (viewBox sinon width/height)
      String viewBox = root.getAttribute("viewBox");
      double svgW, svgH;
      
      if (!viewBox.isEmpty())
      {
         // viewBox is "minX minY width height", so after runs of spaces are collapsed the last two
         // numbers give the logical size. A viewBox that does not split into four space-separated
         // parts falls back to 24x24.
         String[] parts = viewBox.trim().replaceAll("\\s+", " ").split(" ");

         if (parts.length == 4) 
         {
            svgW = Double.parseDouble(parts[2]);
            svgH = Double.parseDouble(parts[3]);
         }
         else 
         { 
            svgW = 24; 
            svgH = 24; 
         } // fallback
      }
      else
      {
         svgW = parseLength(root.getAttribute("width"), 24);
         svgH = parseLength(root.getAttribute("height"), 24);
      }
      
      // Zero or negative sizes fall back to 24x24, so the scale below never divides by zero.
      if (svgW <= 0 || svgH <= 0)
      {
         svgW = 24; 
         svgH = 24;
      }

      
      // Déterminer la taille supportée et le multiplicateur arrondi pour rendu net
      Toolkit tk = Toolkit.getDefaultToolkit();
      Dimension best = tk.getBestCursorSize((int) Math.ceil(svgW), (int) Math.ceil(svgH));

      // getBestCursorSize returns 0x0 when the platform does not support custom cursors.
      if (best.width == 0 || best.height == 0)
      {
         throw new UnsupportedOperationException("Les curseurs personnalis\u00e9s ne sont pas support\u00e9s sur cette plateforme.");
      }

      // The scale is the largest that fits the supported size on both axes, rounded down to an
      // integer when that is at least 1. E.g. a 16x16 SVG with 32x32 best gives s 2 and a 32x32
      // image. A 24x24 SVG gives 1.33, so s 1 and a 24x24 image. A 48x48 SVG gives 0.67, and that
      // fraction is used.
      double maxSx = best.getWidth() / svgW;
      double maxSy = best.getHeight() / svgH;
      double maxS = Math.min(maxSx, maxSy);

      // Facteur entier si possible (garantit des pixels nets), sinon fallback fractionnaire
      int sInt = (int) Math.floor(maxS);
      double s = (sInt >= 1) ? sInt : maxS;

      // At least one pixel on each side, even for a very small fractional scale.
      int w = Math.max(1, (int) Math.round(svgW * s));
      int h = Math.max(1, (int) Math.round(svgH * s));

      
      // Transcode SVG -> BufferedImage transparente
      BufferedImage raster = transcodeSvgToImage(doc, w, h);

      // Centrer dans la taille supportée
      BufferedImage finalImg = new BufferedImage(best.width, best.height, BufferedImage.TYPE_INT_ARGB_PRE);
      // Since w and h never exceed the supported size, the centering offset is never negative,
      // e.g. 24 in 32 gives 4.
      int x = (best.width - w) / 2;
      int y = (best.height - h) / 2;

      Graphics2D g2 = finalImg.createGraphics();

      // Paramètres pour un rendu net quand c’est entier
      g2.setComposite(AlphaComposite.Src);
      g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, (sInt > 1) ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : RenderingHints.VALUE_INTERPOLATION_BILINEAR);

      g2.drawImage(raster, x, y, null);
      g2.dispose();

      // Hotspot mis à l’échelle (même facteur s)
      Point hot = new Point(x + (int) Math.round(originalHotspot.x * s), y + (int) Math.round(originalHotspot.y * s));
      // createCustomCursor rejects a hotspot outside the image, so the scaled point is clamped
      // into it. E.g. hotspot (12,12) with s 1 and offset 4 gives (16,16).
      hot.x = clamp(hot.x, 0, finalImg.getWidth() - 1);
      hot.y = clamp(hot.y, 0, finalImg.getHeight() - 1);

      // Création du curseur final
      return tk.createCustomCursor(finalImg, hot, name);
	}
	
	private static int clamp(int v, int min, int max)
	{
	   return Math.max(min, Math.min(v, max));
	}

	/**
	 * Renders the document at exactly w by h pixels and keeps transparency (ARGB).
	 */
	private static BufferedImage transcodeSvgToImage(Document doc, int w, int h) throws IOException
	{
	   class BufImageTranscoder extends ImageTranscoder
	   {
	      BufferedImage img;
	      @Override
	      public BufferedImage createImage(int ww, int hh)
	      {
	         return new BufferedImage(ww, hh, BufferedImage.TYPE_INT_ARGB);
	      }
	      @Override
	      public void writeImage(BufferedImage image, TranscoderOutput out)
	      {
	         // Batik hands the rendered image here, where it is kept instead of being written.
	         // This is why a null output is passed below.
	         this.img = image;
	      }
	   }

	   BufImageTranscoder t = new BufImageTranscoder();
	   t.addTranscodingHint(ImageTranscoder.KEY_WIDTH, (float) w);
	   t.addTranscodingHint(ImageTranscoder.KEY_HEIGHT, (float) h);
	   
	   try
	   {
	      t.transcode(new TranscoderInput(doc), null);
	   }
	   catch (Exception e)
	   {
	      throw new IOException("Transcodage SVG -> Image \u00e9chou\u00e9", e);
	   }
	   return t.img;
	}

	/**
	 * Parses an SVG length, dropping one trailing unit without converting it: "24px" and "24mm"
	 * both give 24, and "50%" gives 50. Anything that can't be parsed gives deflt.
	 */
	private static double parseLength(String raw, double deflt)
	{
	   if (raw == null || raw.isEmpty()) 
	   {
	      return deflt;
	   }
	   try
	   {
         String s = raw.trim().toLowerCase();
         // Supprimer unités simples (px, pt, pc, mm, cm, in, %)
         s = s.replaceAll("(px|pt|pc|mm|cm|in|%)$", "");
         
         return Double.parseDouble(s);
      }
      catch (Exception e)
      {
         return deflt;
      }
	}
}
