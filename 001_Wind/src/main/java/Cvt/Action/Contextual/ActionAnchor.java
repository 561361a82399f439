/*
 * Contextual action that anchors the selected graphics. Each time the selection changes, it
 * decides whether to show itself and whether the command will open a box. When triggered, it
 * builds a CmdGraphicsAnchor with setAnchor(true) and the current showBox flag, runs it with
 * firstdo and registers it for undo on the document.
 */
package Cvt.Action.Contextual;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Cmd.CmdGraphicsAnchor;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.WithAnchor;
import Cvt.Graphic.WithAnchorRelative;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import java.awt.event.ActionEvent;
import java.util.List;

public class ActionAnchor extends ContextualGrifAbstractAction  {

    /**
     * Passed to the command through setShowBox; it is set true only when every selected graphic
     * implements WithAnchorRelative.
     */
    private boolean showBox=false;
    
    public ActionAnchor() {
        super("MENU_TOOLS_ANCHOR", ResIcon.getIcon("anchor.gif"), null);
    }
    
    @Override
    public void setSelection(List<ToolGraph> selection) {
        super.setSelection(selection);       
        updateAction();
    }
    
    public void actionPerformed(Document doc,ActionEvent ae) {
        CmdGraphicsAnchor cmd= new CmdGraphicsAnchor(doc);
        cmd.setAnchor(true);
        cmd.setShowBox(showBox);
        cmd.setSelected(_selection);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    private void updateAction() {
        // An empty selection satisfies each allMatch, so it takes the WithAnchorRelative branch
        // and shows the item with the " ..." title.
        boolean withAnchor=_selection.stream().allMatch(tg -> tg instanceof WithAnchor);
        if (!withAnchor) {
            setVisible(false);
            return;
        }
        boolean withAnchorRelative=_selection.stream().allMatch(tg -> tg instanceof WithAnchorRelative);
        if (withAnchorRelative) {
            showBox=true;
            // The " ..." suffix is added to the translated title here; the other visible branch
            // goes back to the plain key through setKeyName.
            setTitle(ResCvt.getString("MENU_TOOLS_ANCHOR")+" ..."); // $NON-NLS-1$
            setVisible(true);
        } else {
            // A mixed selection is hidden once every graphic already reports isAnchor.
            boolean allAnchored=_selection.stream().allMatch(ToolGraph::isAnchor);
            if (allAnchored) {
                setVisible(false);
            } else {
                showBox=false;
                setKeyName("MENU_TOOLS_ANCHOR");
                setVisible(true);
            }
        }
    }
}
