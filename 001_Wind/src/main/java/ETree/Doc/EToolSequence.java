/*
 * Sizes, positions, draws and describes one sequence node of a diagram, using the logical object
 * that the mediator links to this node. updateRessources works in one of two modes. A sequence
 * whose logical has a column gets its size from its text, an optional state icon and minimum-size
 * options. A sequence without a column is placed next to the destination node of its first RefLink
 * link. That method stores the mode in _isIntermediateSequence, which doDraw and getInfo read
 * later, so it must run before drawing or describing the node. Property edits go through an
 * undoable command.
 */
package ETree.Doc;

import Bool.Doc.BoolGetInfoUtils;
import Bool.ToolDecorationUtils;

import Cvt.ApplFrame;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.CvtIcon;

import ETree.Cmd.ECmdEditSequence;
import ETree.Res.ScenarioIcon;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.Icon;

/** class to manage a sequence */
public class EToolSequence extends EToolNode {
    ///////////////////////////////////////////////////
    ///////////////// Static field ////////////////////
    ///////////////////////////////////////////////////
    private boolean _isIntermediateSequence;
    /**
     * Offsets for placing an intermediate sequence. DX is an extra horizontal gap to the left of
     * the destination node, and DY is the drop below that node's vertical centre.
     */
    private static final int __INTERMEDIATE_DX = 5;
    private static final int __INTERMEDIATE_DY = 10;
    public static final String ID_XML = "seq";

    ///////////////////////////////////////////////////
    ///////////////// Construction ////////////////////
    ///////////////////////////////////////////////////
    public EToolSequence() {
        // Position and size start at zero and only get real values once updateRessources has run.
        initialize();
    }

    @Override
    public String getOptionKey() {
        return "Sequence";
    }

    ///////////////////////////////////////////////////
    ///////////// Application Command /////////////////
    ///////////////////////////////////////////////////
    /** initialize the object */
    @Override
    public void initialize() {
        super.initialize();
        _x = 0;
        _y = 0;
        _width = 0;
        _height = 0;
    }

    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    /**
     * A hidden sequence never reports a hit, and insideAlignBounds delegates here, so hidden
     * sequences are also left out of alignment checks.
     */
    public boolean inside(double x, double y) {
        if (getHidden()) {
            return false;
        }
        return super.inside(x, y);
    }

    @Override
    public boolean insideAlignBounds(double x, double y) {
        return inside(x, y);
    }

    @Override
    public void copy(ToolGraph src) {
        super.copy(src);
    }

    @Override
    public Object clone() {
        // The clone is built from a fresh instance and then filled through copy, which here only
        // runs the superclass copy.
        EToolSequence clone = new EToolSequence();
        clone.copy(this);
        return clone;
    }

    public Point2D getRealPtDst(ToolLink askingLink, Point2D _specPoint) {
        // Links always end at the middle of the left edge, whatever link or point is asked for.
        // For example, x=100, y=40 and height=20 give (100, 50).
        return new Point2D.Double(_x, _y + _height / 2);
    }

    /** return if sequence is intermediate or not */
    protected boolean isIntermediateSequence() {
        return _isIntermediateSequence;
    }

    public void updateRessources(Graphics2D g) {
        // Without a logical nothing is recomputed, and the intermediate flag keeps its previous
        // value.
        ELogSequence log = (ELogSequence) m_ParentDoc.getMediator().getLogical(this);

        if (log == null) {
            return;
        }

        if (g == null) {
            g = getViewGraphics();
        }

        // A missing column is the only test for the intermediate mode, and the flag set here is
        // cached for doDraw and getInfo.
        if (log.getColumn() == null) {
            // intermediate sequence
            _isIntermediateSequence = true;
            updateRessourceEToolSequenceIntermediaire(g, log);
        } else {
            // classical sequence
            _isIntermediateSequence = false;
            updateRessourceEToolSequence(g, log);
        }

        // The superclass update runs after this class has set its own geometry, and observers are
        // notified last.
        super.updateRessources(g);
        notifyObservers(1);
    }

    /** update ressources for classical sequence */
    protected void updateRessourceEToolSequence(Graphics2D g, ELogSequence log) {
        // A border colour on the first shape configuration gives the text a border of 2, otherwise
        // 0.
        boolean withOuline = (getShapePaintCfg(0).getBorderColor() != null);

        // text configuration
        TextPaintConfiguration fontCfg = getFontCfg(0);
        fontCfg.configureDrawText(_drawTxt);
        fontCfg.configureGraphics(g);

        _drawTxt.setBorder(withOuline ? 2 : 0);
        _drawTxt.setInterLine(1.0f);
        _drawTxt.computeDimension(g);
        CvtIcon ico = getIcon();
        int iconWidth = (ico == null) ? 0 : ico.getIconWidth();

        // dimension and position
        double minWidth = ((Long) getOption("Sequence", "Width")).doubleValue();
        double minHeight = ((Long) getOption("Sequence", "Height")).doubleValue();
        // The forced size is set to zero before the text size is read, and the final forced size
        // is applied only after _width and _height are known.
        _drawTxt.forceWidth(0);
        _drawTxt.forceHeight(0);
        _width = Math.max(minWidth, _drawTxt.getWidth() + iconWidth);
        _height = Math.max(minHeight, _drawTxt.getHeight());
        _drawTxt.forceWidth(_width - iconWidth);
        _drawTxt.forceHeight(_height);
        _drawTxt.setCoord(_x, _y);
    }

