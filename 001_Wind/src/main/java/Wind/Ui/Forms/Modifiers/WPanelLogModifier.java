/*
 * Abstract base that wraps a PanelEditLogWithUsers table for a single property of the edited log.
 * doCreate must run first: it builds the panel and installs a filter that keeps only logicals
 * contained in that property. copyToCtrl gives the table a private command register when the box
 * is modifiable, so table edits collect in one CmdArray. copyFromCtrl validates the contained rows
 * and hands that array to the outer register as one undo step, while onCancel undoes it.
 */
package Wind.Ui.Forms.Modifiers;

import Cvt.Box.Modifiers.ILogModifierBoxOneProp;
import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Logical.LogSetUtils;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Dimension;

import javax.swing.RowFilter;

import lombok.Getter;
import lombok.Setter;

public abstract class WPanelLogModifier extends PanelLogModifier implements ILogModifierBoxOneProp {

    @Getter
    protected PanelEditLogWithUsers panelEditLog;
    /**
     * Null whenever the box is not modifiable; otherwise it collects every table edit since the
     * last copyToCtrl.
     */
    private CmdRegister.CmdRegisterForBox _myCmdRegister;
    @Getter
    @Setter
    private String property;

    @Override
    public boolean isModifiable() {
        // Without an outer register, the private edits could never be handed on, so the box is
        // treated as read-only.
        return ILogModifierBoxOneProp.super.isModifiable() && _cmdRegister != null;
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        final boolean isModifiable = isModifiable();
        // A fresh, empty array is created on every copyToCtrl, so edits from an earlier session
        // are not carried over.
        _myCmdRegister = isModifiable ? new CmdRegister.CmdRegisterForBox(new CmdArray(_doc)) : null;
        panelEditLog.getModel().refreshDoc(_doc);
        panelEditLog.getModel().setCmdRegister(_myCmdRegister);
        panelEditLog.getModel().fireTableDataChanged();
        /**
         * @see WPanelEditCriticalFailure#withAddActionDependancy()
         */
        panelEditLog.setEditable(isModifiable);
        panelEditLog.doUpdateActions(false);
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Commits any cell still being edited, so the rows read below include its value.
        panelEditLog.getTable().fireEditingStopped();
        final int n = panelEditLog.getModel().getRowCount();
        final GRIFMessages msgs = new GRIFMessages();
        for (int i = 0; i < n; i++) {
            final Logical log = panelEditLog.getModel().getLogical(i);
            // Only rows contained in the property are checked. All messages are collected before
            // one exception carries them together.
            if (LogSetUtils.contains(_log, getProperty(), log)) {
                log.isCorrect(msgs, _doc.getDocOptions());
            }
        }
        if (msgs.containsErrors()) {
            throw new DialogException(msgs, panelEditLog);
        }
        // Registers nothing when either register is missing; for example, a read-only box has no
        // private register.
        if (_cmdRegister != null && _myCmdRegister != null) {
            _cmdRegister.addCommandUndo(_doc, _myCmdRegister.getCmdArray());
        }
    }

    @Override
    public void onCancel() {
        panelEditLog.getTable().fireEditingCanceled();
        if (_myCmdRegister != null) {
            // Reverts every table edit made since the last copyToCtrl; edits already handed on by
            // copyFromCtrl are not touched here.
            _myCmdRegister.getCmdArray().undo();
        }
    }

    protected abstract PanelEditLogWithUsers createPanelEditLogWithUsers();

    @Override
    public void doCreate() {
        panelEditLog = createPanelEditLogWithUsers();
        panelEditLog.doCreate();
        panelEditLog.setWithInfoBottom(false);
        panelEditLog.hideUser();
        panelEditLog.setRowFilterDev(new RowFilter<>() {
            @Override
            public boolean include(RowFilter.Entry<? extends ModelTableLog, ? extends Integer> entry) {
                // With no edited log, the table shows no rows at all.
                if (_log == null) {
                    return false;
                }
                final Logical log = entry.getModel().getLogical(entry.getIdentifier());
                return LogSetUtils.contains(WPanelLogModifier.this._log, getProperty(), log);
            }
        });
        panelEditLog.setPreferredSize(new Dimension(100, 150));
        add(panelEditLog, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
    }
}
