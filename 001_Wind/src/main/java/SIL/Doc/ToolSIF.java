package SIL.Doc;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolNodeRect;
import Cvt.Logical.Logical;

import SIL.Ihm.SSIFArchitecturePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * Graphic of a safety function on a page: a box with the chain of its three parts (sensors, logic
 * solvers, actuators), each with its number of channels and its configuration, and the name of the
 * function under it.
 */
public class ToolSIF extends ToolNodeRect {

	public static final String OPTION_KEY = "SIF";
	private static final double PART_WIDTH = 110;
	private static final double HEIGHT = 60;
	private static final double GAP = 20;

	@Override
	public Object clone() {
		ToolSIF clone = new ToolSIF();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType() {
		return "toolsif";
	}

	@Override
	protected double getRectWidth() {
		return 3 * PART_WIDTH + 4 * GAP;
	}

	@Override
	protected double getRectHeight() {
		return HEIGHT + 2 * GAP;
	}

	@Override
	protected Dimension2D getObervedIconDimension() {
		return new Dimension(0, 0);
	}

	public SSIF getSIF() {
		Logical log = getLogical();
		return log instanceof SSIF sif ? sif : null;
	}

	/** The box of the architecture of the function. */
	@Override
	public void setProperties() {
		SSIFArchitecturePanel.edit(this, getSIF());
	}

	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		return getLogInfo(getSIF(), forToolTip);
	}

	/** The box, then a box for each part with its name and configuration, joined by arrows. */
	@Override
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		super.doDraw(g, drawingInfo);
		SSIF sif = getSIF();
		FontMetrics fm = g.getFontMetrics();
		Color old = g.getColor();
		g.setColor(Color.BLACK);
		double x = m_alignBounds.getX() + GAP;
		double y = m_alignBounds.getY() + GAP;
		for (SPart.PartID id : SPart.PartID.values()) {
			Rectangle2D box = new Rectangle2D.Double(x, y, PART_WIDTH, HEIGHT);
			g.draw(box);
			SPart part = sif == null ? null : sif.getPart(id, false);
			String config = part == null ? "" : part.getReference() != null ? "= " + part.getReference().getSif().getExport()
					: part.getTrueSonsCount() + " ch. " + part.getConfiguration();
			drawCentered(g, fm, id.getDesc(), box, -fm.getHeight() / 2.0);
			drawCentered(g, fm, config, box, fm.getHeight() / 2.0);
			if (id != SPart.PartID.ACTUATORS) {
				double ay = y + HEIGHT / 2;
				g.drawLine((int) (x + PART_WIDTH), (int) ay, (int) (x + PART_WIDTH + GAP), (int) ay);
				g.drawLine((int) (x + PART_WIDTH + GAP - 5), (int) ay - 4, (int) (x + PART_WIDTH + GAP), (int) ay);
				g.drawLine((int) (x + PART_WIDTH + GAP - 5), (int) ay + 4, (int) (x + PART_WIDTH + GAP), (int) ay);
			}
			x += PART_WIDTH + GAP;
		}
		g.setColor(old);
	}

	private static void drawCentered(Graphics2D g, FontMetrics fm, String text, Rectangle2D box, double dy) {
		String txt = text;
		while (txt.length() > 3 && fm.stringWidth(txt) > box.getWidth() - 4) {
			txt = txt.substring(0, txt.length() - 2);
		}
		g.drawString(txt, (float) (box.getCenterX() - fm.stringWidth(txt) / 2.0), (float) (box.getCenterY() + dy + fm.getAscent() / 2.0));
	}
}
