/*
 * Holds the settings of a drawn text and carries them to where they are used. configureGraphics
 * puts the font and colour on a Graphics2D, and configureDrawText hands the layout settings to a
 * UtilDrawText. toString and valueOf turn the whole into one line of twelve fields separated by
 * ';', which writeXML stores as an attribute. copy and clone duplicate every field, the copies
 * sharing the same Color objects.
 */
package Util.Graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.Objects;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

/**
 * How a text is drawn: font, colour, underline, alignment in its box (x: 1 left, 2 centre,
 * 3 right; y: 1 top, 2 centre, 3 bottom), rotation (radians), and the box's background and
 * border colours (null: none).
 */
public class TextPaintConfiguration implements Cloneable {

	/**
	 * These defaults give black, plain, 11-point SansSerif text aligned top-left, unrotated, with
	 * no box colours.
	 */
	private Color color = Color.BLACK;
	private String fontName = "SansSerif";
	private boolean bold = false;
	private boolean italic = false;
	private int fontSize = 11;
	private boolean underlined = false;
	private int xAlignment = 1;
	private int yAlignment = 1;
	private double rotation = 0;
	/**
	 * bgColor and borderColor stay null (no fill, no outline) unless set; null is written as an
	 * empty field in the text form.
	 */
	private Color bgColor;
	private Color borderColor;
	/**
	 * Rounded corners of the box; UtilDrawText draws them with an arc of 8.
	 */
	private boolean roundedRect = false;

	public TextPaintConfiguration() {
	}

	public TextPaintConfiguration(Color color, String fontName, boolean bold, boolean italic, int fontSize) {
		this.color = color;
		this.fontName = fontName;
		this.bold = bold;
		this.italic = italic;
		this.fontSize = fontSize;
	}

	/** Font.PLAIN, BOLD and/or ITALIC. */
	public int getFontStyle() {
		// The style bits are ORed: bold and italic give Font.BOLD | Font.ITALIC (1 | 2 = 3),
		// neither gives Font.PLAIN (0).
		return (bold ? Font.BOLD : Font.PLAIN) | (italic ? Font.ITALIC : Font.PLAIN);
	}

	public Font getFont() {
		// A new Font is built on each call from the name, style and size.
		return new Font(fontName, getFontStyle(), fontSize);
	}

	/** Takes the name, size and style of font. */
	public void setFont(Font font) {
		// The family, not the font's full name, is kept; the style comes back as the bold and
		// italic flags.
		fontName = font.getFamily();
		fontSize = font.getSize();
		bold = font.isBold();
		italic = font.isItalic();
	}

