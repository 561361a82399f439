package Moca;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamLaw;

import java.io.IOException;

/**
 * Uncertain parameter of a law of the Monte Carlo engine: its value is drawn from a law each time
 * the engine uses it ("draw_exp(1e-3)").
 */
public class ParamLawMoca extends ParamLaw {

	public ParamLawMoca(int id, LawManager manager, Law law) {
		super(id, manager, law);
	}

	@Override
	public ParamLawMoca clone() {
		return new ParamLawMoca(_id, _manager, _law.clone());
	}

	@Override
	public boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean positized, EngineManager engine) throws IOException {
		StringBuilder law = new StringBuilder();
		if (!_law.getManager().writeForEngine(_law, law, evaluator, positized, engine, null))
			return false;
		String text = law.toString().trim();
		int space = text.indexOf(' ');
		sb.append("draw_").append(space < 0 ? text : text.substring(0, space)).append('(')
				.append(space < 0 ? "" : text.substring(space + 1).trim()).append(')');
		return true;
	}
}
