/*
 * Edits a numeric property in a text field. copyFromCtrl tries to build the number in two ways.
 * First it calls a String constructor of the Java type declared by the property define; if that
 * yields nothing, it parses with CvtNumber, following the class of the stored value. The value
 * then goes through the optional ValueChecker and validCheckers before getCommand produces the
 * undoable change. Subclasses can override getCommand to record a different command or none.
 */
package Cvt.Box.Modifiers;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.DialogException;
import Util.Txt.StringUtils;

/**
 * logical property modifier
 *
 */
public class JTFLogModifierNumber extends JTFLogModifierString {

    /**
     * Optional; applied only when the logical's type has a define in the manager.
     */
    private ValueChecker _checker;

    public JTFLogModifierNumber(String prop) {
        this(prop, null);
    }

    public JTFLogModifierNumber(String prop, ValueChecker checker) {
        super(prop);
        _checker = checker;
        // A stored number whose double value is NaN is shown as an empty field.
        _modifier.setLogPropValueWriter(value -> {
            if (value == null) {
                return "";
            }
            double v = CvtNumber.getDoubleValue(value);
            return Double.isNaN(v) ? "" : value.toString();
        });
    }

    public void setChecker(ValueChecker checker) {
        _checker = checker;
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        if (!isModifiable()) {
            return;
        }
        DataManager mng = getLogicalManager();
        // Without a manager there is no document or type define, so nothing is saved.
        if (mng == null) {
            return;
        }
        Document doc = mng.getDoc();
        String code = StringUtils.trimToNull(getText());
        Logical log = getLogical();
        String propKey = getProperty();

        CvtNumber value = null;
        LogTypeDefine typeDefine = mng.getLogTypeDefine(log.getDataType());
        if (typeDefine != null) {
            LogPropDefine propDefine = typeDefine.getProperty(propKey);
            if (propDefine != null) {
                try {
                    // Reflection on the declared type: any exception leaves value null, and the
                    // code falls through to the generic parse.
                    value = (CvtNumber) propDefine.getType().getDeclaredConstructor(String.class).newInstance(code);
                } catch (Exception ex) {
                }
            }
        }
        if (value == null) {

            // Parses with the stored value's class when there is one; otherwise the untyped
            // createNumber(code) is used.
            CvtNumber oldValue = (CvtNumber) log.getProperty(propKey);
            if (code != null && !code.isBlank()) {
                try {
                    value = oldValue == null ? CvtNumber.createNumber(code) : CvtNumber.createNumber(code, oldValue.getClass());
                } catch (Exception e) {
                    // A field of a row (list$index$field) has no define of its own: its tip names it.
                    LogPropDefine define = typeDefine == null ? null : typeDefine.getProperty(propKey);
                    String name = define == null ? getToolTipText() : ResCvt.getString(define.getDescKey());
                    // The prefix is added only when a name is found. With no define and no
                    // tooltip, the message is just the generic error plus the parse message.
                    String field = name == null ? "" : ResCvt.msgFormat("DLG_MSG_CHECKER_PROPERTY_PREFIX_MF", name) + "\n";
                    throw new DialogException(field + ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + "\n" + e.getMessage(), this);
                }
            }
        }
        // The checker gets the property's description key, or an empty string when the type has no
        // define for it.
        if (_checker != null && typeDefine != null) {
            LogPropDefine propDefine = typeDefine.getProperty(propKey);
            _checker.check(this, mng.getEvaluateHelper(),
                    log, value, propDefine == null ? "" : propDefine.getDescKey());
        }
        validCheckers(value);
        // Compared as strings, so a different spelling of the same number still records a change.
        // A null code with a stored value records a change to null.
        if (code == null && log.getProperty(propKey) == null) {
            return;
        } else if (code != null && log.getProperty(propKey) != null && code.equals(log.getProperty(propKey).toString())) {
            return;
        }
        Command cmdLog = getCommand(doc, log, propKey, value);
        // A null command from an override means nothing is registered.
        if (cmdLog != null) {
            getCmdRegister().addCommandUndo(doc, cmdLog);
        }
    }

    /**
     * Get the command to add to the command manager. if null, nothing is done.
     *
     * @param doc the document
     * @param log the logical to modify
     * @param key the property name
     * @param val the new value
     * @return the command, already executed
     */
    protected Command getCommand(Document doc, Logical log, String key, Object val) {
        // Applies the property change immediately and returns it for the undo register.
        CmdLogChgDataProperty cmdLog = new CmdLogChgDataProperty(doc, log, key, val);
        cmdLog.firstdo();
        return cmdLog;
    }
}
