package Cvt.Util.Swing.table.editor;

import Cvt.Res.ResCvt;

import javax.swing.AbstractAction;

/**
 * Entry of a combo box that runs an action (choose another colour, create a new data...) instead
 * of being a value: the action gives the value to select.
 */
public abstract class CvtComboAction extends AbstractAction {

    private final String _key;
    private Object _cellEditorValue;

    /**
     * @param key resource key of the text of the entry
     */
    public CvtComboAction(String key) {
        super(ResCvt.getString(key));
        _key = key;
    }

    public String getKey() {
        return _key;
    }

    /** @return the value given by the action (or the value before it) */
    public Object getCellEditorValue() {
        return _cellEditorValue;
    }

    public void setCellEditorValue(Object value) {
        _cellEditorValue = value;
    }

    @Override
    public String toString() {
        return (String) getValue(NAME);
    }
}
