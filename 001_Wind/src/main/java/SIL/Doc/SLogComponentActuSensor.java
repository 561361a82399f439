package SIL.Doc;

import Bool.Doc.ComputeBehavior;
import Bool.Doc.FailureModeType;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Res.ResSIL;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Instrumented component (sensor, logic solver or actuator; this class is the one of the
 * actuators). Its failures are computed from its data, by its law type ("LawType"):
 * <ul>
 * <li>failure rates (the rate "Lambda" with the dangerous fraction "Dff" and the diagnostic
 * coverages "DC" and "DCs", or the four rates, with "LambdaDetailed"): the dangerous undetected
 * failures follow a periodic test law (interval "T1", first test "T0", repair "MTTR", test
 * parameters "Gamma", "LambdaStar", "Pi", "Khi", "Sigma", "OmegaTest", "Omega"), or an
 * exponential law; the part the proof test does not cover ("CoverageTest") is never detected, the
 * part partial stroking tests detect ("EffPartialStroking", "nbTestsPartialStroking") is tested
 * more often; the detected and safe failures are repaired;</li>
 * <li>constant probabilities and frequencies of each kind of failure (simple law);</li>
 * <li>laws given for each kind of failure (specific law).</li>
 * </ul>
 * The component fails dangerously with its dangerous failures; it trips spuriously with its safe
 * failures, and with its detected dangerous failures when they put it in its safe state.
 */
public class SLogComponentActuSensor extends SLogComponent {

	public static final String XML_KEY = "sifactuator";
	public static final String PROP_LAW_TYPE = "LawType";
	public static final String PROP_LAMBDA_DETAILED = "LambdaDetailed";
	public static final String PROP_BEHAVIOR = "CompBehavior";
	public static final String PROP_PARTIAL_STROKING = "PartialStroking";

	/** Rate used for an immediate repair. */
	private static final double INSTANT_REPAIR = 1e300;

	/** What a detected dangerous failure of the component does. */
	public enum SifComponentBehavior implements EnumWithDesc {
		/** The component is repaired; it is unavailable meanwhile. */
		DEFAULT("DLG_SIFCOMP_BEHAVIOR_DEFAULT"),
		/** The component goes to its safe state: the function trips. */
		TRIP_ON_DETECTED("DLG_SIFCOMP_BEHAVIOR_TRIP");

		private final String _key;

		SifComponentBehavior(String key) {
			_key = key;
		}

		@Override
		public String getDesc() {
			return ResSIL.getString(_key);
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}

		@Override
		public String toString() {
			return getDesc();
		}
	}

	public SLogComponentActuSensor() {
		super();
	}

	@Override
	protected String getDefaultCode() {
		return new SComponentCode(SPart.PartID.ACTUATORS, 0, 0, 0).getCode();
	}

	@Override
	protected String getXMLKeyOfClass() {
		return XML_KEY;
	}

	// ----------------------------------------------------------------- data

	public boolean isLambdaDetailed() {
		Object val = getTrueProperty(PROP_LAMBDA_DETAILED);
		return val instanceof Util.Bean.CvtBool b && b.Bool();
	}

	protected boolean isTrue(String key) {
		Object val = getTrueProperty(key);
		return val instanceof Util.Bean.CvtBool b && b.Bool();
	}

