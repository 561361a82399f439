/*
 * Builds a report in an XWPFDocument by appending paragraphs at its end in call order; the table
 * of contents is the exception, placed after a given paragraph. Headings go through
 * writeParagraphe, which bumps per-level counters, records the indented title text in _titles and
 * sets the outline level that the TOC field reads. refreshSomaire later copies _titles into that
 * field as placeholder text, so it only shows the titles written before it runs. Titled tables and
 * all charts call writeParagraphe first. Raster pictures and SVG drawings converted to PNG both
 * pass through insertPicture, which shrinks anything wider than the page.
 */
package Util.Export.Word;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Exception.GrifRuntimeException;
import Util.Export.TableWriter;

import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.poi.util.Units;
import org.apache.poi.xddf.usermodel.PresetColor;
import org.apache.poi.xddf.usermodel.PresetLineDash;
import org.apache.poi.xddf.usermodel.XDDFColor;
import org.apache.poi.xddf.usermodel.XDDFLineProperties;
import org.apache.poi.xddf.usermodel.XDDFPresetLineDash;
import org.apache.poi.xddf.usermodel.XDDFShapeProperties;
import org.apache.poi.xddf.usermodel.XDDFSolidFillProperties;
import org.apache.poi.xddf.usermodel.chart.AxisCrosses;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.LegendPosition;
import org.apache.poi.xddf.usermodel.chart.MarkerStyle;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFLineChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFPieChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFChart;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;

/**
 * Writes the report of a model into a Word document: cover page, table of contents, titles
 * (numbered when asked), texts, tables, charts (pie, time series) and pictures.
 */
public class WordWriter {

	/** Levels of the titles. */
	public enum TitleLevel {
		/**
		 * Each level gives its outline depth (1 to 3, also the number of its Heading style) and
		 * its font size in points.
		 */
		LEVEL_1(1, 16), LEVEL_2(2, 14), LEVEL_3(3, 12);

		private final int _level;
		private final int _size;

		TitleLevel(int level, int size) {
			_level = level;
			_size = size;
		}

		public int getLevel() {
			return _level;
		}
	}

	/** A series of a chart: bar (first constructor) or line. */
	public static class SeriesData {
		final String name;
		final boolean rightAxis;
		final List<Double> values;
		final Color color;
		/**
		 * bar chooses the chart group. smooth, marker, dashed, lineWidth and rightAxis are read
		 * only for line series; bars always use the left axis.
		 */
		final boolean bar;
		final boolean smooth;
		final MarkerStyle marker;
		final boolean dashed;
		final double lineWidth;

		/** A bar series. */
		public SeriesData(String name, boolean rightAxis, List<Double> values, Color color) {
			// Bar defaults: no smoothing, no marker, a solid line of width 1.0; only the name,
			// values and colour matter for a bar.
			this(name, rightAxis, values, color, true, false, MarkerStyle.NONE, false, 1.0);
		}

		/** A line series. */
		public SeriesData(String name, boolean rightAxis, List<Double> values, Color color, boolean smooth, MarkerStyle marker,
				boolean dashed, double lineWidth) {
			this(name, rightAxis, values, color, false, smooth, marker, dashed, lineWidth);
		}

		private SeriesData(String name, boolean rightAxis, List<Double> values, Color color, boolean bar, boolean smooth,
				MarkerStyle marker, boolean dashed, double lineWidth) {
			this.name = name;
			this.rightAxis = rightAxis;
			this.values = values;
			this.color = color;
			this.bar = bar;
			this.smooth = smooth;
			this.marker = marker;
			this.dashed = dashed;
			this.lineWidth = lineWidth;
		}
	}

	/**
	 * Chart size in centimetres, converted to EMU in createChart.
	 */
	private static final int CHART_WIDTH = 15;
	private static final int CHART_HEIGHT = 9;
	/**
	 * Widest picture in pixels; insertPicture scales wider pictures down to this width.
	 */
	private static final int PAGE_WIDTH_PX = 620;

	private final XWPFDocument _doc;
	private boolean _titleNumbering = false;
	/**
	 * One counter per TitleLevel, at index level - 1; a title resets the counters of all deeper
	 * levels.
	 */
	private final int[] _titleCounters = new int[TitleLevel.values().length];
	/**
	 * When null, format falls back to toString.
	 */
	private DigitsFormater _df;
	/** The table of contents (null when none) and the titles written, indented by level. */
	private XWPFParagraph _toc;
	/**
	 * Filled by writeParagraphe and read by refreshSomaire; nothing here clears it.
	 */
	private final List<String> _titles = new ArrayList<>();

