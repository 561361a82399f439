/*
 * Menu action that copies display size settings onto the selected graphics by running a
 * CmdGraphCopyFont with setAskForReference(true), then registering it for undo.
 */
package Cvt.Action.Contextual;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Cmd.CmdGraphCopyFont;
import Cvt.Document;
import Cvt.Res.ResIcon;

import java.awt.event.ActionEvent;

public class ActionCopyDisplaySize extends ContextualGrifAbstractAction  {

    public ActionCopyDisplaySize() {
        super("MENU_EDIT_COPY_DISPLAY_SIZE_SETTINGS", ResIcon.getIcon("DUPLICATE_FONT"), null); 
    }

    public void actionPerformed(Document doc,ActionEvent ae) {
        // A null or empty selection returns early, so no command is built or added to the undo
        // list.
        if ((_selection==null) || (_selection.isEmpty())) return;
        
        CmdGraphCopyFont cmd= new CmdGraphCopyFont(doc);
        cmd.setSelected(_selection);
        cmd.setAskForReference(true);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }
}