    /** update ressources for intermediate sequence */
    protected void updateRessourceEToolSequenceIntermediaire(Graphics2D g, ELogSequence log) {
        // An intermediate sequence gets its size from its text alone, with a border of 1 and its
        // own alignment, and never shows an icon.
        _drawTxt.setBorder(1);
        _drawTxt.setInterLine(1.0f);
        _drawTxt.setXAlignment(1);
        _drawTxt.setYAlignment(2);
        _drawTxt.computeDimension(g);

        // Gets link attached
        FormatLogicals fl = log.getFLProperty("RefLink");
        // When no link is attached, the method returns early, so _width, _height and the hidden
        // state keep their old values.
        if (fl == null || fl.getAttachedCount() == 0) {
            return;
        }

        ELogLink link = (ELogLink) fl.getFirstLogical();
        EToolLink toolLink = (EToolLink) m_ParentDoc.getMediator().getGraph(link);
        if (toolLink == null) {
            return;
        }

        EToolNode src = (EToolNode) toolLink.getSource();
        EToolNode dst = (EToolNode) toolLink.getDestination();

        // don't display intermediate sequence if source and destination of the attached link are hidden
        // else display it
        if (src.getHidden() && dst.getHidden()) {
            setHidden(true);
        } else {
            setHidden(false);
        }

        // update dimension and position
        _width = _drawTxt.getWidth();
        _height = _drawTxt.getHeight();
        // The right edge sits nodeAlign+5 to the left of the destination, and the top sits 10
        // below its centre. Example: dst x=200, y=100, height=40, nodeAlign=15 and width=60 give
        // the coordinates (120, 130).
        double nodeAlign = (Double) getOption("NodeBarrier", "Position");
        setCoord(dst.getX() - nodeAlign - __INTERMEDIATE_DX - _width,
                dst.getY() + dst.getHeight() / 2 + __INTERMEDIATE_DY);
        _drawTxt.setCoord(_x, _y);
    }

    /** Draws the sequence onto g. */
    public final void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        // Options are verified even for a hidden sequence, before the early return.
        VerifyOptions(g);
        if (getHidden()) {
            return;
        }

        // draw reference box
        getShapePaintCfg(0).drawAndFillShape(g, new Rectangle2D.Double(_x, _y, _width, _height), true);

        // draw icon
        if (!isIntermediateSequence()) {
            CvtIcon ico = getIcon();
            if (ico != null) {
                // The icon's bottom-right corner is aligned with the box's bottom-right corner.
                double x = _x + _width - ico.getIconWidth();
                double y = _y + _height - ico.getIconHeight();
                ToolDecorationUtils.drawIcon(g, ico, x, y);
            }
        }

        // draw text
        drawInfo(g, drawingInfo);

        // draw reference line
        if (isIntermediateSequence()) {
            // A black tick 10 pixels tall rises above the box, 10 pixels left of its right edge.
            // For a box at x=120 with width 60, it is drawn at x=170 from y up to y-10.
            double x = _x + _width - 10;
            double y0 = _y;
            double y1 = _y - 10;
            g.setColor(Color.BLACK);
            g.draw(new Line2D.Double(x, y0, x, y1));
        }
    }

    private static final int STATE_ICON_HEIGHT = 18;
    private static final int STATE_ICON_WIDTH = 18;

    /** Returns and set icon size */
    private CvtIcon getIcon() {
        // Gets the sequence parameters and the sequence state
        Mediator mediator = getParentDoc().getMediator();
        ELogSequence log = (ELogSequence) mediator.getLogical(this);
        StateCharacter chara = (StateCharacter) log.getProperty("Character");

        // Modifies the dimension of the state's icon
        CvtIcon ico = null;
        if (chara != null) {
            ico = chara.getIcon();

            if (ico != null) {
                ico.setIconWidth(STATE_ICON_WIDTH);
                ico.setIconHeight(STATE_ICON_HEIGHT);
            }
        }
        return ico;
    }

    /** Returns the information of this node. */
    public String getInfo(Graphics2D g2D, boolean forToolTip) {
        // Gets the logical and data necessary
        Mediator mediator = getParentDoc().getMediator();
        ELogSequence log = (ELogSequence) mediator.getLogical(this);
        if (log == null) {
            return "";
        }

        // Intermediate sequence text
        if (!forToolTip && isIntermediateSequence()) {
            return log.getExport();
        }

        // classical sequence
        StringBuilder sb = new StringBuilder(64);
        GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
        params.forToolTip = forToolTip;
        params.logical = log;

        // Formats the id and the name
        GetInfoUtils.appendID(sb, params);
        BoolGetInfoUtils.appendNameOrRef(sb, params);

        // Formats the desc
        GetInfoUtils.appendDesc(sb, params);

        // Formats the consequence
        if (((ViewOrToolTipOption) getOption("Sequence", "Consequence")).getValue(forToolTip)) {
            FormatLogicals fl = log.getFLProperty("Consequence");
            if (fl != null) {
                List<? extends Logical> conseq = fl.getAttachedLogicals();
                if (!conseq.isEmpty()) {
                    for (int i = 0; i < conseq.size(); i++) {
                        if (i > 0) {
                            sb.append(", ");
                        }
                        sb.append(conseq.get(i).getUserUnderstandableName());
                    }
                    sb.append("\n");
                }
            }
        }

        // Add the script items
        BoolGetInfoUtils.appendScriptItems(sb, params);

        return sb.toString();
    }

    /** Set new properties of this node */
    public void setProperties() {
        // The edit command is run once through firstdo and then put on the undo stack.
        ECmdEditSequence cmd = new ECmdEditSequence(getParentDoc(), this);
        cmd.firstdo();
        getParentDoc().addCommandUndo(cmd);
    }

    @Override
    protected String getXMLType() {
        return ID_XML;
    }

    public Icon getDisplayedIcon() {
        // The icon is square, with both sides set to the tool mode size.
        return new ScenarioIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize());
    }
}
