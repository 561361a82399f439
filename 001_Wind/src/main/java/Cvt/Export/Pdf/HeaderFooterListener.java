/*
 * Draws the page decorations of a PDF export as an iText page-event listener. On each page end it
 * paints the header, body and footer band backgrounds, then the images (a body watermark picture
 * and header and footer logos), then the header, watermark and footer text, so that text lands
 * over images and fills. Band rectangles are derived from the document margins. Logo sizes are
 * computed on first paint and cached in imageConfs, and the text methods read them to inset the
 * text beside the logo, so createImages must run before createTextes. Text is parsed as HTML into
 * lines, and each line is placed with ColumnText according to x and y alignment codes 1 to 3.
 */
package Cvt.Export.Pdf;

import Cvt.Document;
import Cvt.Export.PrintOptionTextConfID;
import Cvt.Export.PrintOptions;
import Cvt.Images.DocImage;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.Logging.Loggeur;
import Util.Txt.TextWrapper;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import lombok.Getter;

public class HeaderFooterListener extends PdfPageEventHelper {

	/**
	 * Source document: supplies the fallback file name and the Display/Watermark property that
	 * gates the body text.
	 */
	protected Document _cvtDoc;
	/**
	 * Shared, mutable print options read on every page; subclasses may change values in them while
	 * the document is being written.
	 */
	protected PrintOptions _options;
	protected static final com.lowagie.text.Font DEFAULT_FONT = new com.lowagie.text.Font(CellStyleProvider.FONT_DEFAULT, 7);
	/**
	 * Same font as DEFAULT_FONT expressed as a paint configuration; it is the fallback wherever a
	 * text configuration is null.
	 */
	protected static final TextPaintConfiguration DEFAULT_TXT_CONFIG = new TextPaintConfiguration(Color.BLACK, DEFAULT_FONT.getFamilyname(),
			DEFAULT_FONT.isBold(), DEFAULT_FONT.isItalic(), (int)DEFAULT_FONT.getSize());

	public HeaderFooterListener(Document cvtDoc, PrintOptions options) {
		_cvtDoc = cvtDoc;
		_options = options;
	}

	@Override
	public void onOpenDocument(PdfWriter writer, com.lowagie.text.Document document) {

	}

	/**
	 * Width in points of the exact string at the font's size, taken from the base font metrics.
	 */
	public static float getFontWidth(String txt, com.lowagie.text.Font font) {
		BaseFont baseFont = font.getCalculatedBaseFont(false);
		return baseFont.getWidthPoint(txt, font.getSize());
	}
	/**
	 * Vertical extent of the actual glyphs: ascent minus descent, where descent is below the
	 * baseline and negative, so ascent 5.2 and descent -1.5 give 6.7.
	 */
	public static float getFontHeight(String txt, com.lowagie.text.Font font) {
		BaseFont baseFont = font.getCalculatedBaseFont(false);
		return baseFont.getAscentPoint(txt, font.getSize()) - baseFont.getDescentPoint(txt, font.getSize());
	}

	@Override
	public void onEndPage(PdfWriter writer, com.lowagie.text.Document document) {
		// Direct content is drawn above the page's normal content; save and restore keep these
		// drawing settings from leaking into later content.
		PdfContentByte canvas = writer.getDirectContent();
		canvas.saveState();

		// Order is layering: fills first, then images, then text on top; text also needs the logo
		// widths that createImages caches.
		createBackgrounds(writer, document, canvas);
		createImages(writer, document, canvas);
		createTextes(writer, document, canvas);

		canvas.restoreState();

	}

	protected void createBackgrounds(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas) {

		// header display
		Rectangle2D header = getHeaderRect(document);
		// Header and footer fills are drawn opaque; only the body fill is forced transparent so
		// the page content stays visible.
		ShapePaintConfiguration rectConf = _options.getShapePaintConfiguration(PrintOptionTextConfID.HEADER_CONF);
		paint(document, canvas, header, rectConf,  false);

		// body display
		Rectangle2D body = getBodyRect(document);
		rectConf = _options.getShapePaintConfiguration(PrintOptionTextConfID.BODY_CONF);
		paint(document, canvas, body, rectConf, true);

		// footer display
		Rectangle2D footer = getFooterRect(document);
		rectConf = _options.getShapePaintConfiguration(PrintOptionTextConfID.FOOTER_CONF);
		paint(document, canvas, footer, rectConf, false);

	}

