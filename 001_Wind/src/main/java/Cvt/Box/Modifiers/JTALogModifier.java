package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdRegister;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextArea;

/**
 * logical property modifier
 */
public class JTALogModifier extends CvtJTextArea implements ILogModifierBoxOneProp {
    /**
     * Every getter, setter and load/save call is handed to this helper. The helper is created
     * before the constructor body runs, so the constructors can already use it.
     */
    private final JTextComponentLogModifier _modifier = new JTextComponentLogModifier(this);

    public JTALogModifier(String prop, String toolTipKey) {
        _modifier.setProperty(prop);
        _modifier.setTooltipKey(toolTipKey);
    }

    public JTALogModifier(String prop) {
        this(prop, null);
    }

    public JTALogModifier(String prop, int nbRows) {
        this(prop, null);
        // A row count of zero or less leaves the text area's own row setting and keeps line
        // wrapping off.
        if (nbRows>0) {
            setRows(nbRows);
            setLineWrap(true);
        }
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

    /**
     * Property setter of the saved values
     *
     * @param prop the property name.
     */
    @Override
    public void setProperty(String prop) {
        _modifier.setProperty(prop);
    }

    /**
     * Setter of the logical manager to use
     *
     * @param mng the logical manager.
     */
    @Override
    public void setLogicalManager(DataManager mng) {
        _modifier.setLogicalManager(mng);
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
        // The superclass constructor runs before this field is assigned, and a setEnabled call
        // made from there reaches this method. The null test makes it report false at that point.
        return _modifier != null && _modifier.isModifiable();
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
    public final void doCreate() {
        _modifier.doCreate();
    }

    @Override
    public void refreshUI() {
        _modifier.refreshUI();
    }
}
