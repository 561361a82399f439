/*
 * Sets or clears the "Boolref" property of one logical by running a CmdLogModifierFormatLogical as
 * a sub-command. When setting, it checks that the logical accepts a reference, collects the other
 * logicals that can serve as its reference and lets the user pick one in a dialog. Clearing skips
 * these checks and writes null.
 */
package Bool.Cmd;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Sets the boolean reference of a logical (property "Boolref"): the logical chosen among those it
 * may refer to gives its truth; or clears it.
 */
public class CmdUseReference extends CmdWithCmds {

	private final Logical _log;
	/**
	 * When true, firstdo writes a null reference without asking the user.
	 */
	private boolean _clear = false;

	public CmdUseReference(Document doc, Logical log) {
		super(doc);
		_log = log;
	}

	/** The command clears the reference instead of setting it. */
	public void setClearRef() {
		_clear = true;
	}

	/** The logicals the logical may refer to. */
	private List<Logical> getCandidates() {
		List<Logical> res = new ArrayList<>();
		// A logical that cannot hold a reference has no candidates.
		if (!(_log instanceof WithBooleanReference src)) {
			return res;
		}
		// Scans every logical of the document except this one; a candidate must pass both its own
		// canBeRef check and the BooleanReferenceUtils check.
		for (Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(); it.hasNext();) {
			Logical log = it.next();
			if (log != _log && log instanceof BooleanReference ref && ref.canBeRef(src) && BooleanReferenceUtils.canBeRef(src, ref, null)) {
				res.add(log);
			}
		}
		return res;
	}

	@Override
	public void firstdo() {
		// The command starts as without effect, so each early return (refused logical, no
		// candidate, empty choice) leaves it that way.
		withoutEffect = true;
		Logical ref = null;
		if (!_clear) {
			StringBuffer msg = new StringBuffer();
			if (!(_log instanceof WithBooleanReference src) || !src.isReferenceAllowed(msg)) {
				// The refusal reason written by isReferenceAllowed is shown when there is one;
				// otherwise a generic message is shown.
				CvtOptionPane.showMessageDialog(getComponent(), msg.length() > 0 ? msg.toString() : ResAralia.getString("DLG_MSG_BOOL_REF_NOT_ALLOWED"));
				return;
			}
			List<Logical> candidates = getCandidates();
			if (candidates.isEmpty()) {
				CvtOptionPane.showMessageDialog(getComponent(), ResAralia.getString("DLG_MSG_BOOL_REF_NONE"));
				return;
			}
			// The first candidate is preselected, and a null choice ends the command without a
			// change.
			ref = (Logical) CvtOptionPane.showInputDialog(getComponent(), ResAralia.getString("DLG_MSG_BOOL_REF_CHOOSE"),
					ResAralia.getString("MENU_TOOLS_SET_BOOL_REFERENCE"), JOptionPane.QUESTION_MESSAGE, null, candidates.toArray(), candidates.get(0));
			if (ref == null) {
				return;
			}
		}
		// ref is null here only in clear mode; whether this command has an effect depends only on
		// the sub-command.
		run(new CmdLogModifierFormatLogical(_doc, _log, "Boolref", ref));
		withoutEffect = _cmds.noEffect();
	}
}
