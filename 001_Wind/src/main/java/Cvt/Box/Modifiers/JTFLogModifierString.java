package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdRegister;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;

/**
 * logical property modifier
 *
 */
public class JTFLogModifierString extends CvtJTextField implements ILogModifierBoxOneProp {
    /**
     * Shared helper holding all the state. Subclasses reach it directly to change how stored
     * values are written as text.
     */
    protected final JTextComponentLogModifier _modifier = new JTextComponentLogModifier(this);

    public JTFLogModifierString(String prop) {
        _modifier.setProperty(prop);
    }

    @Override
    public void setProperty(String property) {
        _modifier.setProperty(property);
    }

    /**
     * Returns the property name of the saved values
     *
     * @return the property name
     */
    @Override
    public String getProperty() {
        return _modifier.getProperty();
    }

    @Override
    public void setLogicalManager(DataManager mng) {
        _modifier.setLogicalManager(mng);
    }

    public DataManager getLogicalManager() {
        return _modifier.getLogicalManager();
    }

    /**
     * Setter of the logical element managed by this dialog
     *
     * @param log the logical.
     */
    @Override
    public void setLogical(Logical log) {
        _modifier.setLogical(log);
    }

    /**
     * Getter of the logical element managed by this dialog
     *
     * @return the logical.
     */
    @Override
    public Logical getLogical() {
        return _modifier.getLogical();
    }

    @Override
    public void setCmdRegister(CmdRegister cmdRegister) {
        _modifier.setCmdRegister(cmdRegister);
    }

    public CmdRegister getCmdRegister() {
        return _modifier.getCmdRegister();
    }

    /**
     * set if saving logical modification on focus lost event
     */
    @Override
    public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
        _modifier.setSaveOnFocusLoss(saveOnFocusLoss);
    }

    /**
     * Test if this field is modifiable
     *
     * @return true if the field is modifiable.
     */
    @Override
    public boolean isModifiable() {
        // The superclass constructor can call setEnabled before this field is assigned. The null
        // test keeps the answer false then.
        return _modifier != null && _modifier.isModifiable();
    }

    public void setModifiable(boolean more) {
        _modifier.setModifiable(more);
    }

    @Override
    public void setEnabled(boolean b) {
        // Enabling has effect only while the field is modifiable.
        super.setEnabled(b && isModifiable());
    }

    @Override
    public void copyToCtrl() {
        _modifier.copyToCtrl();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        _modifier.copyFromCtrl();
    }

    @Override
    public void doCreate() {
        // Creation, loading and saving are all done by the helper.
        _modifier.doCreate();
    }

    @Override
    public void refreshUI() {
        _modifier.refreshUI();
    }
}
