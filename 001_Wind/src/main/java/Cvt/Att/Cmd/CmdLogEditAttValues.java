/*
 * Gathers the selected logicals, replacing each one that wraps a delegate with its delegate, and
 * keeps only the attributes whose linked data types cover every data type in that selection. A
 * shared dialog edits their values. If the dialog is cancelled, the commands gathered so far are
 * undone and the command is marked without effect. Otherwise CmdLogChgAttVal.changeAttValue adds
 * the change commands for each logical to one CmdArray, which undo and redo replay.
 */
package Cvt.Att.Cmd;

import Cvt.Att.Attribut;
import Cvt.Att.Box.BoxEditAttValues;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Command managing attribut values for input selection logicals.
 */
public class CmdLogEditAttValues extends AbstractContextualCommand {

  /** Commandes effectuées. */
  private final CmdArray cmds;

  public CmdLogEditAttValues(final Document doc) {
    super(doc);
    cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo() {
    final List<Logical> logs = getSelectedLogs();
    // Sets drop duplicates, so a logical reached both directly and through a delegate is edited
    // only once.
    final Set<Logical> trueLogs = new HashSet<>();

    final Set<Integer> dataTypes = new HashSet<>();

    for (final Logical log : logs) {
      if (log instanceof WithLogDelegate) {
        final Logical deleg = ((WithLogDelegate) log).getLogDelegate();
        trueLogs.add(deleg);
        dataTypes.add(deleg.getDataType());
      } else {
        trueLogs.add(log);
        dataTypes.add(log.getDataType());
      }
    }

    final Set<Attribut> attSet = new HashSet<>();
    final DataManager mng = _doc.getLogicalManager();
    // 108: attribute type
    for (final Iterator<? extends Logical> it = mng.iterator(DataTypes.ATTRIBUT); it.hasNext();) {
      final Attribut attribut = (Attribut) it.next();
      // An attribute linked to data types {A, B} is offered for a selection whose types are {A},
      // but not for {A, C}.
      if (new HashSet<>(attribut.getLinkedDataTypes()).containsAll(dataTypes)) {
        attSet.add(attribut);
      }
    }

    final BoxEditAttValues dlgAtt = getDlg(_doc);

    dlgAtt.init(mng, cmds, trueLogs, attSet);
    // The dialog receives cmds, so any commands it recorded are rolled back when it returns false.
    if (!dlgAtt.DoModal()) {
      cmds.undo();
      withoutEffect = true;
      return;
    }

    // établit la liste des attributs à modifier
    final Map<Attribut, Object> newValues = dlgAtt.getPanel().getValues();
    final Map<Attribut, Boolean> untouchedAttr = dlgAtt.getPanel().getMapUntouchedAttr();

    for (final Logical log : trueLogs) {
      // changeAttValue stops at the first failing change for one logical, and its result is
      // ignored here, so the loop goes on with the next logical.
      CmdLogChgAttVal.changeAttValue(log, newValues, untouchedAttr, cmds);
    }
  }

  @Override
  public void undo() {
    cmds.undo();
  }

  @Override
  public void redo() {
    cmds.redo();
  }

  @Override
  public boolean isUndoable() {
    return true;
  }

  // On garde le dialogue en mémoire, recréé si le code de rafraîchissement change.
  protected static BoxEditAttValues dlg = null;

  protected static int codeRefresh = -1;

  protected static BoxEditAttValues getDlg(final Document doc) {
    // The dialog is built on first use, since codeRefresh starts at -1. It is rebuilt whenever the
    // application's refresh code differs from the stored one.
    if (dlg == null || doc.getAppl().getCodeRefresh() != codeRefresh) {
      dlg = new BoxEditAttValues(doc.getAppl().getFrame());
      codeRefresh = doc.getAppl().getCodeRefresh();
    }
    return dlg;
  }
}
