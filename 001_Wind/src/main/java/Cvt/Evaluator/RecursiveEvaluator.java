package Cvt.Evaluator;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Evaluates the initial values of the variables of a model through the formulas of the variables
 * they use, and refuses a loop among them.
 */
public class RecursiveEvaluator {

	protected final EvaluateHelper _helper;
	protected final DataManager _mng;
	private final Set<Logical> _inProgress = new LinkedHashSet<>();

	public RecursiveEvaluator(EvaluateHelper helper, DataManager mng) {
		_helper = helper;
		_mng = mng;
	}

	public DataManager getDataManager() {
		return _mng;
	}

	/** Initial value of the variable, through the variables its formula uses. */
	public double evaluate(LogVar var) throws GrifException {
		if (!_inProgress.add(var)) {
			throw new GrifException(ResCvt.msgFormat("VERIFY_LOOP_MF", var.getExport()));
		}
		try {
			if (var.getProperty(LogVar.PROP_INIT) instanceof CvtNumber value) {
				return value.Float();
			}
			FormatLogicals init = var.getFLProperty(LogVar.PROP_INIT);
			if (init != null && init.getLogicals() != null) {
				for (Logical used : init.getLogicals()) {
					if (used instanceof LogVar) {
						evaluate((LogVar) used);
					}
				}
			}
			return init == null ? Double.NaN : _helper.evaluate(init);
		} finally {
			_inProgress.remove(var);
		}
	}
}
