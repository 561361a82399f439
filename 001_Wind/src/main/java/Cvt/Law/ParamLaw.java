/*
 * Takes a law as the value of a parameter. Cloning, formula compilation, checking, engine output
 * and text are each handed to that law.
 */
package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

/**
 * Parameter given by a law (of the parameter manager of the law manager): an uncertain
 * parameter.
 */
public class ParamLaw extends Param {

	protected final Law _law;

	public ParamLaw(int id, LawManager manager, Law law) {
		super(id, manager);
		_law = law;
	}

	public Law getLaw() {
		return _law;
	}

	@Override
	public ParamLaw clone() {
		// Clones the held law instead of sharing the reference with the original.
		return new ParamLaw(_id, _manager, _law.clone());
	}

	@Override
	public ParamLaw createUncompiledClone() {
		return new ParamLaw(_id, _manager, _law.createUncompiledClone());
	}

	@Override
	public void compilFormat(FormatLogsCompiler compiler) {
		_law.compilFormat(compiler);
	}

	@Override
	public boolean isAttachedToModel() {
		return _law.isAttachedToModel();
	}

	@Override
	public boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts, String localisationPrefix) {
		// Law.isCorrect takes the localisation prefix before the options, the reverse of this
		// method.
		return _law.isCorrect(log, mess, localisationPrefix, opts);
	}

	@Override
	public boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean positized, EngineManager engine) throws IOException {
		// Written through the held law's own manager, not _manager, with null as the last
		// argument.
		return _law.getManager().writeForEngine(_law, sb, evaluator, positized, engine, null);
	}

	@Override
	public String toString() {
		return _law.toString();
	}
}
