/*
 * Binds a radio button to one enum value of a logical's property, so several instances for the
 * same property form a choice. copyToCtrl selects the button when the property holds this value,
 * and copyFromCtrl, when the button is selected and the value differs, writes it with a
 * CmdLogChgDataProperty and registers the command for undo. When _saveOnFocusLoss is true,
 * doCreate adds an action listener so each click saves at once and any DialogException is shown in
 * a message box.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.EnumWithDesc;
import Util.Exception.DialogException;

import com.draririo.grif.messages.GRIFMessages;

import javax.swing.JRadioButton;

import lombok.Getter;
import lombok.Setter;

/**
 *
 * @param <T> type de l'énumération
 */
public class JRadioButtonEnumLogModifier<T extends EnumWithDesc> extends JRadioButton implements ILogModifierBoxOneProp {
    protected Logical _log;
    protected DataManager _mng = null;
    @Getter @Setter
    protected String property;
    protected final T _enumValue;
    protected CmdRegister _cmdRegister;
    /**
     * Read only in doCreate, so it must be set before doCreate runs.
     */
    protected boolean _saveOnFocusLoss = true;

    public JRadioButtonEnumLogModifier(String prop, T enumValue) {
        this.property = prop;
        this._enumValue = enumValue;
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
            T prop = (T)_log.getProperty(property);
            // The property is compared by reference with this button's value.
            this.setSelected(prop == _enumValue);
        }
        setEnabled(isModifiable());
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        if (!isModifiable())
            return;

        // A deselected button writes nothing; the selected sibling for the same property does the
        // write.
        if (!isSelected()) {
            return;
        }

        T oldProp = (T)_log.getProperty(property);
        // Checkers run before the no-change test, so a rejected value is reported even when
        // unchanged.
        validCheckers(_enumValue); // valide si besoin.

        if (oldProp == _enumValue) {
            return; // cas où rien n'a été modifié.
        }

        // Without a manager the command is built with a null document.
        Document doc = _mng == null ? null : _mng.getDoc();
        CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, property, _enumValue);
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