	protected void createImages(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas) {
		// body display
		if(_options.getImage() != null) {
			Rectangle2D body = getBodyRect(document);
			// computeIfAbsent keeps one ImageConf per slot across pages, so the scaled PDF image
			// built on the first page is reused afterwards.
			ImageConf conf = imageConfs.computeIfAbsent(ImageId.BODY, ImageConf::new);
			conf.docImage = _options.getImage();
			// Zoom only matters for images that are not scaled to fit, which is the case for the
			// body image.
			conf.zoom = (float) _options.getImageZoom();
			paint(canvas, body, conf);
		}
		// logo header display
		if(_options.getLogoHeader() != null) {
			Rectangle2D rectParent = getHeaderRect(document);
			ImageConf conf = imageConfs.computeIfAbsent(ImageId.HEADER, ImageConf::new);
			conf.docImage = _options.getLogoHeader();
			conf.alignement = _options.getXLogoHeaderAlignment();
			// Logos are scaled to the band height and pinned to the left or right edge rather than
			// centered.
			conf.scaleToFit = true;
			paint(canvas, rectParent, conf);
		}

		// logo footer display
		if(_options.getLogoFooter() != null) {
			Rectangle2D rectParent = getFooterRect(document);
			ImageConf conf = imageConfs.computeIfAbsent(ImageId.FOOTER, ImageConf::new);
			conf.docImage = _options.getLogoFooter();
			conf.alignement = _options.getXLogoFooterAlignment();
			conf.scaleToFit = true;
			paint(canvas, rectParent, conf);
		}

	}

	protected void createTextes(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas) {
		createHeaderTxt(writer, document, canvas);
		createBodyTxt(writer, document, canvas);
		createFooterTxt(writer, document, canvas);

	}

