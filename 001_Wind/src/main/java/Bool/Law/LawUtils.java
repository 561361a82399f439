package Bool.Law;

import Bool.Computation.AlbiziaEngineManager;

import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import com.draririo.albizia.api.AlbiError;
import com.draririo.albizia.api.AlbiErrorHandler;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiStoreFactory;
import com.draririo.albizia.expression.Expression;
import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Checks of the laws and of the parameter expressions by the engine that will compute them.
 */
public abstract class LawUtils {

	private LawUtils() {
	}

	/** Reads the statement with the engine; the errors go to the consumer. Returns the store read, null on error. */
	private static AlbiStore read(String statement, Consumer<String> errors) {
		AlbiStore store = AlbiStoreFactory.getInstance().createStore();
		AlbiErrorHandler handler = new AlbiErrorHandler();
		store.loadStream(AlbiStore.Format.ARALIA, new StringReader(statement), "GRIF", handler);
		if (handler.withError()) {
			for (AlbiError e : handler) {
				errors.accept(e.getMessag());
			}
			return null;
		}
		return store;
	}

	/** True when the engine accepts the law as written for it. */
	public static boolean verifyLaw(Law law, Document doc, GRIFMessages mess) {
		StringBuilder sb = new StringBuilder();
		try {
			law.getManager().writeForEngine(law, sb, ArlLawManager.getEvaluator(doc.getLogicalManager()), false,
					new AlbiziaEngineManager(), doc.getDocOptions());
		} catch (IOException e) {
			mess.addError(e.getMessage());
			return false;
		}
		return read("law X " + sb + ";", mess::addError) != null;
	}

	/**
	 * True when the engine reads the expression and every name it uses is a parameter of the
	 * model; the errors go to the consumer.
	 */
	public static boolean verifyParamExpression(String txt, DataManager mng, Consumer<String> errors) {
		AlbiStore store = read("set parameter X " + txt + ";", errors);
		if (store == null) {
			return false;
		}
		Expression expr = store.getParameterValue("X");
		Set<String> names = new LinkedHashSet<>();
		expr.collectParameters(names);
		boolean ok = true;
		for (String name : names) {
			if (mng.findByName(DataTypes.CST, AlbiziaEngineManager.unQuote(name)) == null) {
				errors.accept(ResCvt.msgFormat("DLG_MSG_UNKNOWN_PARAMETER_MF", name));
				ok = false;
			}
		}
		return ok;
	}
}
