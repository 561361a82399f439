/*
 * Remove action for logicals, with two special cases. A LogSet is removed by deleting its children
 * and then the set's own data. A logical with a template is first detached from the template's
 * "Logicals" property and then deleted. A logical that has a graphic tool in the mediator is
 * deleted through a clipboard tool deletion, and any other logical through direct data deletion.
 * When the action is built from an edit panel, the panel's table model is notified after each
 * action.
 */
package Wind.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogSet;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.TableLog.Action.RemoveAction;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;

import Wind.Log.WithTemplate;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class WRemoveAction extends RemoveAction {

  /**
   * Null when the action is built from suppliers, in which case no table refresh happens.
   */
  private final Supplier<ModelTableLogDocListener> modelTableLogSupplier;

  public WRemoveAction(PanelEditLog panelEditLogWithUsers) {
    super(panelEditLogWithUsers);
    modelTableLogSupplier = panelEditLogWithUsers::getModel;
  }

  public WRemoveAction(Supplier<Document> documentSupplier, Supplier<List<Logical>> selectionSupplier, Supplier<CmdRegister> cmdRegisterSupplier) {
    super(documentSupplier, selectionSupplier, cmdRegisterSupplier );
    modelTableLogSupplier = null;
  }

  @Override
  protected boolean withDeleteDetails(List<Logical> logicals) {
    // Only the first logical decides. An empty list, a LogSet or a templated logical gives false.
    if (logicals.isEmpty()) return false;

    final Logical log = logicals.get(0);
    if (log instanceof LogSet) return false;
    if (log instanceof WithTemplate) return false;

    return true;
  }

  @Override
  protected Function<Logical, Command> getSpecialRemoverCmd() {
    return log -> {
      Document doc = log.getDoc();
      if (log instanceof LogSet) {
        LogSet logSet = (LogSet) log;

        CmdArray cmds = new CmdArray(doc);
        // Every child of the set is deleted before the set's own data, which is the last command
        // in the array.
        final Collection<Logical> withTemplates = logSet.getLogChildren(Logical.class);
        cmds.add(getDeleteCmds(doc, withTemplates.toArray(new Logical[0])));

        final CmdLogDataDel cmdLogDataDel = new WCmdLogDataDel(doc, doc.getLogicalManager(), log);
        cmds.add(cmdLogDataDel);
        return cmds;
      } else if (log instanceof WithTemplate) {
        WithTemplate withTemplate = (WithTemplate) log;
        final Logical template = withTemplate.getTemplate();
        // A templated logical without a template falls through to null, as any other logical does.
        if (template != null) {
          CmdArray cmds = new CmdArray(doc);
          final CmdAttachLogToTemplate cmdAttachLogToTemplate =
              new CmdAttachLogToTemplate(doc, template, "Logicals", log, "template");
          // The detach flag makes the command remove the logical from the template instead of
          // adding it. The detach runs before the deletion.
          cmdAttachLogToTemplate.setDetach(true);
          cmds.add(cmdAttachLogToTemplate);
          cmds.add(getDeleteCmds(doc, log));
          return cmds;
        }
      }
      return null;
    };
  }

  /**
   * Splits the logs in two. Those with a graphic tool are deleted together through a single
   * clipboard tool deletion, which comes first in the array. Each remaining log gets its own data
   * deletion. With no logs the array stays empty.
   */
  protected Command getDeleteCmds(Document doc, Logical... logs) {

    final Collection<ToolGraph> tgsDelete = new ArrayList<>();
    final Collection<Logical> logsDelete = new ArrayList<>();

    final Mediator med = doc.getMediator();

    for (Logical log: logs) {
      ToolGraph tg = med.getGraph(log);
      if (tg != null) {
        tgsDelete.add(tg);
      } else {
        logsDelete.add(log);
      }
    }

    CmdArray cmds = new CmdArray(doc);

    if (!tgsDelete.isEmpty()) {
      CmdClipboardDelete cmd = new WCmdClipboardDeleteTools(doc, tgsDelete);
      cmds.add(cmd);
    }

    logsDelete.forEach(logToDelete -> {
      final CmdLogDataDel cmdDelete = new WCmdLogDataDel(doc, doc.getLogicalManager(), logToDelete);
      cmds.add(cmdDelete);
    });
    return cmds;
  }

  @Override
  protected void actionPerformed(Component parent, Document doc, List<Logical> logicals) {
    super.actionPerformed(parent, doc, logicals);
    // The table model is told its data changed only after the base removal has run.
    if (modelTableLogSupplier != null)
      modelTableLogSupplier.get().fireTableDataChanged();
  }
}