	protected void createHeaderTxt(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas) {
		TextPaintConfiguration headerConf = _options.getTextPaintConfiguration(PrintOptionTextConfID.HEADER_CONF);

		@SuppressWarnings("unused")
		com.lowagie.text.Font headerFont = getFont(headerConf);
		// Null when no header logo was set, which leaves both logo insets at zero.
		ImageConf imageConf = imageConfs.get(ImageId.HEADER);

		// logo alignment 0 is left, otherwise right
		double headerLogoMarginL = 0;
		double headerLogoMarginR = 0;
		if(imageConf != null) {
			if(imageConf.alignement == 0)
				headerLogoMarginL = imageConf.pdfImageWidth;
			else
				headerLogoMarginR = imageConf.pdfImageWidth;
		}
		// Inner text area: for a 40-point left logo the left inset is 42, the right inset 2 and
		// the vertical inset 2 + 5 = 7.
		Rectangle2D header = getHeaderRect(document, (float)(getMarginIn() + headerLogoMarginL), (float)(getMarginIn() + headerLogoMarginR), getMarginIn() + getVMargin());

		boolean firstLine = false;
		// Height already used at the top left (file name) and at the top right (date and version),
		// each line counted with its 4-point gap.
		float headerYLeft = 0;
		final float interline = 4;
		if(_options.getDisplayName()) {
			String text = _options._txtFileName;
			if(text == null)
				text = _cvtDoc.getFileName();

			TextPaintConfiguration conf = _options.getTextPaintConfiguration(PrintOptionTextConfID.FILENAME);
			if(conf == null) {

				conf = DEFAULT_TXT_CONFIG;
			}
			// Cloned so the forced alignment and rotation do not alter the shared configuration or
			// DEFAULT_TXT_CONFIG.
			conf = conf.clone();
			conf.setXAlignment(1); // left
			conf.setYAlignment(1); // top
			conf.setRotation(0);
			printTxt(writer, document, canvas, conf, header, text);

			com.lowagie.text.Font font = getFont(conf);
			headerYLeft += getFontHeight(text, font) + interline;

			// on rajoutera l'interligne
			firstLine = true;
		}
		float headerYRight = 0;
		if(_options.getDisplayDate()) {
			String text = _options.getCurrentDate() + " - " + _options.getCurrentTime();
			TextPaintConfiguration conf = _options.getTextPaintConfiguration(PrintOptionTextConfID.DATE);
			if(conf == null) {
				conf = DEFAULT_TXT_CONFIG;
			}
			conf = conf.clone();
			conf.setXAlignment(3); // right
			conf.setYAlignment(1); // top
			conf.setRotation(0);
			printTxt(writer, document, canvas, conf, header, text);

			com.lowagie.text.Font font = getFont(conf);
			headerYRight += getFontHeight(text, font) + interline;

			// on rajoutera l'interligne
			firstLine = true;
		}
		if(_options.getDisplayVersion()) {
			String text = "GRIF 2026.1";
			// The area's height is cut by the date's height, so the top-aligned version line lands
			// just under the date.
			Rectangle2D area = new Rectangle2D.Double(header.getX(), header.getY(), header.getWidth(), header.getHeight() - headerYRight);
			TextPaintConfiguration conf = _options.getTextPaintConfiguration(PrintOptionTextConfID.VERSION);
			if(conf == null) {
				conf = DEFAULT_TXT_CONFIG;
			}
			conf = conf.clone();
			conf.setXAlignment(3); // right
			conf.setYAlignment(1); // top
			conf.setRotation(0);
			printTxt(writer, document, canvas, conf, area, text);

			com.lowagie.text.Font font = getFont(conf);
			headerYRight += getFontHeight(text, font) + interline;
			// on rajoutera l'interligne
			firstLine = true;

		}

		Rectangle2D area = header;
		// réduction de la top du cadre si y top
		if(firstLine && (headerConf == null || headerConf.getYAlignment() == 1)) {
			// The taller column wins: with a file name of 8.5 + 4 on the left and a date and
			// version of 2 × 12.5 on the right, header text starts 25 points lower.
			float headerY = Math.max(headerYLeft, headerYRight);
			area = new Rectangle2D.Double(header.getX(), header.getY(), header.getWidth(), header.getHeight() - headerY);
		}
		// header display
		String text = _options.getHeaderTxt();
		printTxt(writer, document, canvas, headerConf, area, text);

	}

	protected void createBodyTxt(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas) {
		TextPaintConfiguration bodyConf = _options.getTextPaintConfiguration(PrintOptionTextConfID.BODY_CONF);
		if(bodyConf == null)
			bodyConf = PrintOptions.DEFAULT_WATERMARK_CONFIGURATION;
		Rectangle2D body = getBodyRect(document, getMarginIn());
		// Without the document's watermark property the text is empty, and printTxt then draws
		// nothing.
		String text = _cvtDoc.getDocOptions().isProperty("Display", "Watermark")
				? _options.getBodyTxt() : "";
		// The 0.1 opacity is scoped by save and restore so it does not fade the footer text drawn
		// next.
		canvas.saveState();
		PdfGState gstate = new PdfGState();
		gstate.setFillOpacity(getTransparency());
		gstate.setStrokeOpacity(getTransparency());
		canvas.setGState(gstate);

		printTxt(writer, document, canvas, bodyConf, body, text);

		canvas.restoreState();
	}

	protected void createFooterTxt(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas) {

		TextPaintConfiguration footerConf = _options.getTextPaintConfiguration(PrintOptionTextConfID.FOOTER_CONF);

		// The footer reuses the header's logo logic: the text area skips the logo width on the
		// logo's side; no extra lines are stacked.
		ImageConf imageConf = imageConfs.get(ImageId.FOOTER);

		// logo alignment 0 is left, otherwise right
		double headerLogoMarginL = 0;
		double headerLogoMarginR = 0;
		if(imageConf != null) {
			if(imageConf.alignement == 0)
				headerLogoMarginL = imageConf.pdfImageWidth;
			else
				headerLogoMarginR = imageConf.pdfImageWidth;
		}

		Rectangle2D footer = getFooterRect(document, (float)(getMarginIn() + headerLogoMarginL), (float)(getMarginIn() + headerLogoMarginR), getMarginIn() + getVMargin());
		String text = _options.getFooterTxt();

		printTxt(writer, document, canvas, footerConf, footer, text);

	}

