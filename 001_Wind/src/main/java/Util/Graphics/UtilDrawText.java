package Util.Graphics;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out and draws a text of several lines in a box: the box is the text's size plus a border
 * on each side, unless its width or height is forced. The lines are aligned in the box (x: 1 left,
 * 2 centre, 3 right; y: 1 top, 2 centre, 3 bottom), the box may be filled and outlined, and the
 * whole may be rotated around the box centre.
 */
public class UtilDrawText {

	/** Rotations of a text, in radians. */
	public enum RotationEnum {
		ROT_0(0), ROT_90(Math.PI / 2), ROT_180(Math.PI), ROT_270(3 * Math.PI / 2), ROT_315(7 * Math.PI / 4);

		private final double _value;

		RotationEnum(double value) {
			_value = value;
		}

		public double getValue() {
			return _value;
		}
	}

	private IRecupInfo info;
	private double x;
	private double y;
	/** Space between the text and the box, on each side. */
	private double border = 0;
	/** Extra space between two lines. */
	private double interLine = 0;
	private int xAlignment = 1;
	private int yAlignment = 1;
	private double rotation = 0;
	private Color bgColor;
	private Color borderColor;
	private boolean underlined;
	private boolean roundedRect;

	private double _forcedWidth = -1;
	private double _forcedHeight = -1;
	private double txtWidth;
	private double txtHeight;
	private final List<String> _lines = new ArrayList<>();
	private float _ascent;
	private float _lineHeight;

	public UtilDrawText() {
	}

	public UtilDrawText(IRecupInfo info) {
		this.info = info;
	}

	/** Copies the settings and the layout of src; the text stays the one of this text's own provider. */
	public void copy(UtilDrawText src) {
		x = src.x;
		y = src.y;
		border = src.border;
		interLine = src.interLine;
		xAlignment = src.xAlignment;
		yAlignment = src.yAlignment;
		rotation = src.rotation;
		bgColor = src.bgColor;
		borderColor = src.borderColor;
		underlined = src.underlined;
		roundedRect = src.roundedRect;
		_forcedWidth = src._forcedWidth;
		_forcedHeight = src._forcedHeight;
		txtWidth = src.txtWidth;
		txtHeight = src.txtHeight;
		_lines.clear();
		_lines.addAll(src._lines);
		_ascent = src._ascent;
		_lineHeight = src._lineHeight;
	}

