/*
 * Context menu for one logical. When editable it offers edit, duplicate and remove, and a logical
 * with failure data also gets export. Every action receives suppliers for the same document, a
 * one-element list holding the logical, and the document command register. Duplication is extended
 * so that a WithFailure logical's failure modes and preventive maintenances are cloned and
 * attached to the copy.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Action.DuplicateAction;
import Cvt.Util.LogicalRenamer;

import Util.Logging.Loggeur;

import Wind.Cmd.EditAction;
import Wind.Cmd.ExportAction;
import Wind.Cmd.WRemoveAction;
import Wind.Log.WithFailure;
import Wind.Ui.Component.WPopupMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

public class CardPanelPopupMenu extends WPopupMenu {
    private final Document doc;
    private final Logical log;
    private final boolean editable;

    public CardPanelPopupMenu(Appl appl, Document doc, Logical log, boolean editable) {
        super(appl);
        this.doc = doc;
        this.log = log;
        this.editable = editable;
        // Runs only after the fields are assigned, because doCreate reads editable and log.
        doCreate();
    }

    @Override
    public void doCreate() {
        if(editable) {
            add(new EditAction(() -> doc, () -> List.of(log), () -> CmdRegister.DOC_REGISTER));
            add(new DuplicateAction(() -> doc, () -> List.of(log), () -> CmdRegister.DOC_REGISTER) {
                @Override
                protected Logical clone(Logical logical, String newName, long nextId) {
                    return super.clone(logical, newName, nextId);
                }

                @Override
                protected Command getCreationCmd(Document doc, DataManager mng, Logical log) {
                    // For a WithFailure logical, the creation command and the two set clones go
                    // into one CmdArray with creation first, so the copy exists before its sets
                    // are attached to it.
                    Command cmdCreate = super.getCreationCmd(doc, mng, log);
                    if (log instanceof WithFailure) {
                        CmdArray cmds = new CmdArray(doc);
                        cmds.add(cmdCreate);
                        cmds.add(cloneLogSet(doc, mng, log, "failure_modes"));
                        cmds.add(cloneLogSet(doc, mng, log, "preventive_maintenances"));
                        return cmds;
                    }
                    return cmdCreate;
                }

                // Clones each logical listed under propKey on the given logical, then attaches all
                // the clones to that logical under the same key.
                private Command cloneLogSet(Document doc, DataManager mng, Logical log, String propKey) {
                    CmdArray cmds = new CmdArray(doc);
                    LogicalRenamer renamer = new LogicalRenamer(LogicalRenamer.RenamerType.AUTO);
                    Set<String> names = new HashSet<>();
                    List<Logical> pms = log.getLogicalsUsed(propKey, Logical.class);
                    List<Logical> newLogs = new ArrayList<>();
                    pms.forEach(pm -> {
                        // Ids are reserved before any command runs. For example, with a last id of
                        // 40, the third clone gets 40 + 1 + 2 = 43.
                        long nextId = mng.getLastID(pm.getDataType()) + 1 + newLogs.size();
                        String newName = renamer.getNewName(mng, pm, names);
                        Loggeur.log(Level.FINEST, "newName " + newName);
                        // Names given out earlier in this batch are remembered and passed to the
                        // renamer for the next item.
                        names.add(newName);
                        Logical cl = clone(pm, newName, nextId);
                        CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, cl, true);
                        cmds.add(cmdAdd);
                        newLogs.add(cl);
                    });
                    // The attach command follows all the add commands. For an empty list, this
                    // attach command is the only one in the array.
                    FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(newLogs, log);
                    CmdLogModifierFormatLogical cmdAttach = new CmdLogModifierFormatLogical(doc, log, propKey, fl);
                    cmds.add(cmdAttach);
                    return cmds;
                }

            });
            add(new WRemoveAction(() -> doc, () -> List.of(log), () -> CmdRegister.DOC_REGISTER));
        }
        // Export is offered whether or not the menu is editable.
        if(log instanceof WithFailure) {
            add(new ExportAction(() -> doc, () -> List.of(log), () -> CmdRegister.DOC_REGISTER));
        }
    }

}