	/**
	 * Draws the text as separate lines anchored in rect; the result is derived from the first and
	 * last baselines and is discarded by the calls in this class.
	 */
	protected float printTxt(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas,
			TextPaintConfiguration conf, Rectangle2D rect, String text) {

		// Null or empty text draws nothing and returns 0 before any configuration or parsing work.
		if(text == null || text.isEmpty()) {
			return 0;
		}

		if(conf == null) {
			conf = DEFAULT_TXT_CONFIG;
		}
		String htmlString = text;
		// Plain text is wrapped into HTML so that both plain and HTML input go through the same
		// parser and line split.
		if(!text.startsWith("<html>")) { // mettre en constante
			htmlString = TextWrapper.toHtml(text);
		}

		List<String> lines = new ArrayList<>();

		StringReader strReader = new StringReader(htmlString);
		@SuppressWarnings("rawtypes")
		ArrayList lst = new ArrayList();
		try {
			lst = HTMLWorker.parseToList(strReader, null);
		} catch (IOException e) {
		}
		lines = getLines(lst);
		com.lowagie.text.Font font = getFont(conf);

		int xAlignement = getXAlignement(conf);
		float x = getLocationX(rect, conf);
		float rotation = getRotation(document, conf);
		// y0 is the baseline of the line drawn first: the top line, the bottom line or the middle
		// line, depending on the vertical alignment.
		float y0 = getLocationY(rect, conf, lines);
		float y;
		// y alignment: 1 top, 2 center, 3 bottom
		if(conf.getYAlignment() == 1) {

			y = y0;

			float lastFontH = 0;
			for (int k = 0; k < lines.size(); k++) {
				String s = lines.get(k);

				ColumnText.showTextAligned(canvas, xAlignement, new Phrase(s, font), x, y, rotation);
				lastFontH = getFontHeight(s, font);

				if(k + 1 < lines.size()) {
					y -= lastFontH;
					y -= 1; // inter ligne de 1
				}
			}
			return (y0 - y) - lastFontH ;
		} else if(conf.getYAlignment() == 3) {
			y = y0;
			float lastFontH = 0;
			// Bottom alignment walks the lines backwards, so the last line sits on y0 and the
			// earlier ones stack upward.
			for (int k = lines.size() - 1; k >= 0; k--) {
				String s = lines.get(k);

				ColumnText.showTextAligned(canvas, xAlignement, new Phrase(s, font), x, y, rotation);
				lastFontH = getFontHeight(s, font);
				if(k - 1 >= 0) {
					y += lastFontH;
					y += 1; // inter ligne de 1
				}
			}
			return (y + lastFontH) - y0;

		} else if(conf.getYAlignment() == 2) {

			y = y0;
			int c = (int) Math.ceil(lines.size() / 2.0);
			float lastFontH = 0;
			// ligne du centre vers le haut
			for (int k = c - 1; k >= 0; k--) {
				String s = lines.get(k);

				ColumnText.showTextAligned(canvas, xAlignement, new Phrase(s, font), x, y, rotation);

				lastFontH = getFontHeight(s, font);

				if(k - 1 >= 0) {
					y += lastFontH;
					y += 1; // inter ligne de 1
				}
			}
			// yTop is the top of the highest line, used only in the returned value.
			float yTop = y + lastFontH;

			y = y0;
			// Steps one line down first, using the height of the top line just drawn, so that line
			// c does not overprint line c - 1 at y0.
			if(c < lines.size()) {
				y -= lastFontH;
				y -= 1; // inter ligne de 1
			}
			// ligne du centre+1 vers le bas
			lastFontH = 0;
			for (int k = c; k < lines.size(); k++) {
				String s = lines.get(k);

				ColumnText.showTextAligned(canvas, xAlignement, new Phrase(s, font), x, y, rotation);
				lastFontH = getFontHeight(s, font);

				if(k + 1 < lines.size()) {
					y -= lastFontH;
					y -= 1; // inter ligne de 1
				}
			}

			return (yTop - y) - lastFontH;
		}
		return 0;

	}

