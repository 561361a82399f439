package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.Date.CvtDatePicker;

import com.draririo.grif.messages.GRIFMessages;

import java.time.LocalDate;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * logical property modifier
 */
public class JTFLogModifierDate extends CvtDatePicker implements ILogModifierBoxOneProp {

    protected Logical _log;
    protected DataManager _mng = null;
    @Getter
    @Setter
    protected String property;
    /**
     * the command manager to use
     */
    protected CmdRegister _cmdRegister;

    /**
     * Defaults to true, so doCreate installs the commit listener unless this is switched off
     * before doCreate runs.
     */
    protected boolean _saveOnFocusLoss = true;

    public JTFLogModifierDate(String prop) {
        property = prop;
    }
 
    /**
     * Setter of the logical manager to use
     *
     * @param mng the logical manager.
     */
    //*************************************************************************
    // Getters & Setters
    //*************************************************************************
    @Override
    public void setLogicalManager(DataManager mng) {
        _mng = mng;
    }

    /**
     * Setter of the logical element managed by this dialog
     *
     * @param log the logical.
     */
    @Override
    public void setLogical(Logical log) {
        _log = log;
    }

    /**
     * Getter of the logical element managed by this dialog
     *
     * @return the logical.
     */
    @Override
    public Logical getLogical() {
        return _log;
    }

    @Override
    public void setCmdRegister(CmdRegister cmdRegister) {
        _cmdRegister = cmdRegister;
    }

    /**
     * set if saving logical modification on focus lost event
     */
    @Override
    public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
        _saveOnFocusLoss = saveOnFocusLoss;
    }

    /**
     * Test if this field is modifiable
     *
     * @return true if the box is modifiable and a command register is set.
     */
    @Override
    public boolean isModifiable() {
        // Without a command register there is nowhere to record an undoable change, so the box
        // counts as not modifiable.
        return ILogModifierBoxOneProp.super.isModifiable() && _cmdRegister != null;
    }

    @Override
    public void doCreate() {
        super.doCreate();
        // Read once here. Changing the flag after doCreate neither adds nor removes the listener.
        if (_saveOnFocusLoss) {
            // Every action event commits the picked date. A validation error is shown in a message
            // box instead of leaving the listener.
            addActionListener(e -> {
                try {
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
            // The default only applies when the property is absent. It is passed as an epoch day,
            // e.g. 2000-01-01 becomes 10957.
            LocalDate def = getDefaultDate();
            Long oldValue = _log.getLongProperty(property, def==null?null:Long.valueOf(def.toEpochDay()));
            // With no stored value and no default, the control keeps the date it already shows.
            if (oldValue != null) {
                setEpochDay(oldValue);
            }
        }
        setEditable(isModifiable());
        setEnabled(isModifiable());
    }

    protected LocalDate getDefaultDate() {
        return null;
    }

    /**
     * add a command to manage the modification in the command manager.
     */
    @Override
    public void copyFromCtrl() throws DialogException {
        if (!isModifiable()) {
            return;
        }
        // The stored value is read without the default, so a missing property and a picked default
        // date count as a change.
        Long oldValue = _log.getLongProperty(property, null);
        Long newValue = getEpochDay();
        CvtLong nVal = newValue == null ? null : new CvtLong(newValue);
        // Checkers run before the equality test, so an unchanged value can still be rejected.
        validCheckers(nVal);
        if (Objects.equals(oldValue, newValue)) {
            return;
        }
        Document doc = (_mng == null ? null : _mng.getDoc());
        CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, property, nVal);
        // The command is executed first and then registered, so the register receives an already
        // applied change for undo.
        cmdUpdateLog.firstdo();
        _cmdRegister.addCommandUndo(doc, cmdUpdateLog);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Same rule as copyToCtrl: never enabled while not modifiable.
        enabled &= isModifiable();
        super.setEnabled(enabled);
    }

}
