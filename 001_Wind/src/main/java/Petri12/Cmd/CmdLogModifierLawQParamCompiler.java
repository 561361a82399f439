/*
 * Undoable command that replaces a law-valued property of a logical. firstdo works on its own
 * clone of the law and checks the text of every uncompiled formula with QVerifyHelper, whose side
 * commands go to _internCmds. It then compiles the law and swaps it in, moving the formula user
 * links from the old law to the new one. undo and redo replay the same swap, with the side
 * commands undone after it and redone before it.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;

import Petri12.QVerifyHelper;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a new delay or fire law to a transition: the formulas of its parameters are checked
 * against the net (the missing names become constants, created with the command) and compiled, so
 * that a renaming is followed.
 */
public class CmdLogModifierLawQParamCompiler extends CmdLogChgPropertyEX {

	/** Kind of law: a delay (5) or a fire law (6), as {@link Cvt.Box.Modifiers.JTFLogModifierLawQ}. */
	private final int _type;

	public CmdLogModifierLawQParamCompiler(Document doc) {
		this(doc, null, null, 5, null);
	}

	public CmdLogModifierLawQParamCompiler(Document doc, Logical log, String key, int type, Law law) {
		super(doc, log, key, law);
		_type = type;
	}

	public int getType() {
		return _type;
	}

	/**
	 * Gathers the formulas of a law through RecupFL; null gives an empty list, so the user-link
	 * updates do nothing for a missing value.
	 */
	private static List<FormatLogicals> formulas(Object law) {
		List<FormatLogicals> res = new ArrayList<>();
		if (law != null)
			Logical.compilFormat(new RecupFL(res), law);
		return res;
	}

	@Override
	public void firstdo() {
		if (!(_nVal instanceof Law) || !recupChangeValue()) {
			withoutEffect = true;
			return;
		}
		// The compiling below then works on the command's copy, not on the law the caller passed
		// in.
		Law law = ((Law) _nVal).clone();
		_nVal = law;
		QVerifyHelper verif = new QVerifyHelper();
		for (FormatLogicals fl : formulas(law)) {
			String text = fl.getFormatedText();
			// Formulas already compiled, or with null or blank text, need no check.
			if (fl.isCompiled() || text == null || text.isBlank())
				continue;
			try {
				if (!verif.verifySyntax(_mng, _internCmds, false, 1, true, text)) {
					fail();
					return;
				}
			} catch (GrifException e) {
				Loggeur.log(e);
				fail();
				return;
			}
		}
		FormatLogsCompileHelper compiler = _mng.getCompileHelper();
		if (compiler != null) {
			compiler.init(_mng, _log);
			law.compilFormat(compiler);
		}
		for (FormatLogicals fl : formulas(law))
			fl.setParent(_log);
		FormatLogicals.delUsers(formulas(_oVal));
		changeProperty(_oVal, _nVal);
		FormatLogicals.addUsers(formulas(_nVal));
		if (_updateData)
			_log.fireParentsUpdateData();
		refresh();
		_doc.setModified(true);
	}

	/**
	 * Undoes the side commands the checks already ran, then marks the command failed and without
	 * effect.
	 */
	private void fail() {
		_internCmds.undo();
		withoutEffect = true;
		_isFailed = true;
	}

	@Override
	public void undo() {
		FormatLogicals.delUsers(formulas(_nVal));
		changeProperty(_nVal, _oVal);
		FormatLogicals.addUsers(formulas(_oVal));
		undoOtherCmds();
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		// Side commands come back first, before the law is put back; undo runs the same steps in
		// reverse order.
		redoOtherCmds();
		FormatLogicals.delUsers(formulas(_oVal));
		changeProperty(_oVal, _nVal);
		FormatLogicals.addUsers(formulas(_nVal));
		refresh();
		_doc.setModified(true);
	}

	@Override
	public CmdLogModifierLawQParamCompiler clone() {
		return new CmdLogModifierLawQParamCompiler(_doc, _log, _key, _type, _nVal instanceof Law ? ((Law) _nVal).clone() : null);
	}

	@Override
	public String getXMLID() {
		return getClass().getName();
	}
}