	/**
	 * Reads only the first parsed element; each of its chunks, trimmed, becomes one output line,
	 * and blank or line-break chunks are dropped.
	 */
	private List<String> getLines(@SuppressWarnings("rawtypes") List lst) {
		@SuppressWarnings("unchecked")
		ArrayList< com.lowagie.text.Element> chuncks = ((com.lowagie.text.Element) lst.get(0)).getChunks();

		List<String> lines = new ArrayList<>();
		for (com.lowagie.text.Element ck : chuncks) {
			Chunk c = (Chunk) ck;
			String l = c.getContent().trim();
			if(l.isBlank() || "\n".equals(l))
				continue;
			lines.add(l);
		}

		return lines;
	}

	public static enum ImageId {
		HEADER, BODY, FOOTER
	}
	/**
	 * Per-slot image state: source image, alignment, zoom, fit mode and the lazily built PDF image
	 * with its final width and height in points.
	 */
	public static class ImageConf {
		private ImageConf(ImageId id) {this.id = id;}
		final ImageId id;
		DocImage docImage;
		/**
		 * 0 means left; any other value means right, both here and in the text insets.
		 */
		int alignement;
		float zoom = 1;
		boolean scaleToFit = false;
		Image pdfImage;
		double pdfImageWidth;
		double pdfImageHeight;
	}
	/**
	 * Filled by createImages and read by the header and footer text methods for the logo width;
	 * exposed through the Lombok getter.
	 */
	@Getter
	private final EnumMap<ImageId, ImageConf> imageConfs = new EnumMap<>(ImageId.class);

	/**
	 * Places a cached image: fitted logos go at the band's bottom-left or bottom-right corner at
	 * full opacity, and other images are centered in rect at the shared transparency.
	 */
	private void paint(PdfContentByte canvas, Rectangle2D rect, ImageConf conf ) {
		if(conf == null)
			return;
		if(conf.docImage == null)
			return;
		try {
			if(conf.pdfImage == null) {
				conf.pdfImage = createPdfImage(rect, conf);
			}
			// If creation failed, nothing is drawn; pdfImage stays null, so the next page tries to
			// create it again.
			if(conf.pdfImage == null)
				return;

			PdfGState gstate = new PdfGState();

			double x, y;
			if(conf.scaleToFit) {
				if(conf.alignement == 0)
					x = (float) rect.getX();
				else
					x = (float) (rect.getMaxX() - conf.pdfImageWidth);
				y = (float) rect.getY();
			} else {
				double w = conf.pdfImageWidth;
				double h = conf.pdfImageHeight;
				// Centering: a 100-point-wide image in a body whose center is at x = 300 starts at
				// x = 250.
				x = (float) rect.getCenterX() - w / 2;
				y = (float) rect.getCenterY() - h / 2;
				gstate.setFillOpacity(getTransparency());
				gstate.setStrokeOpacity(getTransparency());

			}
			conf.pdfImage.setAbsolutePosition((float)x, (float)y);
			canvas.saveState();
			canvas.setGState(gstate);
			canvas.addImage(conf.pdfImage);
			canvas.restoreState();

		} catch (DocumentException e) {
		}


	}
	/**
	 * Builds the PDF image and records its final size in conf, which later drives placement and
	 * the text insets.
	 */
	private Image createPdfImage(Rectangle2D rect, ImageConf conf) {
		try {
			Image pdfImage = Image.getInstance(conf.docImage.getImageSource(), null);


			if(conf.scaleToFit) {
				// Width keeps the aspect ratio: a 200 × 100 image in a 30-point band gives a width
				// of 60.
				float width = (float)(rect.getHeight() * pdfImage.getWidth() / pdfImage.getHeight());
				pdfImage.scaleToFit(width, (float)rect.getHeight());
				conf.pdfImageWidth = width;
				conf.pdfImageHeight = rect.getHeight();
			} else {

				// Zoom 1.5 gives 150 percent, and the stored size is the original size times 1.5.
				pdfImage.scalePercent(conf.zoom * 100);
				conf.pdfImageWidth = pdfImage.getWidth() * conf.zoom;
				conf.pdfImageHeight = pdfImage.getHeight() *conf.zoom;
			}


			return pdfImage;
		} catch (DocumentException | IOException e) { // IOException si pb image ne permettant pas de la lire
			Loggeur.log(e);
		}
		return null;
	}