	public void setCoord(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** The width of the box, whatever the text (0 or negative: computed from the text again). */
	public void forceWidth(double width) {
		_forcedWidth = width;
	}

	public void forceHeight(double height) {
		_forcedHeight = height;
	}

	public double getWidth() {
		return _forcedWidth > 0 ? _forcedWidth : txtWidth + 2 * border;
	}

	public double getHeight() {
		return _forcedHeight > 0 ? _forcedHeight : txtHeight + 2 * border;
	}

	public Rectangle2D getRectangle2D() {
		return new Rectangle2D.Double(x, y, getWidth(), getHeight());
	}

	public boolean isEmpty() {
		return _lines.isEmpty();
	}

	/** Lays out the text given by the info provider with the font of g. */
	public void computeDimension(Graphics2D g) {
		computeDimension(g, info == null ? "" : info.getInfo(g));
	}

	/** Lays out txt (its lines split at "\n") with the font of g. */
	public void computeDimension(Graphics2D g, String txt) {
		_lines.clear();
		FontMetrics fm = g.getFontMetrics();
		_ascent = fm.getAscent();
		_lineHeight = fm.getHeight();
		txtWidth = 0;
		if (txt != null && !txt.isEmpty()) {
			for (String line : txt.split("\n", -1)) {
				_lines.add(line);
				txtWidth = Math.max(txtWidth, fm.getStringBounds(line, g).getWidth());
			}
		}
		txtHeight = _lines.isEmpty() ? 0 : _lines.size() * _lineHeight + (_lines.size() - 1) * interLine;
	}

	/**
	 * txt broken into lines no wider than maxWidth (between words when possible), keeping only the
	 * lines that fit in maxHeight (borders included).
	 */
	public String computeTxtReturn(Graphics2D g, String txt, double maxWidth, double maxHeight) {
		if (txt == null)
			return "";
		FontMetrics fm = g.getFontMetrics();
		double width = maxWidth - 2 * border;
		double lineHeight = fm.getHeight() + interLine;
		int maxLines = (int) Math.max(1, Math.floor((maxHeight - 2 * border + interLine) / lineHeight));
		List<String> lines = new ArrayList<>();
		for (String para : txt.split("\n", -1)) {
			StringBuilder cur = new StringBuilder();
			for (String word : para.split("(?<= )")) {
				if (cur.length() > 0 && fm.stringWidth(cur + word) > width) {
					lines.add(cur.toString());
					cur.setLength(0);
				}
				// a word wider than the box is cut
				while (fm.stringWidth(cur + word) > width && word.length() > 1) {
					int n = word.length() - 1;
					while (n > 1 && fm.stringWidth(cur + word.substring(0, n)) > width)
						n--;
					lines.add(cur + word.substring(0, n));
					cur.setLength(0);
					word = word.substring(n);
				}
				cur.append(word);
			}
			lines.add(cur.toString());
		}
		if (lines.size() > maxLines)
			lines = lines.subList(0, maxLines);
		return String.join("\n", lines);
	}

	/** Draws the laid out text (with the font and colour of g). */
	public void draw(Graphics2D g) {
		draw(g, null, g.getColor());
	}

	/** Draws the laid out text in txtColor, on background when given (else on the box colour set). */
	public void draw(Graphics2D g, Color background, Color txtColor) {
		AffineTransform saved = g.getTransform();
		double w = getWidth();
		double h = getHeight();
		if (rotation != 0)
			g.rotate(rotation, x + w / 2, y + h / 2);
		Color bg = background != null ? background : bgColor;
		if (bg != null) {
			g.setColor(bg);
			fillBox(g, w, h);
		}
		if (borderColor != null) {
			g.setColor(borderColor);
			drawBox(g, w, h);
		}
		g.setColor(txtColor);
		double top = switch (yAlignment) {
			case 2 -> y + (h - txtHeight) / 2;
			case 3 -> y + h - border - txtHeight;
			default -> y + border;
		};
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < _lines.size(); i++) {
			String line = _lines.get(i);
			double lw = fm.getStringBounds(line, g).getWidth();
			double lx = switch (xAlignment) {
				case 2 -> x + (w - lw) / 2;
				case 3 -> x + w - border - lw;
				default -> x + border;
			};
			float base = (float) (top + i * (_lineHeight + interLine) + _ascent);
			g.drawString(line, (float) lx, base);
			if (underlined)
				g.draw(new java.awt.geom.Line2D.Double(lx, base + 1, lx + lw, base + 1));
		}
		g.setTransform(saved);
	}

	private void fillBox(Graphics2D g, double w, double h) {
		if (roundedRect)
			g.fill(new java.awt.geom.RoundRectangle2D.Double(x, y, w, h, 8, 8));
		else
			g.fill(new Rectangle2D.Double(x, y, w, h));
	}

	private void drawBox(Graphics2D g, double w, double h) {
		if (roundedRect)
			g.draw(new java.awt.geom.RoundRectangle2D.Double(x, y, w, h, 8, 8));
		else
			g.draw(new Rectangle2D.Double(x, y, w, h));
	}

	public void setInfo(IRecupInfo info) {
		this.info = info;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getBorder() {
		return border;
	}

	public void setBorder(double border) {
		this.border = border;
	}

	public double getInterline() {
		return interLine;
	}

	public void setInterLine(double interLine) {
		this.interLine = interLine;
	}

	public int getXAlignment() {
		return xAlignment;
	}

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

	public void setRotation(double rotation) {
		this.rotation = rotation;
	}

	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	public void setRoundedRect(boolean roundedRect) {
		this.roundedRect = roundedRect;
	}

	public double getTxtWidth() {
		return txtWidth;
	}

	public double getTxtHeight() {
		return txtHeight;
	}
}
