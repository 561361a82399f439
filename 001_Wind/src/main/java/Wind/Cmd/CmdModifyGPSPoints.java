/*
 * Replaces a cable's "points" list property, keeping the previous list for undo. The first
 * constructor derives the new points from the drawn cable by converting each screen point to
 * longitude and latitude. The second takes an explicit list instead. Undo and redo set the list
 * and then recompute the page's GPS positions.
 */
package Wind.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.LinkPoint;

import Util.Bean.CvtPoint;

import Wind.Doc.WDoc;
import Wind.GPS.GPSComputer;
import Wind.Log.Cable.WLogCable;
import Wind.Tools.WToolCable;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Cmd that modify the points of a cable gps link
 */
public class CmdModifyGPSPoints extends Command {

    private final WToolCable toolCable;
    private   WLogCable      log;

    /**
     * Captured in firstdo just before the first change is made.
     */
    private List<CvtPoint> oldPts;
    private List<CvtPoint> newPts;

    /**
     * CmdModifyGPSPoints constructor.
     * @param doc the document
     * @param toolCable the cable
     */
    public CmdModifyGPSPoints(Document doc, WToolCable toolCable) {
        super(doc);
        this.toolCable = toolCable;
        // The logical is resolved through the mediator. If none is found, firstdo has no effect.
        this.log = (WLogCable) doc.getMediator().getLogical(toolCable);
    }

    public CmdModifyGPSPoints(Document doc, WLogCable logCable, List<CvtPoint> newPts) {
        super(doc);
        this.toolCable = (WToolCable) doc.getMediator().getGraph(logCable);
        this.log = logCable;
        this.newPts = newPts;
    }

    @Override
    public void firstdo() {
        WDoc doc = (WDoc) getDoc();
        // The command has no effect when there is no logical or the drawn cable is not on a page.
        if ((log == null) || (toolCable.getParentPage() == null)) {
            withoutEffect = true;
        } else {
            oldPts = log.getLstProperty("points", CvtPoint.class);
            if (newPts == null) {
                GPSComputer gps = doc.getGPSComputer();
                newPts = new ArrayList<>();
                // Conversion stops at the first point with no GPS result. For example, four points
                // with an unconvertible third point yield a two-point list.
                for (int i = 0; i < toolCable.getPoints().size(); i++) {
                    LinkPoint pt = (LinkPoint) toolCable.getPoints().get(i);
                    Point2D gpsPt = gps.convertToLonLat(pt.x, pt.y, toolCable.getParentPage());
                    if (gpsPt == null) {
                        break;
                    }
                    newPts.add(new CvtPoint(gpsPt));
                }
            }
            // The first run applies the change through redo.
            redo();
        }
    }

    @Override
    public void undo() {
        log.setProperty("points", oldPts);
        WDoc doc = (WDoc) getDoc();
        // The page is recomputed so that drawn positions follow the restored list.
        doc.getGPSComputer().reComputeAll(_page, true,false);

    }

    @Override
    public void redo() {
        log.setProperty("points", newPts);
        WDoc doc = (WDoc) getDoc();
        doc.getGPSComputer().reComputeAll(_page, true,false);
    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
