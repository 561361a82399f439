package Bool.Law;

import Bool.Computation.AlbiziaEngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import com.draririo.albizia.api.AlbiErrorHandler;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiStoreFactory;
import com.draririo.albizia.expression.Expression;
import com.draririo.albizia.expression.ExpressionConstant;

import java.io.StringReader;
import java.util.Map;

/**
 * Evaluates the expressions of the laws as the BDD engine does: the names are the parameters
 * (constants) of the model, "time()" is 0.
 */
public class AlbiziaEvaluateHelper extends EvaluateHelper {

	private DataManager _mng;

	public void setDataManager(DataManager mng) {
		_mng = mng;
	}

	public DataManager getDataManager() {
		return _mng;
	}

	private Expression parameter(String name) {
		if (_mng == null) {
			return null;
		}
		// the parameters are the document's (held by its manager when _mng is the one of a model of it)
		DataManager mng = _mng.getDoc() != null && _mng.getDoc().getLogicalManager() != null ? _mng.getDoc().getLogicalManager() : _mng;
		Logical log = mng.findByName(DataTypes.CST, AlbiziaEngineManager.unQuote(name));
		return log instanceof LogVar var ? new ExpressionConstant(var.getValue()) : null;
	}

	/** Value of an expression of the engine's language; NaN when it can not be read or evaluated. */
	public double evaluate(String code) {
		AlbiStore store = AlbiStoreFactory.getInstance().createStore();
		AlbiErrorHandler handler = new AlbiErrorHandler();
		store.loadStream(AlbiStore.Format.ARALIA, new StringReader("set parameter X " + code + ";"), "GRIF", handler);
		Expression expr = store.getParameterValue("X");
		if (handler.withError() || expr == null) {
			return Double.NaN;
		}
		try {
			return expr.evaluate(new Expression.Context(this::parameter, Map.of()));
		} catch (ArithmeticException e) {
			return Double.NaN;
		}
	}
}