	/**
	 * Strokes the border and then fills the background of rect; each part is skipped when its
	 * color is null; corners have a radius of 5 when rounded.
	 */
	protected void paint(com.lowagie.text.Document doc, PdfContentByte canvas, Rectangle2D rect,  ShapePaintConfiguration conf, boolean forceTransparency) {
		if(conf == null)
			return;

		canvas.saveState();

		if(forceTransparency) {
			PdfGState gstate = new PdfGState();
			gstate.setFillOpacity(getTransparency());
			gstate.setStrokeOpacity(getTransparency());
			canvas.setGState(gstate);
		}

		if(conf.getBorderColor() != null) {
			// dessin du contour
			if(conf.isRoundedRect())
				canvas.roundRectangle((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight(), 5f);
			else
				canvas.rectangle((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight());

			canvas.setColorStroke(conf.getBorderColor());
			canvas.setLineWidth(conf.getWidth());

			// Carries the AWT stroke's cap, dash pattern, join and miter limit over to the PDF
			// line settings.
			BasicStroke stroke = conf.getStroke();
			canvas.setLineCap(stroke.getEndCap());
			if(stroke.getDashArray() != null)
				canvas.setLineDash(stroke.getDashArray(), stroke.getDashPhase());
			else
				canvas.setLineDash(stroke.getDashPhase());

			canvas.setLineJoin(stroke.getLineJoin());
			canvas.setMiterLimit(stroke.getMiterLimit());

			canvas.stroke();
		}

		if(conf.getBgColor() != null) {
			if(conf.isRoundedRect())
				canvas.roundRectangle((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight(), 5f);
			else
				canvas.rectangle((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight());
			canvas.setColorFill(Color.white);
			canvas.setColorFill(conf.getBgColor());
			canvas.fill();
		}

		canvas.restoreState();
	}

	/**
	 * Builds a new font from the configuration each call; underline is added on top of the
	 * configured style bits; null gives the shared DEFAULT_FONT.
	 */
	public static com.lowagie.text.Font getFont(TextPaintConfiguration conf) {
		if(conf == null)
			return DEFAULT_FONT;
		com.lowagie.text.Font f = new com.lowagie.text.Font();
		f.setFamily(conf.getFontName());
		f.setSize(conf.getFontSize());
		f.setStyle(conf.getFontStyle());
		f.setColor(conf.getColor());
		if(conf.isUnderlined())
			f.setStyle(f.getStyle() + com.lowagie.text.Font.UNDERLINE);
		return f;
	}

	// x alignment: 1 left, 2 center, 3 right
	private int getXAlignement(TextPaintConfiguration conf) {
		// Null and unknown codes fall back to left alignment.
		if(conf == null)
			return Element.ALIGN_LEFT;
		switch (conf.getXAlignment()) {
		case 1: return Element.ALIGN_LEFT;
		case 3: return Element.ALIGN_RIGHT;
		case 2: return Element.ALIGN_CENTER;
		default:
			break;
		}
		return com.lowagie.text.Element.ALIGN_LEFT;
	}
	/**
	 * Anchor x matching the ColumnText alignment: left edge, right edge or midpoint; for x = 40
	 * and width 500, center gives 290.
	 */
	private float getLocationX(Rectangle2D rect, TextPaintConfiguration conf) {

		float l = (float)rect.getX();
		float r = (float)rect.getMaxX();

		if(conf == null)
			return l;

		switch (conf.getXAlignment()) {
		case 1: return l;
		case 3: return r;
		case 2: return l + (r - l) / 2f;
		default:
			break;
		}
		return l;
	}

	/**
	 * First baseline: for top, the rect top minus the first line's height; for bottom, the rect
	 * bottom; for center, mid-height, lowered by half a line for an odd count at 0° or 180°, so y
	 * = 20, h = 40 with 3 lines of 8 gives 36.
	 */
	private float getLocationY(Rectangle2D rect, TextPaintConfiguration conf, List<String> lines) {
		float  zero = (float)rect.getY();
		float height = (float) rect.getHeight();
		double rad = conf == null ? 0 : conf.getRotation();

		// hauteur de police
		com.lowagie.text.Font font = getFont(conf);
		float firstFontSize = lines.isEmpty() ? font.getSize() : getFontHeight(lines.get(0), font);

		// A null configuration is centered vertically.
		int yAlignment = conf == null ? 2 : conf.getYAlignment();
		// rotation, en pdf c'est anti horaire

		switch (yAlignment) {
		case 1:
			return zero + height - firstFontSize;
		case 3:
			return zero;
		case 2: {
				float centerFontSize = 0;
				if((rad == UtilDrawText.RotationEnum.ROT_0.getValue() || rad == UtilDrawText.RotationEnum.ROT_180.getValue())
					&&  (lines.size() % 2 != 0))
					centerFontSize = firstFontSize /2;
				return zero + height / 2 - centerFontSize;

			}
		default:
			break;
		}

		return zero;
	}
	/**
	 * Converts the radians to degrees with the sign flipped; the 0 case returns early.
	 */
	private float getRotation(com.lowagie.text.Document document, TextPaintConfiguration conf) {
		if(conf == null)
			return 0;

		double rad = conf.getRotation();
		if(rad == UtilDrawText.RotationEnum.ROT_0.getValue())
			return 0;

		return (float) -Math.toDegrees(rad);
	}

	/**
	 * Vertical gap kept between a band and its edges; getMarginIn is the extra inner padding used
	 * for text.
	 */
	public static final float getVMargin() {
		return 5;
	}
	public static final float getMarginIn() {
		return 2;
	}
	/**
	 * One opacity shared by the body fill, watermark text and body image; subclasses can override
	 * it.
	 */
	protected float getTransparency() {
		return 0.1f;
	}

	private static Rectangle2D getHeaderRect(com.lowagie.text.Document document) {
		return getHeaderRect(document, 0, 0, getVMargin());
	}

	/**
	 * Sits inside the top margin: y starts at document.top() + marginInV, and a top margin of 50
	 * with an inset of 5 gives a height of 40.
	 */
	protected static Rectangle2D getHeaderRect(com.lowagie.text.Document document, float marginLeft, float marginRight, float marginInV ) {
		return new Rectangle2D.Float(document.left() + marginLeft, document.top() + marginInV,
				(document.right() - document.left()) - marginLeft - marginRight ,
				(document.topMargin()) - marginInV * 2);
	}

	private static Rectangle2D getFooterRect(com.lowagie.text.Document document) {
		return getFooterRect(document, 0, 0, getVMargin());
	}

	public static Rectangle2D getFooterRect(com.lowagie.text.Document document, float margin) {
		return getFooterRect(document, margin, margin, margin);
	}

	/**
	 * Measured from the page bottom at 0: y = marginInV and height = bottomMargin - 2 × marginInV.
	 */
	public static Rectangle2D getFooterRect(com.lowagie.text.Document document, float marginLeft, float marginRight, float marginInV ) {
		return new Rectangle2D.Float(document.left() + marginLeft, marginInV,
				(document.right() - document.left()) - ((marginLeft + marginRight)) ,
				(document.bottomMargin() - 2*marginInV));
	}

	public static Rectangle2D getBodyRect(com.lowagie.text.Document document) {
		return getBodyRect(document, 0);
	}

	/**
	 * Content area between the margins, shrunk by marginIn on every side.
	 */
	private static Rectangle2D getBodyRect(com.lowagie.text.Document document, float marginIn) {
		return new Rectangle2D.Float(document.left() + marginIn, document.bottom() + marginIn,
				(document.right() - document.left()) - (2*marginIn),
				(document.top() - document.bottom()) - (2*marginIn));
	}


}
