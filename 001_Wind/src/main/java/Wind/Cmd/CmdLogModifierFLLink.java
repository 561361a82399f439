/*
 * Changes a link's upstream or downstream formatted-logical end and rebuilds the cable drawn for
 * it. firstdo runs prepareFirstdo, which does the base setup and rejects a new end equal to the
 * other end. It then applies the change through myRedo and checks the data graph with
 * WDocVerifier.isCloseDAG, rolling the change back if that check fails. myRedo and myUndo both
 * call updateTool, so the drawn cable always follows the link's current source and destination.
 * getFLCompiler resolves the typed text to a logical by name among the cable data types.
 */
package Wind.Cmd;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Wind.Doc.WDataManager;
import Wind.Doc.WDoc;
import Wind.Doc.WDocVerifier;
import Wind.Log.Cable.WithCable;
import Wind.Tools.WToolCable;

import com.draririo.grif.messages.GRIFMessages;

import java.util.List;

public class CmdLogModifierFLLink extends CmdLogModifierFormatLogical{
    public CmdLogModifierFLLink(Document doc, Logical log, String key, FormatLogicals newVal) {
        super(doc, log, key, newVal);
    }

    public CmdLogModifierFLLink(Document doc, Logical log, String key, Logical logInFL) {
        super(doc, log, key, logInFL);
    }

    public CmdLogModifierFLLink(Document doc){
        super(doc);
    }

    @Override public String getXMLID() { return "Wind.Cmd.CmdLogModifierFLLink";}

    /**
     * The base change is applied first because updateTool reads the link's new source and
     * destination to decide what to draw.
     */
    @Override protected void myRedo() {
        super.myRedo();
        updateTool();
    }

    /**
     * After the base undo restores the old ends, the cable is rebuilt again so the drawing matches
     * them.
     */
    @Override protected void myUndo() {
        super.myUndo();
        updateTool();
    }

    /**
     * The steps run in a fixed order: prepare, apply, verify, then notify. If the DAG check fails,
     * the messages are shown and the change is undone. The command is then marked failed and
     * without effect, so none of the later notifications or refreshes happen.
     */
    @Override public void firstdo() {
        prepareFirstdo();
        if (withoutEffect) return;
        myRedo();
        GRIFMessages msgs = new GRIFMessages();
        if(! WDocVerifier.isCloseDAG((WDataManager) _mng, msgs)){
            GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentWindowFocusOwner(), msgs);
            myUndo();
            withoutEffect = true;
            _isFailed = true;
            return;
        }
        // Parents are notified and the document is marked modified only after the graph check has
        // passed.
        if (_updateData) _log.fireParentsUpdateData();
        if (_doc != null) _doc.setModified(true);
        refresh();
    }

    @Override protected void refresh() {
        WDoc doc = (WDoc) getDoc();
        // GPS positions are recomputed for the whole page, not only for this link.
        doc.getGPSComputer().reComputeAll(_page, true, true);
    }

    /**
     * Checks against the opposite end: setting "upstream" compares with the downstream node, and
     * any other key compares with the upstream node. For example, if downstream is node A and
     * upstream is set to A, a VERIFY_LOOP error is shown and the other commands are undone.
     * Nothing is checked when the new value or the other end has no first logical.
     */
    @Override protected void prepareFirstdo() {
        super.prepareFirstdo();
        FormatLogicals newFLVal = (FormatLogicals) _nVal;
        Logical nFLLogs = newFLVal == null ? null : newFLVal.getFirstLogical();
        if (nFLLogs == null) return;
        String otherKey = "upstream".equals(_key) ? "downstream" : "upstream";
        FormatLogicals otherFL = _log.getFLProperty(otherKey);
        Logical otherNode = otherFL == null ? null : otherFL.getFirstLogical();
        if (otherNode == null) return;
        if (otherNode == nFLLogs) {
            GRIFMessages msgs = new GRIFMessages();
            GRIFMessageLog.addLogicalError(msgs, _log, ResCvt.getString("VERIFY_LOOP"));
            GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentWindowFocusOwner(), msgs);
            undoOtherCmds();
            withoutEffect = true;
            _isFailed = true;
        }
    }

    @Override protected FormatLogsVerifyHelper getVerifyHelper() { return null;}
    /**
     * A null value compiles successfully. Otherwise the text is looked up by name in each cable
     * data type in turn, and the first match is compiled as a one-element list and parented to
     * this link. If no type matches, the method returns false.
     */
    @Override protected FormatLogsCompiler getFLCompiler() {
        return new FormatLogsCompiler() {
            @Override public boolean action(FormatLogicals lf) {
                if (lf == null ) return true;
                for (int type : WithCable.DATATYPES_WITH_CABLE) {
                    Logical log = _doc.getLogicalManager().findByName(type, lf.getFormatedText());
                    if (log != null) {
                        List<Logical> logs = List.of(log);
                        lf.compile(FormatLogicals.getCompiledString(logs), logs);
                        lf.setParent(_log);
                        return true;
                    }
                }
                return false;
            }
        };
    }
    /**
     * When either end is missing, the drawn cable is only removed. Otherwise any existing cable is
     * discarded and a new WToolCable is attached to both end graphics and registered with the
     * mediator.
     */
    private void updateTool(){
        LogLink link = (LogLink) _log;
        if (link.getSrc() == null || link.getDest() == null) {
            removeToolLink(link);
        } else {
            ToolNode srcGrph = (ToolNode) _doc.getMediator().getGraph(link.getSrc());
            ToolNode dstGrph = (ToolNode) _doc.getMediator().getGraph(link.getDest());
            ToolLink toolLink = (ToolLink) _doc.getMediator().getGraph(link);
            if (toolLink != null) removeToolLink(link);
            toolLink = new WToolCable();
            toolLink.setParentDoc(_doc);
            toolLink.setParentPage(_page);
            toolLink.setConnectAndAttach(srcGrph, dstGrph, true);
            _doc.getMediator().addConnect(toolLink, link);
            // The new cable is inserted at index 0 of the page's list, not appended at the end.
            _page.add(0, toolLink);
        }
    }
    /**
     * Takes the cable off the page and unregisters it from the mediator. Does nothing when the
     * link has no drawn cable.
     */
    private void removeToolLink(LogLink link){
        ToolLink toolLink = (ToolLink) _doc.getMediator().getGraph(link);
        if (toolLink != null) {
            _page.remove(toolLink);
            // Detach from both old ends. The kept ends get the new cable.
            if (toolLink.getSource() != null) toolLink.getSource().detach(toolLink);
            if (toolLink.getDestination() != null) toolLink.getDestination().detach(toolLink);
            _doc.getMediator().removeConnect(toolLink, link);
        }
    }
}
