package Petri12.Macro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Function.FunctionDecl;

import com.draririo.moca.MocaException;

import java.util.function.Function;

/**
 * Gives a new expression (property "expr") to a macro or a function. The text uses the
 * parameters of its logical, so it is checked as the declaration the engine reads, not compiled
 * against the data of the net.
 */
public class QCmdLogModifierFLMacroExpr extends CmdLogModifierFormatLogical {

	private final int _target;
	private final Function<String, FunctionDecl> _declMaker;

	/**
	 * @param target code target of the text
	 * @param declMaker the declaration of the function holding a text
	 */
	public QCmdLogModifierFLMacroExpr(Document doc, Logical log, FormatLogicals expr, int target, Function<String, FunctionDecl> declMaker) {
		super(doc, log, "expr", expr);
		_target = target;
		_declMaker = declMaker;
	}

	@Override
	protected FormatLogsVerifyHelper getVerifyHelper() {
		return new FormatLogsVerifyHelper() {
			private String _errors = "";

			@Override
			public boolean verifySyntax(DataManager mng, CmdArray cmds, boolean cst, int target, boolean autoCreateData, String str) {
				try {
					_declMaker.apply(str).verify();
					_errors = "";
					return true;
				} catch (MocaException e) {
					_errors = ResCvt.getString("GLOBAL_SYNTAX_ERROR") + " : " + e.getMessage();
					return false;
				}
			}

			@Override
			public int getDefaultExpressionTarget() {
				return _target;
			}

			@Override
			public boolean getUserInterrupt() {
				return false;
			}

			@Override
			public boolean hasErrors() {
				return !_errors.isEmpty();
			}

			@Override
			public String getErrors() {
				return _errors;
			}
		};
	}

	/** The parameters are no data of the net: the text keeps its names. */
	@Override
	protected FormatLogsCompiler getFLCompiler() {
		return fl -> {
			if (fl != null)
				fl.setParent(_log);
			return true;
		};
	}
}
