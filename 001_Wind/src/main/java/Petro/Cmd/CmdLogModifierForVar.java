package Petro.Cmd;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Doc.OLogVar;

/**
 * Gives a variable one of its definitions: a formula ("Define"), model data ("modeldata") or a
 * profile ("profils"). A variable has one definition, so the other two are cleared, within the
 * same undo.
 */
public class CmdLogModifierForVar extends CmdLogChgDataProperty {

	private static final String[] DEFINITIONS = { "Define", OLogVar.PROP_MODEL_DATA, OLogVar.PROP_PROFILS };

	public CmdLogModifierForVar(Document doc) {
		super(doc);
	}

	public CmdLogModifierForVar(Document doc, Logical var, String key, Object value) {
		super(doc, var, key, value);
	}

	@Override
	public void firstdo() {
		for (String key : DEFINITIONS) {
			if (!key.equals(_key) && _log.getProperty(key) != null) {
				Object empty = "Define".equals(key) ? new Cvt.Logical.FormatLogicals.FormatLogicals("") : null;
				CmdLogChgDataProperty clear = new CmdLogChgDataProperty(_doc, _log, key, empty);
				clear.firstdo();
				if (!clear.noEffect()) {
					_internCmds.add(clear);
				}
			}
		}
		super.firstdo();
	}

	@Override
	public CmdLogModifierForVar clone() {
		return new CmdLogModifierForVar(_doc, _log, _key, _nVal);
	}

	@Override
	public String getXMLID() {
		return "Petro.Cmd.CmdLogModifierForVar";
	}
}
