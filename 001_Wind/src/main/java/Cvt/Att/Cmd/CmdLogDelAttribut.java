package Cvt.Att.Cmd;

import Cvt.Att.Attribut;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Collection;
import javax.swing.JOptionPane;

/**
 * Commande de suppression d'un attribut.
 */
public class CmdLogDelAttribut extends Command {

  /** Attribut à supprimer. */
  private Attribut _log = null;

  /** Commandes effectuées. */
  private CmdArray _cmds;

  private boolean _forceRemove = false;

  public CmdLogDelAttribut(final Document doc, final Attribut log) {
    super(doc);
    _log = log;
    _cmds = new CmdArray(doc);
  }

  /**
   * When true, users of the attribute lose their value without a confirmation dialog.
   */
  public void setForceRemoveDefines(final boolean forceRemove) {
    _forceRemove = forceRemove;
  }

  @Override
  public void firstdo() {
    // Copy taken before any value is removed, so the loops iterate a fixed list.
    final Collection<Logical> parentsUser = new ArrayList<>(_log.getParentUsers());

    // if there are logicals using this attribute and the forceRemove option is not active, ask for confirmation
    if (!_forceRemove && !parentsUser.isEmpty()) {
      final int ret = CmdLogModifierAttLinkedDataTypes.showMessage(null, _log, parentsUser);
      // Any answer other than 0 cancels; nothing has been changed yet.
      if (ret != JOptionPane.YES_OPTION) {
        withoutEffect = true;
        return;
      }
    }

    // remove the attribute value from each logical using it before deleting the attribute
    for (final Logical log : parentsUser) {
      // Each user's value is removed before the attribute itself, so no logical keeps a value for
      // a deleted attribute.
      final CmdLogChgAttVal cmdRemoveDefine = new CmdLogChgAttVal(_doc, log, _log, null);
      cmdRemoveDefine.firstdo();
      _cmds.add(cmdRemoveDefine);
    }
      
    final CmdLogDataDel cmd = new CmdLogDataDel(_doc, _doc.getLogicalManager(), _log);
    cmd.firstdo();
    _cmds.add(cmd);
  }

  @Override
  public void undo() {
    _cmds.undo();
  }

  @Override
  public void redo() {
    _cmds.redo();
  }

  @Override
  public boolean isUndoable() {
    return true;
  }

}