	public WordWriter(XWPFDocument doc) {
		_doc = doc;
	}

	public void enableTitleNumbering(boolean enable) {
		_titleNumbering = enable;
	}

	/** Numbers of the tables and charts (null: as their text). */
	public void setDigitsFormater(DigitsFormater df) {
		_df = df;
	}

	/**
	 * null gives an empty text. Number and CvtNumber values go through _df as a double when a
	 * formatter is set; anything else prints with toString.
	 */
	private String format(Object v) {
		if (v == null)
			return "";
		if (_df != null && (v instanceof Number || v instanceof CvtNumber))
			return _df.formatValue(CvtNumber.getDoubleValue(v));
		return v.toString();
	}

	/** The title alone on the first page (below the template's content when withTemplate). */
	public XWPFParagraph insertCoverPage(String title, boolean withTemplate) {
		XWPFParagraph p = _doc.createParagraph();
		p.setAlignment(ParagraphAlignment.CENTER);
		// Spacing is in twentieths of a point: 4000 pushes the title well down an empty page,
		// while 600 keeps it close under the template's content.
		p.setSpacingBefore(withTemplate ? 600 : 4000);
		XWPFRun run = p.createRun();
		run.setBold(true);
		run.setFontSize(26);
		run.setText(title);
		// The break goes in a run of the title paragraph itself, so whatever follows starts on the
		// next page.
		insertPageBreakAfter(p);
		return p;
	}

	/** A table of contents (of the titles) after the paragraph; Word fills it on opening. */
	public XWPFParagraph insertSommaire(XWPFParagraph after, String title) {
		// With no anchor paragraph, the heading is appended at the end of the document.
		XWPFParagraph head = after == null ? _doc.createParagraph() : createParagraphAfter(after);
		XWPFRun run = head.createRun();
		run.setBold(true);
		run.setFontSize(TitleLevel.LEVEL_1._size);
		run.setText(title);
		XWPFParagraph toc = createParagraphAfter(head);
		var fld = toc.getCTP().addNewFldSimple();
		fld.setInstr("TOC \\o \"1-3\" \\h \\z \\u");
		// Marking the field dirty, together with enforceUpdateFields, asks Word to rebuild it when
		// the document opens.
		fld.setDirty(true);
		_doc.enforceUpdateFields();
		// Kept for refreshSomaire; a second call replaces the reference.
		_toc = toc;
		return toc;
	}

	private XWPFParagraph createParagraphAfter(XWPFParagraph p) {
		var cursor = p.getCTP().newCursor();
		// If p has a following sibling, the cursor now sits on it and the new paragraph goes
		// before it, right after p; if p is last, a paragraph is appended at the end.
		XWPFParagraph next = cursor.toNextSibling() ? _doc.insertNewParagraph(cursor) : _doc.createParagraph();
		// The XmlCursor is disposed here to release it.
		cursor.dispose();
		return next;
	}

	/** Writes the titles written so far in the table of contents (Word adds the pages on opening). */
	public void refreshSomaire() {
		// There is nothing to do without a table of contents, or when its field is gone.
		if (_toc == null || _toc.getCTP().sizeOfFldSimpleArray() == 0)
			return;
		var fld = _toc.getCTP().getFldSimpleArray(0);
		// Old placeholder runs are removed first, so repeated calls do not duplicate the titles.
		while (fld.sizeOfRArray() > 0)
			fld.removeR(0);
		for (int i = 0; i < _titles.size(); i++) {
			var r = fld.addNewR();
			// Each title after the first starts on a new line inside the field.
			if (i > 0)
				r.addNewBr();
			r.addNewT().setStringValue(_titles.get(i));
		}
	}

	public void insertPageBreakAfter(XWPFParagraph p) {
		p.createRun().addBreak(org.apache.poi.xwpf.usermodel.BreakType.PAGE);
	}

	public void insertPageBreak() {
		insertPageBreakAfter(_doc.createParagraph());
	}