	/**
	 * Value of the property; the rates of the kinds of failures and the fractions are computed
	 * from the other ones when they are not given.
	 */
	@Override
	public double getNumericValue(String key) {
		boolean detailed = isLambdaDetailed();
		switch (key) {
		case "LambdaDU":
		case "LambdaDD":
		case "LambdaSU":
		case "LambdaSD":
			if (!detailed) {
				double lambda = super.getNumericValue("Lambda");
				double df = super.getNumericValue("Dff") / 100.0;
				boolean dangerous = key.charAt(6) == 'D';
				boolean detected = key.charAt(7) == 'D';
				double dc = super.getNumericValue(dangerous ? "DC" : "DCs") / 100.0;
				return lambda * (dangerous ? df : 1 - df) * (detected ? dc : 1 - dc);
			}
			break;
		case "Lambda":
			if (detailed) {
				return lambda("DU") + lambda("DD") + lambda("SU") + lambda("SD");
			}
			break;
		case "Dff":
			if (detailed) {
				return ratio(lambda("DU") + lambda("DD"), getNumericValue("Lambda"));
			}
			break;
		case "DC":
			if (detailed) {
				return ratio(lambda("DD"), lambda("DU") + lambda("DD"));
			}
			break;
		case "DCs":
			if (detailed) {
				return ratio(lambda("SD"), lambda("SU") + lambda("SD"));
			}
			break;
		default:
			break;
		}
		return super.getNumericValue(key);
	}

	private double lambda(String kind) {
		return orZero(super.getNumericValue("Lambda" + kind));
	}

	private static double ratio(double part, double whole) {
		return whole == 0 ? 0 : 100.0 * part / whole;
	}

	/** Safe failure fraction: the failures that are not dangerous undetected; NaN without failures. */
	public double getSafeFailureFraction() {
		double lambda = getNumericValue("Lambda");
		return lambda > 0 ? 1 - getNumericValue("LambdaDU") / lambda : Double.NaN;
	}

	/** The probability of failure due to the tests is used by the periodic test laws. */
	public boolean isGammaUsed() {
		return getLawType().isTested();
	}

	public double getGammaVal() {
		return value("Gamma");
	}

	/** Rate of failure during the tests: the dangerous undetected rate when not given. */
	public double getLambdaStarVal() {
		double val = getNumericValue("LambdaStar");
		return Double.isNaN(val) ? orZero(getNumericValue("LambdaDU")) : val;
	}

	/** True when the kind of failure is used by the simple law (simple) or the specific law. */
	public boolean isFailureEnable(SolverFailureType type, boolean simple) {
		return !type.allowDisable || isTrue(simple ? type.getEnableSimpleKeyProp() : type.getEnableSpecKeyProp());
	}

	/** Probability of the kind of failure of the simple law, as written. */
	public String getPFD(SolverFailureType type) {
		return text(type.getPFDKeyProp());
	}

	/** Frequency of the kind of failure of the simple law, as written. */
	public String getPFH(SolverFailureType type) {
		return text(type.getPFHKeyProp());
	}

	private String text(String key) {
		Object val = getTrueProperty(key);
		return val instanceof FormatLogicals fl ? fl.getFormatedText() : String.valueOf(val);
	}

	public SifComponentBehavior getBehavior() {
		Object val = getTrueProperty(PROP_BEHAVIOR);
		return val instanceof SifComponentBehavior b ? b : SifComponentBehavior.DEFAULT;
	}

	/** True when a detected dangerous failure puts the component in its safe state (trip). */
	public boolean isSafeOnDetectedFailure() {
		return getBehavior() == SifComponentBehavior.TRIP_ON_DETECTED || getPartID() == SPart.PartID.ACTUATORS && isTrue("SafePRsRepair");
	}

	/** Fraction of the detected dangerous failures only alarmed (they stay dangerous): none here. */
	protected double getAlarmedOnlyFraction() {
		return 0;
	}

	// ----------------------------------------------------------------- failure modes

	private SLogFailureMode failureMode(String suffix, FailureModeType type, Law law) {
		SLogFailureMode fm = new SLogFailureMode();
		fm.setProperty(PROP_NAME, getExport() + "." + suffix);
		fm.setProperty(SLogFailureMode.PROP_FM_TYPE, type);
		fm.setProperty("Behavior", ComputeBehavior.DEFAULT);
		fm.setProperty("Law", law);
		return fm;
	}

