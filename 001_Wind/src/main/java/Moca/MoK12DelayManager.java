package Moca;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;

import java.io.IOException;

/**
 * Delay laws of the transitions of the Petri12 nets ("Delay12"). The delay of a law is drawn
 * each time its transition becomes valid. The choice laws (11, 12, 13) fire at once and choose
 * the output place the tokens go to.
 */
public class MoK12DelayManager extends MoK12Manager {

	public static final String ID = "Delay12";

	private static final int DIRAC = 0;
	private static final int UNIFORM = 1;
	private static final int TRIANGULAR = 2;
	private static final int WEIBULL = 3;
	private static final int NORMAL = 4;
	private static final int EXPONENTIAL = 5;
	private static final int LOGNORMAL = 6;
	private static final int EXPONENTIAL_DELAYED = 7;
	private static final int PERIODIC = 8;
	private static final int DATE = 9;
	private static final int GAMMA = 10;
	private static final int CHOICE_DELAYED = 11;
	private static final int CHOICE = 12;
	private static final int CHOICE_MULTIPLE = 13;
	private static final int EMPIRIC = 20;

	public MoK12DelayManager() {
		super(ID);
		defineParam(1, "DLG_LAW_MOCA_DELAY", 0, 0.0);
		defineParam(2, "DLG_LAW_MOCA_LAMBDA", 0, 1e-4);
		defineParam(3, "DLG_LAW_MOCA_MIN", 0, 0.0);
		defineParam(4, "DLG_LAW_MOCA_MAX", 0, 1.0);
		defineParam(5, "DLG_LAW_MOCA_MODE", 0, 0.5);
		defineParam(6, "DLG_LAW_MOCA_ETA", 0, 1000.0);
		defineParam(7, "DLG_LAW_MOCA_BETA", 0, 1.0);
		defineParam(8, "DLG_LAW_MOCA_T0", 0, 0.0);
		defineParam(9, "DLG_LAW_MOCA_MEAN", 0, 1.0);
		defineParam(10, "DLG_LAW_MOCA_SD", 0, 0.1);
		defineParam(11, "DLG_LAW_MOCA_PERIOD", 0, 8760.0);
		defineParam(12, "DLG_LAW_MOCA_FIRST", 0, 8760.0);
		defineParam(13, "DLG_LAW_MOCA_DATE", 0, 0.0);
		defineParam(14, "DLG_LAW_MOCA_SHAPE", 0, 1.0);
		defineParam(15, "DLG_LAW_MOCA_SCALE", 0, 1.0);
		defineParam(16, "DLG_LAW_MOCA_PROBA", 0, 0.5);
		defineParam(17, "DLG_LAW_MOCA_PLACE_ID", 0, 1.0);
		defineParam(18, "DLG_LAW_MOCA_PROBAS", 0, -1.d);
		setParamOpt(18, 105);
		defineParam(43, "DLG_LAW_MOCA_EMPIRIC", 2, -1.d);
		setParamNumberPerRows(43, 2);

		define(DIRAC, "DLG_LAW_MOCA_DIRAC", "drc", 1);
		define(UNIFORM, "DLG_LAW_MOCA_UNIFORM", "uni", 3, 4);
		define(TRIANGULAR, "DLG_LAW_MOCA_TRIANGULAR", "tri", 3, 5, 4);
		define(WEIBULL, "DLG_LAW_MOCA_WEIBULL", "wbl", 6, 7, 8);
		define(NORMAL, "DLG_LAW_MOCA_NORMAL", "nrm", 9, 10);
		define(EXPONENTIAL, "DLG_LAW_MOCA_EXPONENTIAL", "exp", 2);
		define(LOGNORMAL, "DLG_LAW_MOCA_LOGNORMAL", "nlg", 9, 10);
		define(EXPONENTIAL_DELAYED, "DLG_LAW_MOCA_EXPONENTIAL_DELAYED", "exd", 2, 1);
		define(PERIODIC, "DLG_LAW_MOCA_PERIODIC", "ipa", 11, 12);
		define(DATE, "DLG_LAW_MOCA_DATE_LAW", "dta", 13);
		define(GAMMA, "DLG_LAW_MOCA_GAMMA", "gam", 14, 15);
		define(CHOICE_DELAYED, "DLG_LAW_MOCA_CHOICE_DELAYED", "dsol", 1, 16, 17);
		define(CHOICE, "DLG_LAW_MOCA_CHOICE", "isol", 16, 17);
		define(CHOICE_MULTIPLE, "DLG_LAW_MOCA_CHOICE_MULTIPLE", "msol", 18);
		define(EMPIRIC, "DLG_LAW_MOCA_EMPIRIC_LAW", "emp", 43);
		_defaultLaw = EXPONENTIAL;
	}

	private void define(int id, String label, String export, int... params) {
		defineLaw(id, label, export);
		for (int param : params)
			addParam(id, param);
	}

	/**
	 * Whether a dynamic transition (whose delay follows the variables) may have this law with the
	 * algorithm: an exponential law always; the other continuous laws when the delay is drawn
	 * again (refire, or automatic choice); never a deterministic or choice law.
	 */
	public static boolean isDynamixTranPossible(int lawId, MocaDynAlgo algo) {
		switch (lawId) {
		case EXPONENTIAL:
		case EXPONENTIAL_DELAYED:
			return true;
		case UNIFORM:
		case TRIANGULAR:
		case WEIBULL:
		case NORMAL:
		case LOGNORMAL:
		case GAMMA:
		case EMPIRIC:
			return algo == MocaDynAlgo.MOCADYNAREFIRE || algo == MocaDynAlgo.MOCADYNAAUTOMATIC;
		default:
			return false;
		}
	}

	/**
	 * Writes a delay law as the engine reads it: "exp 0.001", "exp 'lambda'". The parameters given
	 * by formulas are written as code, evaluated by the engine each time the transition is enabled
	 * (a parameter may depend on variables), so the evaluator of the document is not used.
	 */
	public static void printLaw(Appendable out, Law law, EvaluateHelper evaluator) throws IOException {
		EngineManager engine = ComputeManager.getInstance() == null ? null : ComputeManager.getEngine("moca");
		law.writeForEngine(out, null, false, engine);
	}
}
