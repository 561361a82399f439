/*
 * Edits a time property, stored as a float, with a time picker, keeping its own logical, manager
 * and command register instead of delegating. copyToCtrl loads the stored value and sets
 * editability. When _saveOnFocusLoss is set, doCreate hooks the picker's action events to
 * copyFromCtrl. copyFromCtrl validates the value and records an undoable CmdLogChgDataProperty
 * only when it differs. A register must be set before any edit is possible, because isModifiable
 * requires one.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;
import Util.Exception.DialogException;
import Util.Swing.Date.CvtTimePicker;

import com.draririo.grif.messages.GRIFMessages;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * logical property modifier
 */
public class JTFLogModifierTime extends CvtTimePicker implements ILogModifierBoxOneProp {

    protected Logical _log;
    /**
     * May stay null; the command is then built with a null document.
     */
    protected DataManager _mng = null;
    @Getter
    @Setter
    protected String property;
    protected CmdRegister _cmdRegister;

    /**
     * Read only in doCreate, so it must be set before doCreate to take effect.
     */
    protected boolean _saveOnFocusLoss = true;

    public JTFLogModifierTime(String prop) {
        property = prop;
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
        // Requiring a register ensures copyFromCtrl always has somewhere to record the change.
        return ILogModifierBoxOneProp.super.isModifiable() && _cmdRegister != null;
    }

    @Override
    public void doCreate() {
        super.doCreate();
        if (_saveOnFocusLoss) {
            addActionListener(e -> {
                try {
                    // Validation errors are shown in a message box instead of escaping the
                    // listener.
                    copyFromCtrl();
                } catch (DialogException ee) {
                    GRIFMessages msgs = new GRIFMessages();
                    msgs.addException(ee);
                    GRIFMessagesBox.showMessages(this, msgs);
                }
            });
        }
    }

    /**
     * Copies the logical property value into the control.
     */
    @Override
    public void copyToCtrl() {
        if (_log != null) {
            Double oldValue = _log.getFloatProperty(property, null);
            // An unset property leaves the picker's current time untouched.
            if (oldValue != null) {
                setTime(oldValue);
            }
        }
        // Applied after loading, so a box that is not modifiable is shown read-only and disabled.
        setEditable(isModifiable());
        setEnabled(isModifiable());
    }

    /**
     * add a command to manage the modification in the command manager.
     */
    @Override
    public void copyFromCtrl() throws DialogException {
        if (!isModifiable()) {
            return;
        }
        Double oldValue = _log.getFloatProperty(property, null);
        Double newValue = getTime(null);
        Document doc = (_mng == null ? null : _mng.getDoc());
        // A null newValue is stored as a null value, clearing the property.
        CvtFloat nVal = newValue == null ? null : new CvtFloat(newValue);
        // Checkers run before the equality test, so an invalid value is reported even when
        // unchanged.
        validCheckers(nVal);
        // Compares the raw Doubles, so a stored 8.5 and a picked 8.5 record nothing.
        if (Objects.equals(oldValue, newValue)) {
            return;
        }
        CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, property, nVal);
        cmdUpdateLog.firstdo();
        _cmdRegister.addCommandUndo(doc, cmdUpdateLog);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The box stays disabled whenever it is not modifiable, whatever the caller asks.
        enabled &= isModifiable();
        super.setEnabled(enabled);
    }

}
