/*
 * Shows a JFreeChart built by the style of its CourbeControleur logical inside a box, 300 by 200
 * by default, on a white background with a black frame. Editing works on a clone of the controller
 * in a modal box. When the edit is accepted, an inline command copies the edited clone into the
 * live controller, and undo copies back a clone taken before the change.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.Command;
import Cvt.Courbe.BoxCourbeControleur;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbesStyle;
import Cvt.Document;
import Cvt.Logical.Logical;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.JFreeChart;

/**
 * A chart on the page: its logical (CourbeControleur) holds the curves and their style, which
 * makes the chart drawn in the box.
 */
public class ToolCourbe extends ToolDrawShape {

    public static final String OPTION_KEY = "Courbe";

    public ToolCourbe() {
        super();
        _width = 300;
        _height = 200;
    }

    @Override
    public Object clone() {
        ToolCourbe c = new ToolCourbe();
        c.copy(this);
        return c;
    }

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    protected String getXMLType() {
        return "courbe";
    }

    @Override
    protected Command getCreateCommand(Document doc) {
        return new CmdCreateLogicalUtil(doc, this);
    }

    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    /** Edits the name and the curves of the chart in its box, on a copy given back as one change. */
    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        // Only a CourbeControleur logical can be edited; any other logical, or none, opens no
        // dialog.
        if (!(getLogical() instanceof CourbeControleur ctrl)) {
            return;
        }
        // The dialog edits a clone, so a cancelled dialog leaves the live controller untouched.
        CourbeControleur edited = (CourbeControleur) ctrl.clone();
        if (!new BoxCourbeControleur(doc.getAppl().getCurrentModal(), doc, edited).DoModal()) {
            return;
        }
        // Taken after the dialog returns but before the command runs, so this snapshot still holds
        // the values from before the edit.
        CourbeControleur old = (CourbeControleur) ctrl.clone();
        Command cmd = new Command(doc) {
            @Override
            public void firstdo() {
                redo();
            }

            @Override
            public void redo() {
                set(edited);
            }

            @Override
            public void undo() {
                set(old);
            }

            // Each redo or undo copies a fresh clone of its source, so later changes to the
            // controller never alter the kept edited or old states; it then signals the data
            // change, repaints the graph's area and marks the document modified.
            private void set(CourbeControleur src) {
                ctrl.copy((CourbeControleur) src.clone());
                ctrl.fireCourbeDataChanged();
                addClipArea(ToolCourbe.this);
                _doc.setModified(true);
                refresh();
            }

            @Override
            public boolean isUndoable() {
                return true;
            }
        };
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    @Override
    public String getInfo(Graphics2D g) {
        Logical log = getLogical();
        // An empty string stands for any logical that is not a controller or has no title.
        return log instanceof CourbeControleur courbe && courbe.getTitle() != null ? courbe.getTitle() : "";
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        Rectangle2D area = new Rectangle2D.Double(_x, _y, _width, _height);
        g.setColor(Color.white);
        g.fill(area);
        Logical log = getLogical();
        CourbesStyle style = log instanceof CourbeControleur courbe ? courbe.getStyle() : null;
        // Without a style or a chart, only the white box and its frame are drawn.
        JFreeChart chart = style == null ? null : style.getChart(getParentDoc(), (CourbeControleur) log);
        if (chart != null) {
            chart.draw(g, area);
        }
        g.setColor(Color.black);
        g.draw(area);
    }
}