	/** A title of the level (numbered "1.2." when numbering is on). */
	public XWPFParagraph writeParagraphe(String title, TitleLevel level) {
		// Example with numbering on: LEVEL_1, LEVEL_2, LEVEL_2 give counters [1,0,0], [1,1,0],
		// then [1,2,0], so the third title reads "1.2. title". A later LEVEL_1 gives [2,0,0] and
		// "2. title".
		int idx = level._level - 1;
		_titleCounters[idx]++;
		for (int i = idx + 1; i < _titleCounters.length; i++)
			_titleCounters[i] = 0;
		StringBuilder text = new StringBuilder();
		if (_titleNumbering) {
			for (int i = 0; i <= idx; i++)
				text.append(_titleCounters[i]).append('.');
			text.append(' ');
		}
		text.append(title);
		// Recorded with four spaces per level below the first, for the placeholder table of
		// contents, whether or not numbering is on.
		_titles.add("    ".repeat(idx) + text);
		XWPFParagraph p = _doc.createParagraph();
		p.setStyle("Heading" + level._level);
		CTPPr ppr = p.getCTP().isSetPPr() ? p.getCTP().getPPr() : p.getCTP().addNewPPr();
		(ppr.isSetOutlineLvl() ? ppr.getOutlineLvl() : ppr.addNewOutlineLvl()).setVal(BigInteger.valueOf(idx));
		// Twentieths of a point: 12 pt before the title and 6 pt after it.
		p.setSpacingBefore(240);
		p.setSpacingAfter(120);
		XWPFRun run = p.createRun();
		run.setBold(true);
		run.setFontSize(level._size);
		run.setText(text.toString());
		return p;
	}

	/** An empty line. */
	public void writeLineGape() {
		_doc.createParagraph();
	}

	public void insertLineText(String text) {
		writeLines(_doc.createParagraph(), text);
	}

	public void insertLineTextWithBullet(String text, String bullet) {
		XWPFParagraph p = _doc.createParagraph();
		// Indented 360 twentieths of a point; the bullet is plain text placed before the line.
		p.setIndentationLeft(360);
		writeLines(p, bullet + " " + text);
	}

