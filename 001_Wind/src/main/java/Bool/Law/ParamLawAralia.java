package Bool.Law;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamLaw;

import java.io.IOException;

/**
 * Uncertain parameter of a law of the boolean models: its value is the nominal value of its
 * distribution (the mean, or the median of a lognormal) as the BDD engine evaluates it.
 */
public class ParamLawAralia extends ParamLaw {

	public ParamLawAralia(int id, LawManager manager, Law law) {
		super(id, manager, law);
	}

	@Override
	public ParamLawAralia clone() {
		return new ParamLawAralia(_id, _manager, _law.clone());
	}

	@Override
	public ParamLawAralia createUncompiledClone() {
		return new ParamLawAralia(_id, _manager, _law.createUncompiledClone());
	}

	@Override
	public double getDoubleValue(EvaluateHelper evaluator) {
		StringBuilder code = new StringBuilder();
		try {
			if (!_law.getManager().writeForEngine(_law, code, evaluator, true, null, null)) {
				return Double.NaN;
			}
		} catch (IOException e) {
			return Double.NaN;
		}
		AlbiziaEvaluateHelper albizia = evaluator instanceof AlbiziaEvaluateHelper helper ? helper : new AlbiziaEvaluateHelper();
		return albizia.evaluate(code.toString());
	}
}
