/*
 * Shows, in a table, the failure-mode logicals attached under one property of the edited log, and
 * lets the user create new ones in place. Adding a row runs three commands in a fixed order:
 * create the logical, reattach the property's full child list with the new one appended, then open
 * its edit form as a dialog. Cancelling the dialog undoes the first two as a group. Saving refuses
 * more than 18 attached logicals, then defers to the base class for per-row checks and undo
 * registration. Columns whose property is in hiddenProp are removed from the table.
 */
package Wind.Ui.Forms.Modifiers;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogSetUtils;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Util.Exception.DialogException;

import Wind.Cmd.CmdCreateLogForm;
import Wind.Cmd.CmdEditLogForm;
import Wind.Log.WLogFailureMode;
import Wind.Ui.Tables.Delegate.WModelTableLogFromDefine;
import Wind.Ui.Tables.PanelEdit.WPanelEditCriticalFailure;

import java.util.List;
import java.util.Set;

import javax.swing.RowFilter;

/**
 * Table of failure modes attached to one property of the edited log. Saving is refused when more
 * than 18 are attached.
 */
public class WCriticalFailureLogSetModifier extends WPanelLogModifier {
    /**
     * Defaults to an empty immutable set, so the one-argument constructor leaves column visibility
     * entirely to the model.
     */
    private Set<String> hiddenProp = Set.of();
    private final Integer parentDataType;

    public WCriticalFailureLogSetModifier(String property) {
        this.setProperty(property);
        // With no parent type given, -1 is what reaches the edit panel.
        parentDataType = -1;
    }

    public WCriticalFailureLogSetModifier(String property, Set<String> hiddenProp, Integer parentDataType) {
        this.hiddenProp = hiddenProp;
        this.parentDataType = parentDataType;
        this.setProperty(property);
    }

    @Override
    protected PanelEditLogWithUsers createPanelEditLogWithUsers() {
        return new WPanelEditCriticalFailure(Appl.getAppl(), parentDataType) {

            @Override
            protected boolean withAddActionDependancy() {
                return false;
            }

            @Override
            protected void createCtrlLog() {
                super.createCtrlLog();
                // With no edited log, every row passes; otherwise a row passes only if the edited
                // log is its parent user under this property. Every row must be a WLogFailureMode,
                // or the cast throws.
                getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {
                    @Override
                    public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {
                        final WLogFailureMode log = (WLogFailureMode) entry.getModel().getLogical(entry.getIdentifier());
                        return WCriticalFailureLogSetModifier.this._log == null || log.hasParentUser(WCriticalFailureLogSetModifier.this._log, WCriticalFailureLogSetModifier.this.getProperty());
                    }
                });
            }

            @Override
            public Command createLog(Document doc, Logical log) {
                final CmdArray cmds = new CmdArray(doc);
                final CmdCreateLogForm cmd = new CmdCreateLogForm(doc, log);
                // The creation is run immediately so that getLogical returns the new logical
                // before it is attached below.
                cmd.firstdo();
                cmds.add(cmd);
                final Logical cf = cmd.getLogical();
                {
                    // The current children are fetched and the new logical is appended after them.
                    // The whole list is then set back on the property, so existing attachments are
                    // kept.
                    final List<Logical> logs = LogSetUtils.getLogChildren(WCriticalFailureLogSetModifier.this._log, WCriticalFailureLogSetModifier.this.getProperty());
                    logs.add(cf);
                    final FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(logs, WCriticalFailureLogSetModifier.this._log);
                    final CmdLogModifierFormatLogical cmdAttach = new CmdLogModifierFormatLogical(doc, WCriticalFailureLogSetModifier.this._log, WCriticalFailureLogSetModifier.this.getProperty(), fl);
                    cmdAttach.firstdo();
                    cmds.add(cmdAttach);
                }
                final CmdEditLogForm cmdEditLogForm = new CmdEditLogForm(doc, log);
                cmdEditLogForm.setDisplayFormAsDialog(true);
                cmdEditLogForm.firstdo();
                // cmds holds only the create and attach commands here, so undo reverses both. The
                // null return gives the caller nothing to register, and the cancelled edit command
                // is never added.
                if (cmdEditLogForm.isCanceled()) {
                    cmds.undo();
                    return null;
                }
                cmds.add(cmdEditLogForm);
                return cmds;
            }

            @Override
            protected void createModelLog() {
                m_modelLog = new WModelTableLogFromDefine(m_appl, getDataType()){
                    @Override
                    public boolean isVisible(int col) {
                        final String prop = getProperty(col);
                        // A column is dropped when its property is listed in hiddenProp. Any other
                        // column keeps the base model's visibility.
                        if (WCriticalFailureLogSetModifier.this.hiddenProp.contains(prop)) {
                            return false;
                        }
                        return super.isVisible(col);
                    }
                };
            }
        };
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Checked before super, so nothing is registered when the count is refused. With 19 attached
        // the message carries 18 and 19.
        final int nbFm = LogSetUtils.getLogChildren(_log, getProperty()).size();
        if (nbFm > 18) {
            // The message receives the log's displayed name, the limit and the actual count. The
            // dialog is anchored on this panel.
            throw new DialogException(ResCvt.msgFormat("CHECK_NB_FM", getLogical().getDisplayedName(), 18, nbFm), this);
        }
        super.copyFromCtrl();
    }
}
