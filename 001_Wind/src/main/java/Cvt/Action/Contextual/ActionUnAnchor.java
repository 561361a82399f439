/*
 * Contextual action that removes anchoring. It is shown only when every selected graphic
 * implements WithAnchor, and when triggered it runs a CmdGraphicsAnchor with setAnchor(false) and
 * registers it for undo.
 */
package Cvt.Action.Contextual;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Cmd.CmdGraphicsAnchor;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.WithAnchor;
import Cvt.Res.ResIcon;

import java.awt.event.ActionEvent;
import java.util.List;

public class ActionUnAnchor extends ContextualGrifAbstractAction  {

    public ActionUnAnchor() {
        super("MENU_TOOLS_UNANCHOR", ResIcon.getIcon("unanchor.gif"), null); 
    }

    @Override
    public void setSelection(List<ToolGraph> selection) {
        super.setSelection(selection);       
        updateAction();
    }
    
    @Override
    public void actionPerformed(Document doc,ActionEvent ae) {
        CmdGraphicsAnchor cmd= new CmdGraphicsAnchor(doc);
        cmd.setSelected(_selection);
        cmd.setAnchor(false);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }
    
    private void updateAction() {
        
        // The loop stops at the first graphic without WithAnchor. An empty selection skips the
        // loop and shows the item. Unlike ActionAnchor, isAnchor is not checked here.
        for (ToolGraph tg: _selection) {
            if (!(tg instanceof WithAnchor)) {
                setVisible(false);
                return;
            }
        }

        setVisible(true);
    }
}
