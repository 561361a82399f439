/*
 * Opens the edit form of an existing logical as a dialog and registers the edit command on the
 * given register only when the user saves.
 */
package Wind.Cmd;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logical.Logical;

public class JComboLogModifierFLEditAction implements JComboLogModifierFL.EditAction{

  @Override
  public void edit(Document doc, CmdRegister cmdRegister, Logical log) {
    if (doc == null) return;

    final CmdEditLogForm cmdEditLogForm = new CmdEditLogForm(doc, log);
    cmdEditLogForm.setDisplayFormAsDialog(true);
    cmdEditLogForm.setSaveAction(() -> {
      cmdRegister.addCommandUndo(doc, cmdEditLogForm);
    });
    cmdEditLogForm.firstdo();
  }
}