	public void setFont(String fontName, int fontSize, boolean bold, boolean italic) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
	}

	/** Takes all the settings of src. */
	public void copy(TextPaintConfiguration src) {
		color = src.color;
		fontName = src.fontName;
		bold = src.bold;
		italic = src.italic;
		fontSize = src.fontSize;
		underlined = src.underlined;
		xAlignment = src.xAlignment;
		yAlignment = src.yAlignment;
		rotation = src.rotation;
		bgColor = src.bgColor;
		borderColor = src.borderColor;
		roundedRect = src.roundedRect;
	}

	/** Written as &lt;textconf id="id" value="toString()"/&gt;. */
	public void writeXML(IndentWriter out, int id) throws IOException {
		out.write("<textconf");
		// The whole configuration goes into the single value attribute, as the toString line that
		// valueOf reads back.
		XMLUtils.writePropertyXML(out, "id", id);
		XMLUtils.writePropertyXML(out, "value", toString());
		out.write("/>");
	}

	/** "rgb;fontName;bold;italic;size;underlined;xAlign;yAlign;rotation;bgRgb;borderRgb;rounded" (colours empty when none) */
	@Override
	public String toString() {
		// Example: black, SansSerif, bold, size 11, the rest default gives
		// "-16777216;SansSerif;true;false;11;false;1;1;0.0;;;false"; colours are the signed ARGB
		// ints of getRGB.
		return rgb(color) + ";" + fontName + ";" + bold + ";" + italic + ";" + fontSize + ";" + underlined + ";" + xAlignment + ";"
				+ yAlignment + ";" + rotation + ";" + rgb(bgColor) + ";" + rgb(borderColor) + ";" + roundedRect;
	}

	/** Reads the text made by toString. */
	public static TextPaintConfiguration valueOf(String str) {
		// The limit -1 keeps empty fields, including any at the end; fewer than twelve fields
		// throw ArrayIndexOutOfBoundsException, and a bad number throws NumberFormatException.
		String[] f = str.split(";", -1);
		// parseBoolean gives false for any text but "true" in any case, so a malformed flag reads
		// as false rather than failing.
		TextPaintConfiguration conf = new TextPaintConfiguration(color(f[0]), f[1], Boolean.parseBoolean(f[2]), Boolean.parseBoolean(f[3]),
				Integer.parseInt(f[4].trim()));
		conf.underlined = Boolean.parseBoolean(f[5]);
		conf.xAlignment = Integer.parseInt(f[6].trim());
		conf.yAlignment = Integer.parseInt(f[7].trim());
		conf.rotation = Double.parseDouble(f[8]);
		conf.bgColor = color(f[9]);
		conf.borderColor = color(f[10]);
		conf.roundedRect = Boolean.parseBoolean(f[11]);
		return conf;
	}

	private static String rgb(Color c) {
		return c == null ? "" : Integer.toString(c.getRGB());
	}

	private static Color color(String s) {
		// hasAlpha true keeps the alpha byte that getRGB wrote, so a translucent colour reads back
		// translucent; an empty field gives null (no colour).
		return s.isEmpty() ? null : new Color(Integer.parseInt(s), true);
	}

	/** Sets the font and colour of g. */
	public void configureGraphics(Graphics2D g) {
		g.setFont(getFont());
		// Only font and colour go on g; alignment, rotation and box reach the text through
		// configureDrawText.
		g.setColor(color);
	}

	/** Gives the layout settings (alignment, rotation, box) to txt. */
	public void configureDrawText(UtilDrawText txt) {
		// Font and colour are not passed here; UtilDrawText measures and draws with those of the
		// graphics set by configureGraphics.
		txt.setXAlignment(xAlignment);
		txt.setYAlignment(yAlignment);
		txt.setRotation(rotation);
		txt.setBgColor(bgColor);
		txt.setBorderColor(borderColor);
		txt.setUnderlined(underlined);
		txt.setRoundedRect(roundedRect);
	}

	@Override
	public TextPaintConfiguration clone() {
		try {
			// super.clone copies the fields one by one; colours and the font name are immutable,
			// so the two copies sharing them stay independent.
			return (TextPaintConfiguration) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen as the class implements Cloneable; rethrown unchecked so clone needs
			// no throws clause.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Double.compare makes NaN equal to NaN and 0.0 differ from -0.0.
		return obj instanceof TextPaintConfiguration o && Objects.equals(color, o.color) && Objects.equals(fontName, o.fontName)
				&& bold == o.bold && italic == o.italic && fontSize == o.fontSize && underlined == o.underlined
				&& xAlignment == o.xAlignment && yAlignment == o.yAlignment && Double.compare(rotation, o.rotation) == 0
				&& Objects.equals(bgColor, o.bgColor) && Objects.equals(borderColor, o.borderColor) && roundedRect == o.roundedRect;
	}

	@Override
	public int hashCode() {
		// The hash uses a subset of the fields that equals compares, so equal configurations still
		// get equal hashes.
		return Objects.hash(color, fontName, bold, italic, fontSize, xAlignment, yAlignment, rotation);
	}

	public Color getColor() {
		return color;
	}

	/**
	 * Returns this so calls can be chained, like setFontBold and setFontItalic; the other setters
	 * return nothing.
	 */
	public TextPaintConfiguration setColor(Color color) {
		this.color = color;
		return this;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public TextPaintConfiguration setFontBold(boolean bold) {
		this.bold = bold;
		return this;
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public TextPaintConfiguration setFontItalic(boolean italic) {
		this.italic = italic;
		return this;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public boolean isUnderlined() {
		return underlined;
	}

	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	public int getXAlignment() {
		return xAlignment;
	}

	/**
	 * No range check: a value other than 1, 2 or 3 is stored and written as given, and
	 * UtilDrawText treats it as left alignment (top for yAlignment).
	 */
	public void setXAlignment(int xAlignment) {
		this.xAlignment = xAlignment;
	}

	public int getYAlignment() {
		return yAlignment;
	}

	public void setYAlignment(int yAlignment) {
		this.yAlignment = yAlignment;
	}

	public double getRotation() {
		return rotation;
	}

	/**
	 * Radians, stored as given and not reduced, so equals tells 0 from 2π.
	 */
	public void setRotation(double rotation) {
		this.rotation = rotation;
	}

	public Color getBgColor() {
		return bgColor;
	}

	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public boolean isRoundedRect() {
		return roundedRect;
	}

	public void setRoundedRect(boolean roundedRect) {
		this.roundedRect = roundedRect;
	}
}
