/*
 * Edits a text property that holds a format-logical expression. copyFromCtrl first runs an
 * optional checker chosen by the enum (or an interval check). It then runs validCheckers and skips
 * saving when the text equals the stored value's string. Otherwise it wraps a
 * CmdLogModifierFormatLogical in a CmdArray registered for undo. The checkers receive that same
 * CmdArray, so any commands they add are undone together with the property change.
 */
package Cvt.Box.Modifiers;

import Cvt.Check.ComponentCheck;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Math.Interval;

/**
 * logical property modifier
 *
 */
public class JTFLogModifierFL extends JTFLogModifierString {
	public enum Checker {
		LONG_POSITIVE, DOUBLE_POSITIVE, PRCT,
                INTERVAL, CST
	}

	/**
	 * Null means no checker runs before the value is saved.
	 */
	private Checker _checker;
	/**
	 * Bounds used by the INTERVAL checker and passed to getDouble; may be null for the other
	 * checkers.
	 */
	private Interval _interval;
	public JTFLogModifierFL(String prop) {
            this(prop, (Checker)null, (Interval)null);
        }
	public JTFLogModifierFL(String prop, Checker checker) {
            this(prop, checker, null);
        }
	public JTFLogModifierFL(String prop, Interval interval) {
            // Passing an interval implies INTERVAL checking.
            this(prop, Checker.INTERVAL, interval);
        }
	public JTFLogModifierFL(String prop, Checker checker, Interval interval) {
		super(prop);
		_checker = checker;
                _interval = interval;
	}

	public void setChecker(Checker checker) {
		_checker = checker;
	}

	public void setInterval(Interval interval) {
            _interval = interval;
        }

    @Override
	public void copyFromCtrl() throws DialogException {
		if (!isModifiable()) return;
		String code = getText();
		Logical log = getLogical();
		String propKey = getProperty();
		DataManager mng = getLogicalManager();
		Document doc = (mng==null?null:mng.getDoc());
		// Collects commands the checkers may add; the property command is appended last so that
		// one undo reverts them all.
		CmdArray cmds = new CmdArray(doc);
		if (_checker!=null) {
			switch (_checker) {
				// Unlike the other checks, this one gets neither the manager nor the command
				// array.
				case LONG_POSITIVE -> ComponentCheck.checkPositiveLong(this);
				case DOUBLE_POSITIVE -> ComponentCheck.checkPositiveDouble(mng, cmds, this);
				case PRCT -> ComponentCheck.checkPrct(mng, cmds, this);
                                case INTERVAL -> {
                                    assert(_interval!=null);
                                    ComponentCheck.checkCstInterval(mng, cmds, this, _interval);
                                }
				case CST -> ComponentCheck.checkConstant(mng, cmds, this);
				default -> {
					assert(false);
					throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), this);
				}
			}
		}

            FormatLogicals nVal = code == null ? null : new FormatLogicals(code);
            validCheckers(nVal);
		// Nothing is recorded when both sides are null or the text equals the stored value's
		// toString. A null code with a stored value goes on and clears the property.
		if (code == null && log.getProperty(propKey)==null) {
			return;
		} else if (code != null && log.getProperty(propKey)!=null && code.equals(log.getProperty(propKey).toString())) {
			return;
		}

		CmdLogModifierFormatLogical cmdLog = new CmdLogModifierFormatLogical(doc, log, propKey, nVal);
		// Executed here, before being registered, so the change applies at once.
		cmdLog.firstdo();
		cmds.add(cmdLog);

		getCmdRegister().addCommandUndo(doc, cmds);
	}

	public double getDouble() throws DialogException {
		return getDouble(_interval, "");
	}
}