	private static Law law(int id, Object... mathTypesAndValues) {
		Law law = ArlLawManager.getInstance().createLaw(id);
		for (int i = 0; i < mathTypesAndValues.length; i += 2) {
			law.setParamValue((ParameterMathTypeArl) mathTypesAndValues[i], (Double) mathTypesAndValues[i + 1]);
		}
		return law;
	}

	/** Law of a repaired failure (rate, repair rate). */
	private static Law repaired(double lambda, double mu) {
		return law(ArlLawManager.IDLAW_GLM, ParameterMathTypeArl.GAMMA, 0.0, ParameterMathTypeArl.LAMBDA, lambda, ParameterMathTypeArl.MU, mu);
	}

	/** Law of a failure detected by the periodic tests. */
	private Law tested(double lambda, double mu, double tau, double pi, boolean khi) {
		boolean stop = getLawType() == LawType.TESTUNITSTOP;
		double lambdaStar = Double.isNaN(getNumericValue("LambdaStar")) ? lambda : getLambdaStarVal();
		return law(ArlLawManager.IDLAW_TPC2, ParameterMathTypeArl.LAMBDA, lambda, ParameterMathTypeArl.LAMBDA_STAR, lambdaStar,
				ParameterMathTypeArl.MU, mu, ParameterMathTypeArl.PERIOD, tau, ParameterMathTypeArl.T0, orZero(getHours("T0", "T0Unit")),
				ParameterMathTypeArl.GAMMA, getGammaVal(), ParameterMathTypeArl.PI, stop ? 0.0 : pi, ParameterMathTypeArl.X, khi ? 1.0 : 0.0,
				ParameterMathTypeArl.SIGMA, Double.isNaN(getNumericValue("Sigma")) ? 1.0 : getNumericValue("Sigma"),
				ParameterMathTypeArl.OMEGA1_TEST, value("OmegaTest"), ParameterMathTypeArl.OMEGA2_REP, value("Omega"));
	}

	/**
	 * The failure modes computed from the data: DU (DUps tested by partial stroking, DUnc not
	 * covered by the proof tests), DD (DDa only alarmed), SU, SD for the failure rates; one of each
	 * kind used for the simple and specific laws. The failures of rate 0 are left out.
	 */
	@Override
	public List<SLogFailureMode> getGeneratedFailureModes() {
		List<SLogFailureMode> res = new ArrayList<>();
		LawType lawType = getLawType();
		if (lawType == LawType.CST) {
			for (SolverFailureType type : SolverFailureType.values()) {
				if (isFailureEnable(type, true)) {
					res.add(failureMode(type.name(), type.getFailureModeType(),
							ArlLawManager.getInstance().createCstLaw(value(type.getPFDKeyProp()), value(type.getPFHKeyProp()))));
				}
			}
			return res;
		}
		if (lawType == LawType.LAW_SPEC) {
			for (SolverFailureType type : SolverFailureType.values()) {
				Object law = getTrueProperty(type.getLawKeyProp());
				if (isFailureEnable(type, false) && law instanceof Law l) {
					res.add(failureMode(type.name(), type.getFailureModeType(), l.clone()));
				}
			}
			return res;
		}
		double mttr = getHours("MTTR", "MTTRUnit");
		double mu = Double.isNaN(mttr) || mttr <= 0 ? INSTANT_REPAIR : 1 / mttr;
		double du = orZero(getNumericValue("LambdaDU"));
		if (lawType == LawType.EXP) {
			addIfFails(res, du, failureMode("DU", FailureModeType.DU, law(ArlLawManager.IDLAW_EXP, ParameterMathTypeArl.LAMBDA, du)));
		} else {
			double coverage = Double.isNaN(getNumericValue("CoverageTest")) ? 1 : percent("CoverageTest");
			double eff = isTrue(PROP_PARTIAL_STROKING) ? percent("EffPartialStroking") : 0;
			double t1 = orZero(getHours("T1", "T1Unit"));
			double tested = du * coverage * (1 - eff);
			addIfFails(res, tested, failureMode("DU", FailureModeType.DU, tested(tested, mu, t1, orZero(getHours("Pi", "PiUnit")), isTrue("Khi"))));
			double stroked = du * coverage * eff;
			addIfFails(res, stroked, failureMode("DUps", FailureModeType.DU, tested(stroked, mu, t1 / (1 + Math.max(0, Math.floor(value("nbTestsPartialStroking")))),
					orZero(getHours("PiPartialStroking", "PiUnitPartialStroking")), isTrue("KhiPartialStroking"))));
			double notCovered = du * (1 - coverage);
			addIfFails(res, notCovered, failureMode("DUnc", FailureModeType.DU, law(ArlLawManager.IDLAW_EXP, ParameterMathTypeArl.LAMBDA, notCovered)));
		}
		double dd = orZero(getNumericValue("LambdaDD"));
		double alarmed = getAlarmedOnlyFraction();
		addIfFails(res, dd * alarmed, failureMode("DDa", FailureModeType.DD, repaired(dd * alarmed, mu)));
		addIfFails(res, dd * (1 - alarmed), failureMode("DD", FailureModeType.DD, repaired(dd * (1 - alarmed), mu)));
		double su = orZero(getNumericValue("LambdaSU"));
		addIfFails(res, su, failureMode("SU", FailureModeType.SU, repaired(su, mu)));
		double sd = orZero(getNumericValue("LambdaSD"));
		addIfFails(res, sd, failureMode("SD", FailureModeType.SD, repaired(sd, mu)));
		return res;
	}

