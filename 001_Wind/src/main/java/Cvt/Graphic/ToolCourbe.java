package Cvt.Graphic;

import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.Command;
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
    public String getInfo(Graphics2D g) {
        Logical log = getLogical();
        return log instanceof CourbeControleur courbe && courbe.getTitle() != null ? courbe.getTitle() : "";
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        Rectangle2D area = new Rectangle2D.Double(_x, _y, _width, _height);
        g.setColor(Color.white);
        g.fill(area);
        Logical log = getLogical();
        CourbesStyle style = log instanceof CourbeControleur courbe ? courbe.getStyle() : null;
        JFreeChart chart = style == null ? null : style.getChart(getParentDoc(), (CourbeControleur) log);
        if (chart != null) {
            chart.draw(g, area);
        }
        g.setColor(Color.black);
        g.draw(area);
    }
}
