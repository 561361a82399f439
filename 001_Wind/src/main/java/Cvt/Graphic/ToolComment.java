/*
 * Draws a comment box whose height grows to fit the Desc property of its logical, laid out as text
 * forced to the box width. Editing reads the current text through getInfo, asks for a new one and
 * records the change as an undoable command. Before the base class finishes its own layout,
 * updateRessources sizes the box from the text.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.TextPaintConfiguration;
import Util.Swing.CvtOptionPane;

import java.awt.Graphics2D;

/**
 * A comment of the page: a box showing the text (Desc) of its logical, wrapped to the width of
 * the box. Editing it changes the text.
 */
public class ToolComment extends ToolDrawShape {

    public static final String OPTION_KEY = "Comment";

    @Override
    public Object clone() {
        ToolComment c = new ToolComment();
        c.copy(this);
        return c;
    }

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    protected String getXMLType() {
        return "comment";
    }

    @Override
    protected Command getCreateCommand(Document doc) {
        return new CmdCreateLogicalUtil(doc, this);
    }

    @Override
    public String getInfo(Graphics2D g) {
        Logical log = getLogical();
        // A missing logical or Desc property gives an empty text, so drawing and the edit dialog
        // never see null.
        Object desc = log == null ? null : log.getProperty("Desc");
        return desc == null ? "" : desc.toString();
    }

    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    /** Asks the new text of the comment. */
    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        Logical log = getLogical();
        if (doc == null || log == null) {
            return;
        }
        String txt = CvtOptionPane.showInputDialog(doc.getAppl().getCurrentModal(), ResCvt.getString("GLOBAL_COMMENT"), getInfo(null));
        // Null means the dialog was cancelled: nothing changes and no undo entry is added.
        if (txt == null) {
            return;
        }
        CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, "Desc", txt);
        // The command is applied once here and only then pushed on the undo stack, so undo starts
        // from the new text.
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    @Override
    public void updateRessources(Graphics2D g) {
        _drawTxt.forceWidth(_width);
        _drawTxt.setBorder(2);
        // When no graphics is given, the view's graphics is used to measure the text, but only
        // when the comment sits in a document and page.
        if (g == null && getParentDoc() != null && getParentPage() != null) {
            g = getViewGraphics();
        }
        if (g != null) {
            computeDrawInfoDimension(g);
        }
        // The box never shrinks below the text: a 50 high box holding 80 high wrapped text becomes
        // 80 high, while a taller box keeps its height.
        _height = Math.max(_height, _drawTxt.getHeight());
        _drawTxt.setCoord(_x, _y);
        super.updateRessources(g);
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        ShapePaintConfiguration shape = getShapePaintCfg(BASE_CONFIG_ID);
        shape.configureGraphic(g);
        shape.drawAndFillRectangle(g, _x, _y, _width, _height, true);
        TextPaintConfiguration font = getFontCfg(BASE_CONFIG_ID);
        font.configureGraphics(g);
        // The text is drawn after the filled rectangle so the fill does not cover it.
        _drawTxt.draw(g, null, font.getColor());
    }
}
