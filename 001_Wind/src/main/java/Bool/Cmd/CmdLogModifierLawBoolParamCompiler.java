package Bool.Cmd;

import Bool.Parsing.ParamCompiler;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a new law to a logical of a boolean model: the formulas of the parameters of the law are
 * checked (a refused one fails the command, with the message of the check) and compiled against
 * the model (parameters and constants they name), and these logicals move their user from the old
 * law to the new one.
 */
public class CmdLogModifierLawBoolParamCompiler extends CmdLogChgPropertyEX {

	public CmdLogModifierLawBoolParamCompiler(Document doc) {
		super(doc);
	}

	public CmdLogModifierLawBoolParamCompiler(Document doc, Logical log, String key, Object newVal) {
		super(doc, log, key, newVal);
	}

	/** The formulas of a law (its parameters and its modifier). */
	private static List<FormatLogicals> formulas(Object law) {
		List<FormatLogicals> fls = new ArrayList<>();
		if (law instanceof Law l) {
			l.compilFormat(fl -> {
				if (fl != null) {
					fls.add(fl);
				}
				return true;
			});
		}
		return fls;
	}

	private void change(Object from, Object to) {
		FormatLogicals.delUsers(formulas(from));
		changeProperty(from, to);
		FormatLogicals.addUsers(formulas(to));
	}

	@Override
	public void firstdo() {
		if (!recupChangeValue()) {
			withoutEffect = true;
			return;
		}
		if (_nVal instanceof Law law) {
			// the formulas are checked first: a text the syntax check refuses is not compiled
			FormatLogsVerifyHelper verif = _mng.getSyntaxVerifyHelper();
			for (FormatLogicals fl : formulas(law)) {
				if (fl.isCompiled() || fl.getFormatedText().isBlank()) {
					continue;
				}
				try {
					if (!verif.verifySyntax(_mng, _internCmds, false, verif.getDefaultExpressionTarget(), false, fl.getFormatedText())) {
						fail();
						return;
					}
				} catch (GrifException e) {
					Loggeur.log(e);
					CvtOptionPane.showErrorDialog(Appl.getAppl() == null ? null : Appl.getAppl().getCurrentWindowFocusOwner(), e.getMessage());
					fail();
					return;
				}
			}
			ParamCompiler compiler = new ParamCompiler();
			compiler.init(_mng, _log);
			law.compilFormat(compiler);
		}
		change(_oVal, _nVal);
		if (_updateData) {
			_log.fireParentsUpdateData();
		}
		refresh();
		_doc.setModified(true);
	}

	private void fail() {
		undoOtherCmds();
		withoutEffect = true;
		_isFailed = true;
	}

	@Override
	public void undo() {
		change(_nVal, _oVal);
		undoOtherCmds();
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		redoOtherCmds();
		change(_oVal, _nVal);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public CmdLogModifierLawBoolParamCompiler clone() {
		return new CmdLogModifierLawBoolParamCompiler(_doc, _log, _key, _nVal instanceof Law law ? law.clone() : _nVal);
	}

	@Override
	public String getXMLID() {
		return "Bool.Cmd.CmdLogModifierLawBoolParamCompiler";
	}
}
