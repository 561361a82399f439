package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

/**
 * Parameter given by a formula using data of the model (a name, an expression).
 */
public class ParamNamed extends Param {

	protected final FormatLogicals _fl;

	public ParamNamed(int id, LawManager manager, String text) {
		this(id, manager, new FormatLogicals(text));
	}

	protected ParamNamed(int id, LawManager manager, FormatLogicals fl) {
		super(id, manager);
		_fl = fl;
	}

	public FormatLogicals getFormatLogicals() {
		return _fl;
	}

	/** Text of the formula. */
	public String getBaseText() {
		return _fl.getFormatedText();
	}

	/** True when the formula uses log. */
	public boolean isLogicalUsed(Logical log) {
		return _fl.getLogicals() != null && _fl.getLogicals().contains(log);
	}

	@Override
	public double getDoubleValue(EvaluateHelper evaluator) {
		try {
			return evaluator.evaluate(_fl);
		} catch (GrifException e) {
			return Double.NaN;
		}
	}

	@Override
	public ParamNamed clone() {
		return new ParamNamed(_id, _manager, _fl.clone());
	}

	@Override
	public ParamNamed createUncompiledClone() {
		return new ParamNamed(_id, _manager, _fl.getFormatedText());
	}

	@Override
	public void compilFormat(FormatLogsCompiler compiler) {
		compiler.action(_fl);
	}

	@Override
	public boolean isAttachedToModel() {
		return true;
	}

	@Override
	public boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts, String localisationPrefix) {
		if (_fl.isEmpty() || _fl.withDetach()) {
			GRIFMessageLog.addLogicalError(mess, log, localisationPrefix + ResCvt.getString("VERIFY_LAW_BAD_PARAM") + " " + _fl.getFormatedText());
			return false;
		}
		return true;
	}

	/**
	 * The value when an evaluator is given and the formula evaluates to a number, else the formula in
	 * the language of the engine (a formula over variables or lists is evaluated by the engine).
	 */
	@Override
	public boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean positized, EngineManager engine) throws IOException {
		if (evaluator != null) {
			try {
				double value = evaluator.evaluate(_fl);
				if (!Double.isNaN(value)) {
					if (positized && value < 0) {
						return false;
					}
					sb.append(new ParamValue(_id, _manager, value).toString());
					return true;
				}
			} catch (GrifException e) {
				// not a constant expression: written as code
			}
		}
		sb.append(engine != null ? engine.toEngineCode(_fl) : _fl.getFormatedText());
		return true;
	}

	@Override
	public String toString() {
		return _fl.getFormatedText();
	}
}
