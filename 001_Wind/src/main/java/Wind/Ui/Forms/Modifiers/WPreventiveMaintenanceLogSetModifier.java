/*
 * Provides the modifier panel that edits the set of preventive-maintenance logicals held under one
 * property of a parent logical (_log). It builds a customised WPanelEditPreventiveMaintenance
 * whose table shows only that parent's children and hides the columns named in hiddenProp. New
 * entries go through one undoable command chain: create, attach to the parent's property, then
 * edit in a dialog. copyFromCtrl rejects the result when the table holds more than ten rows.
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
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Ui.Tables.Delegate.WModelTableLogFromDefine;
import Wind.Ui.Tables.PanelEdit.WPanelEditPreventiveMaintenance;

import java.util.List;
import java.util.Set;

import javax.swing.RowFilter;

public class WPreventiveMaintenanceLogSetModifier extends WPanelLogModifier {
    /**
     * Names of properties whose columns the table hides; it stays empty unless the three-argument
     * constructor supplies a set.
     */
    private Set<String> hiddenProp = Set.of();
    private final Integer parentDataType;

    public WPreventiveMaintenanceLogSetModifier(String property) {

        super();
        setProperty(property);

        // With no parent data type given, -1 is what the panel receives as its parent data type.
        parentDataType = -1;
    }

    public WPreventiveMaintenanceLogSetModifier(String property, Set<String> hiddenProp, Integer parentDataType) {

        super();

        this.hiddenProp = hiddenProp;
        this.parentDataType = parentDataType;
        setProperty(property);
    }

    @Override
    protected PanelEditLogWithUsers createPanelEditLogWithUsers() {
        return new WPanelEditPreventiveMaintenance(Appl.getAppl(), parentDataType) {
            @Override
            protected boolean withAddActionDependancy() {
                return false;
            }

            @Override
            protected void createCtrlLog() {
                super.createCtrlLog();

                // A row is kept only when its logical lists _log as a parent user through this
                // modifier's property; while _log is null every row is shown.
                getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {

                    @Override
                    public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {
                        WLogPreventiveMaintenance log = (WLogPreventiveMaintenance) entry.getModel()
                                .getLogical(entry.getIdentifier().intValue());
                        return (_log == null) || log.hasParentUser(_log, getProperty());
                    }

                });
            }

            @Override
            public Command createLog(Document doc, Logical log) {
                CmdArray cmds = new CmdArray(doc);
                // Création du log du content
                CmdCreateLogForm cmd = new CmdCreateLogForm(doc, log);
                cmd.firstdo();
                cmds.add(cmd);

                Logical pm = cmd.getLogical();

                // The new entry is appended to the parent's current children, and the whole list
                // is written back through CmdLogModifierFormatLogical, so the property receives
                // the old children first and the new one last.
                List<Logical> logs = LogSetUtils.getLogChildren(_log, getProperty());
                logs.add(pm);
                FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(logs, _log);

                CmdLogModifierFormatLogical cmdAttach = new CmdLogModifierFormatLogical(doc, _log, getProperty(), fl);

                cmdAttach.firstdo();
                cmds.add(cmdAttach);

                // Edition du log qui vient d'être créé dans une form
                CmdEditLogForm cmdEditLogForm = new CmdEditLogForm(doc, log);
                cmdEditLogForm.setDisplayFormAsDialog(true);
                cmdEditLogForm.firstdo();
                // Cancelling the dialog undoes the creation and the attachment already held in
                // cmds, and null tells the caller that nothing was created; the edit command is
                // added only after it was accepted, so this undo never covers it.
                if (cmdEditLogForm.isCanceled()) {
                    cmds.undo();
                    return null;
                }

                cmds.add(cmdEditLogForm);

                return cmds;
            }

            @Override
            protected void createModelLog() {
                m_modelLog = new WModelTableLogFromDefine(m_appl, getDataType()) {
                    @Override
                    public boolean isVisible(int col) {
                        String prop = getProperty(col);
                        // A column whose property is in hiddenProp is always invisible; other
                        // columns fall back to the defined visibility.
                        if (hiddenProp.contains(prop)) {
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
        // copy all items :
        super.copyFromCtrl();
        // Counts the rows of the table model after the copy; for example, 11 rows raise
        // CHECK_NB_PM with the display name, the limit 10 and 11, while 10 rows pass.
        int nbPm = panelEditLog.getTable().getModel().getRowCount();
        if (nbPm > 10) {
            throw new DialogException(ResCvt.msgFormat("CHECK_NB_PM", getLogical().getDisplayedName(),
                    10, nbPm), this);
        }
    }
}
