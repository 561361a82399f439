/*
 * Snaps the node-side end of every attached cable to the node's longitude and latitude. Each cable
 * gets its own CmdModifyGPSPoints, which runs at once. The child commands are collected in one
 * CmdArray, so undo and redo replay them as a group.
 */
package Wind.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.LogLink;

import Util.Bean.CvtPoint;

import Wind.Log.Cable.WLogCable;
import Wind.Log.WLogNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A command moving the end point of each link of a node to the GPS position of the node
 */
public class CmdModifyGPSLinkPoints extends  Command {

    private final WLogNode log;

    /**
     * Holds the child commands already executed by firstdo; undo and redo only delegate to it.
     */
    private final CmdArray cmds;

    public CmdModifyGPSLinkPoints(Document doc, WLogNode node) {
        super(doc);
        this.log=node;
        this.cmds = new CmdArray(doc);
    }

    @Override
    public void firstdo() {
        // A missing coordinate reads as NaN, and the replaced point then carries NaN.
        double lon = log.getFloatProperty("long",Double.NaN);
        double lat = log.getFloatProperty("lat",Double.NaN);
        Iterator<LogLink> i=log.linkIterator();
        while (i.hasNext()) {
            WLogCable cur = (WLogCable) i.next();
            List<CvtPoint> pts = cur.getLstProperty("points", CvtPoint.class);
            // Cables without points are skipped. Each link is cast to WLogCable.
            if ((pts != null) && !pts.isEmpty()) {
                CvtPoint pt = new CvtPoint(lon, lat);
                List<CvtPoint> newPts = new ArrayList<>(pts);
                // The source end maps to the first point and any other end to the last. For a
                // three-point cable whose destination is this node, index 2 is replaced in a copy
                // of the list.
                if (cur.getSrc() == log) {
                    newPts.set(0, pt);
                } else {
                    newPts.set((pts.size() - 1), pt);
                }
                CmdModifyGPSPoints cmd = new CmdModifyGPSPoints(_doc, cur, newPts);
                cmd.firstdo();
                cmds.add(cmd);
            }
        }
    }

    @Override public void undo() {
        cmds.undo();
    }
    @Override public void redo(){
        cmds.redo();
    }
    @Override public boolean isUndoable()   {return true;}
}
