/*
 * Binds a radio button to a logical's boolean property. copyToCtrl sets the selection from the
 * property, and copyFromCtrl wraps the selection in a CvtBool, runs the checkers and, when the
 * value differs, applies a CmdLogChgDataProperty and registers it for undo. When _saveOnFocusLoss
 * is true, doCreate adds an action listener so each click saves at once and any DialogException is
 * shown in a message box.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Exception.DialogException;

import com.draririo.grif.messages.GRIFMessages;

import javax.swing.JRadioButton;

import lombok.Getter;
import lombok.Setter;

public class JRadioButtonLogModifier extends JRadioButton implements ILogModifierBoxOneProp {
    protected Logical _log;
    protected DataManager _mng = null;
    @Getter @Setter
    protected String property;

    protected CmdRegister _cmdRegister;
    /**
     * Read only in doCreate, so it must be set before doCreate runs.
     */
    protected boolean _saveOnFocusLoss = true;

    public JRadioButtonLogModifier(String prop) {
        this.property = prop;
    }

    @Override
    public void setLogicalManager(DataManager mng) {
        _mng = mng;
    }

    @Override
    public void setLogical(Logical log) {
        _log = log;
    }

    @Override
    public Logical getLogical() {
        return _log;
    }

    @Override
    public void setCmdRegister(CmdRegister cmdRegister) {
        _cmdRegister = cmdRegister;
    }

    @Override
    public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
        _saveOnFocusLoss = saveOnFocusLoss;
    }

    @Override
    public boolean isModifiable() {
        // A command register is also required, since changes are applied as undoable commands.
        return ILogModifierBoxOneProp.super.isModifiable() && _cmdRegister != null;
    }

    @Override
    public void setEnabled(boolean b) {
        // Enabling cannot override a read-only state.
        super.setEnabled(b && isModifiable());
    }

    @Override
    public void copyToCtrl() {
        if (_log != null) {
            boolean prop = _log.getBoolProperty(property);
            this.setSelected(prop);
        }
        setEnabled(isModifiable());
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        if (!isModifiable())
            return;

        // Unlike the enum variant, a deselected button also writes, storing false.
        boolean prop = _log.getBoolProperty(property);
        boolean selectedItem = this.isSelected();

        CvtBool nVal = new CvtBool(selectedItem);
        // Checkers run before the no-change test, so a rejected value is reported even when
        // unchanged.
        validCheckers(nVal);

        // An unchanged value creates no command and no undo entry.
        if (selectedItem == prop) {
            return;
        }

        // Without a manager the command is built with a null document.
        Document doc = _mng == null ? null : _mng.getDoc();
        CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, property, nVal);
        // Applied first, then registered for undo without a property key.
        cmdUpdateLog.firstdo();

        // enregistre la commande
        _cmdRegister.addCommandUndo(doc, cmdUpdateLog);
    }

    @Override
    public final void doCreate() {
        if (this._saveOnFocusLoss) {
            this.addActionListener(e -> {
                try {
                    this.copyFromCtrl();
                } catch (DialogException ee) {
                    GRIFMessages msgs = new GRIFMessages();
                    msgs.addException(ee);
                    GRIFMessagesBox.showMessages(this, msgs);
                }
            });
        }
        refreshUI();
    }

    @Override
    public void refreshUI() {
        this.repaint();
    }
}