	private static void writeLines(XWPFParagraph p, String text) {
		XWPFRun run = p.createRun();
		// The -1 limit keeps trailing empty lines, so "a\n" writes "a", a break, then an empty
		// text. A null text writes one empty run.
		String[] lines = (text == null ? "" : text).split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0)
				run.addBreak();
			// Each line is added as a new text after the previous break, in the same run.
			run.setText(lines[i]);
		}
	}

	/** A titled table (the intro text below the title when given). */
	public void writeTable(String title, String intro, TableModel model, boolean transpose, TitleLevel level) {
		// The title and the intro are both optional; the title is numbered and listed like any
		// heading.
		if (title != null)
			writeParagraphe(title, level);
		if (intro != null)
			insertLineText(intro);
		TableModel m = TableWriter.oriented(model, transpose);
		// One extra row holds the column names. At least one column is created, so a model with no
		// columns still yields a table, which then stays empty.
		XWPFTable table = _doc.createTable(m.getRowCount() + 1, Math.max(1, m.getColumnCount()));
		table.setWidth("100%");
		for (int c = 0; c < m.getColumnCount(); c++)
			setCell(table.getRow(0).getCell(c), m.getColumnName(c), true);
		for (int r = 0; r < m.getRowCount(); r++) {
			XWPFTableRow row = table.getRow(r + 1);
			for (int c = 0; c < m.getColumnCount(); c++)
				setCell(row.getCell(c), format(m.getValueAt(r, c)), false);
		}
	}

	/** The table as shown. */
	public void writeTable(String title, String intro, JTable table, boolean transpose, TitleLevel level) {
		// viewModel gives the renderers' XLS export text.
		writeTable(title, intro, TableWriter.viewModel(table), transpose, level);
	}

	private static void setCell(XWPFTableCell cell, String text, boolean header) {
		// A new cell holds one empty paragraph, and the text is added as a run in it.
		XWPFParagraph p = cell.getParagraphs().get(0);
		XWPFRun run = p.createRun();
		run.setFontSize(9);
		run.setBold(header);
		run.setText(text == null ? "" : text);
		if (header)
			cell.setColor("DDDDDD");
	}

	private XWPFChart createChart(String title) throws Exception {
		// The chart is anchored in a run of a new paragraph at the end of the document.
		XWPFChart chart = _doc.createChart(_doc.createParagraph().createRun(), CHART_WIDTH * Units.EMU_PER_CENTIMETER,
				CHART_HEIGHT * Units.EMU_PER_CENTIMETER);
		if (title != null) {
			chart.setTitleText(title);
			chart.setTitleOverlay(false);
		}
		chart.getOrAddLegend().setPosition(LegendPosition.BOTTOM);
		return chart;
	}

	private static XDDFColor color(Color c) {
		// A null colour gives preset gray; otherwise the RGB components become three bytes, and
		// alpha is dropped.
		return c == null ? XDDFColor.from(PresetColor.GRAY) : XDDFColor.from(new byte[] { (byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue() });
	}

	/** A pie chart of the values (titled at the level), the label of each key given by label. */
	public <T> void insertChartPie(Map<T, Double> serie, Function<T, String> label, List<Color> colors, String title, TitleLevel level,
			boolean withTitleInChart) throws Exception {
		// The title is always written as a heading, but appears inside the chart only when
		// withTitleInChart is set.
		writeParagraphe(title, level);
		List<String> labels = new ArrayList<>();
		List<Double> values = new ArrayList<>();
		// Labels and values keep the map's iteration order. That order sets the slice order and
		// which colour goes to which slice.
		serie.forEach((k, v) -> {
			labels.add(label.apply(k));
			values.add(v);
		});
		XWPFChart chart = createChart(withTitleInChart ? title : null);
		XDDFDataSource<String> cat = XDDFDataSourcesFactory.fromArray(labels.toArray(new String[0]));
		XDDFNumericalDataSource<Double> val = XDDFDataSourcesFactory.fromArray(values.toArray(new Double[0]));
		XDDFPieChartData data = (XDDFPieChartData) chart.createData(ChartTypes.PIE, null, null);
		// Each slice gets its own colour, and the entries of colors replace the defaults for the
		// first slices.
		data.setVaryColors(true);
		XDDFChartData.Series s = data.addSeries(cat, val);
		s.setTitle(title, null);
		if (colors != null)
			for (int i = 0; i < labels.size() && i < colors.size(); i++)
				s.getDataPoint(i).setFillProperties(new XDDFSolidFillProperties(color(colors.get(i))));
		chart.plot(data);
	}

	/**
	 * A chart of series over the categories (bars and lines; the series on the right axis are drawn
	 * against a second axis), titled at the level.
	 */
	public void insertChartTimeSeries(List<String> categories, List<SeriesData> series, String title, String xAxisTitle, String yAxisTitle,
			String rightAxisTitle, TitleLevel level) throws Exception {
		writeParagraphe(title, level);
		// There is no title inside the chart, because the heading above carries it.
		XWPFChart chart = createChart(null);
		XDDFDataSource<String> cat = XDDFDataSourcesFactory.fromArray(categories.toArray(new String[0]));
		XDDFCategoryAxis bottom = chart.createCategoryAxis(AxisPosition.BOTTOM);
		if (xAxisTitle != null)
			bottom.setTitle(xAxisTitle);
		XDDFValueAxis left = chart.createValueAxis(AxisPosition.LEFT);
		// The left value axis crosses the category axis at zero.
		left.setCrosses(AxisCrosses.AUTO_ZERO);
		if (yAxisTitle != null)
			left.setTitle(yAxisTitle);
		// Each group is created with its first series, so a chart holds at most one bar group, one
		// left line group and one right line group.
		XDDFBarChartData bars = null;
		XDDFLineChartData lines = null;
		XDDFLineChartData rightLines = null;
		for (SeriesData sd : series) {
			// Each series' values pair with the categories by index.
			XDDFNumericalDataSource<Double> val = XDDFDataSourcesFactory.fromArray(sd.values.toArray(new Double[0]));
			XDDFShapeProperties props = new XDDFShapeProperties();
			if (sd.bar) {
				if (bars == null) {
					bars = (XDDFBarChartData) chart.createData(ChartTypes.BAR, bottom, left);
					bars.setBarDirection(BarDirection.COL);
				}
				XDDFChartData.Series s = bars.addSeries(cat, val);
				s.setTitle(sd.name, null);
				props.setFillProperties(new XDDFSolidFillProperties(color(sd.color)));
				s.setShapeProperties(props);
				continue;
			}
			XDDFLineChartData target;
			if (sd.rightAxis) {
				if (rightLines == null) {
					// A second, hidden category axis carries the right value axis, and crossing at
					// MAX puts that axis on the right edge.
					XDDFCategoryAxis bottom2 = chart.createCategoryAxis(AxisPosition.BOTTOM);
					bottom2.setVisible(false);
					XDDFValueAxis right = chart.createValueAxis(AxisPosition.RIGHT);
					right.setCrosses(AxisCrosses.MAX);
					if (rightAxisTitle != null)
						right.setTitle(rightAxisTitle);
					// The two new axes cross each other, so this line group plots against them and
					// not against the left axis.
					bottom2.crossAxis(right);
					right.crossAxis(bottom2);
					rightLines = (XDDFLineChartData) chart.createData(ChartTypes.LINE, bottom2, right);
				}
				target = rightLines;
			} else {
				if (lines == null)
					lines = (XDDFLineChartData) chart.createData(ChartTypes.LINE, bottom, left);
				target = lines;
			}
			XDDFLineChartData.Series s = (XDDFLineChartData.Series) target.addSeries(cat, val);
			s.setTitle(sd.name, null);
			s.setSmooth(sd.smooth);
			// A null marker means no marker.
			s.setMarkerStyle(sd.marker == null ? MarkerStyle.NONE : sd.marker);
			XDDFLineProperties line = new XDDFLineProperties();
			// The line colour is set as a solid fill of the line properties.
			line.setFillProperties(new XDDFSolidFillProperties(color(sd.color)));
			line.setWidth(sd.lineWidth);
			if (sd.dashed)
				line.setPresetDash(new XDDFPresetLineDash(PresetLineDash.DASH));
			props.setLineProperties(line);
			s.setShapeProperties(props);
		}
		// Groups are plotted in this fixed order, whatever the order of the series.
		if (bars != null)
			chart.plot(bars);
		if (lines != null)
			chart.plot(lines);
		if (rightLines != null)
			chart.plot(rightLines);
	}

	/** A picture (the page width at most), centred when asked. */
	public void insertBufferedImage(BufferedImage image, String format, String name, int width, int height, boolean center) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// ImageIO.write returns false when no writer handles the image in that format.
			if (!ImageIO.write(image, format, out))
				throw new IllegalArgumentException("No image writer for this image in format " + format);
			// The picture is named with name plus the format as its extension.
			insertPicture(new ByteArrayInputStream(out.toByteArray()), pictureType(format), name + "." + format, width, height, center);
		} catch (Exception e) {
			// Any failure, including the one above, is rethrown unchecked.
			throw new GrifRuntimeException(e);
		}
	}

	private static int pictureType(String format) {
		if ("png".equalsIgnoreCase(format))
			return Document.PICTURE_TYPE_PNG;
		if ("gif".equalsIgnoreCase(format))
			return Document.PICTURE_TYPE_GIF;
		if ("bmp".equalsIgnoreCase(format))
			return Document.PICTURE_TYPE_BMP;
		if ("tif".equalsIgnoreCase(format) || "tiff".equalsIgnoreCase(format))
			return Document.PICTURE_TYPE_TIFF;
		// Any other format, "jpg" and "jpeg" included, is declared as JPEG.
		return Document.PICTURE_TYPE_JPEG;
	}

	/** An SVG drawing (read from the transferable, as text), drawn as a picture. */
	public void insertSVG(Transferable svg, int width, int height, boolean center) throws Exception {
		// Only the first offered flavour is read; its data may be a stream, bytes, or anything
		// else taken as UTF-8 text.
		Object data = svg.getTransferData(svg.getTransferDataFlavors()[0]);
		byte[] bytes;
		if (data instanceof InputStream in)
			bytes = in.readAllBytes();
		else if (data instanceof byte[] b)
			bytes = b;
		else
			bytes = String.valueOf(data).getBytes(StandardCharsets.UTF_8);
		PNGTranscoder t = new PNGTranscoder();
		// The PNG is rendered at twice the requested width, and the transcoder derives its height
		// from the drawing's proportions. The picture is still displayed at the given width and
		// height.
		t.addTranscodingHint(PNGTranscoder.KEY_WIDTH, (float) width * 2);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		t.transcode(new TranscoderInput(new ByteArrayInputStream(bytes)), new TranscoderOutput(png));
		insertPicture(new ByteArrayInputStream(png.toByteArray()), Document.PICTURE_TYPE_PNG, "drawing.png", width, height, center);
	}

	private void insertPicture(InputStream in, int type, String name, int width, int height, boolean center) throws Exception {
		// Example: a width of 1240 gives scale 0.5, so a 1240 x 800 picture is placed at 620 x 400
		// pixels; narrower pictures keep their size.
		double scale = width > PAGE_WIDTH_PX ? (double) PAGE_WIDTH_PX / width : 1;
		XWPFParagraph p = _doc.createParagraph();
		if (center)
			p.setAlignment(ParagraphAlignment.CENTER);
		// Pixel sizes are converted to EMU.
		p.createRun().addPicture(in, type, name, Units.pixelToEMU((int) (width * scale)), Units.pixelToEMU((int) (height * scale)));
	}
}