	private static void addIfFails(List<SLogFailureMode> res, double lambda, SLogFailureMode fm) {
		if (lambda > 0) {
			res.add(fm);
		}
	}

	/** True when the failure mode makes the component fail dangerously, false when it trips it. */
	public boolean isDangerous(SLogFailureMode fm) {
		FailureModeType type = fm.getFMType();
		if (type == FailureModeType.SU || type == FailureModeType.SD) {
			return false;
		}
		if (type == FailureModeType.DD && !fm.getExport().endsWith(".DDa")) {
			return !isSafeOnDetectedFailure();
		}
		return true;
	}

	/** Name of the variable of the computed failure of the kind (DD: the one counted to trip), null when none. */
	public String getFMVariableName(FailureModeType type) {
		String suffix = "." + type.name();
		for (SLogFailureMode fm : getGeneratedFailureModes()) {
			if (fm.getExport().endsWith(suffix)) {
				return fm.getVariableName();
			}
		}
		return null;
	}

	private List<String> terms(boolean dangerous) {
		List<String> res = new ArrayList<>();
		for (SLogFailureMode fm : getGeneratedFailureModes()) {
			if (isDangerous(fm) == dangerous) {
				res.add(fm.getVariableName());
			}
		}
		for (SLogFailureMode fm : getAddedFailureModes()) {
			FailureModeType type = fm.getFMType();
			if ((type == FailureModeType.DU || type == FailureModeType.DD) == dangerous) {
				res.add(fm.getVariableName());
			}
		}
		return res;
	}

	/**
	 * Writes the laws of the computed failures (the safe ones only with the spurious trips) and the
	 * dangerous failure of the component.
	 */
	@Override
	public void printDAG(Appendable out, Appendable out2, EvaluateHelper eh, boolean isFactorised, EngineManager engineManager, OptionsToolsInterface options)
			throws IOException {
		boolean spurious = options != null && options.isProperty("Bool", "SpuriousComp");
		for (SLogFailureMode fm : getGeneratedFailureModes()) {
			if (spurious || isDangerous(fm)) {
				fm.printDag(out, out2, eh, isFactorised, engineManager, options);
			}
		}
		out.append(getVariableName()).append(" := ").append(vote(1, terms(true))).append(";\n");
	}

	@Override
	public void printSpuriousDag(Appendable wr, EvaluateHelper eval) throws IOException {
		wr.append(getSpuriousVarName()).append(" := ").append(vote(1, terms(false))).append(";\n");
	}
}
