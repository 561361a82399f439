package SIL.Doc;

import Bool.Doc.FailureModeType;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Element of a function made of sons ("sons", in order): the function (its parts), a part (its
 * channels), a channel (its components or groups of actuators), a group (its actuators). The sons
 * vote: the element acts when K ("cfgK") of its N sons act, so it fails when N-K+1 sons fail; its
 * spurious trip comes from K spurious trips (1 with "uniqueFunction"). With "ccfActivate", the
 * failures of the components of the sons have common causes (beta factor "beta", in percent).
 */
public abstract class SLogWithSons extends LogSILBDDVariable {

	public static final String PROP_SONS = "sons";
	public static final String PROP_CFG_K = "cfgK";
	public static final String PROP_UNIQUE_FUNCTION = "uniqueFunction";
	public static final String PROP_CCF_ACTIVATE = "ccfActivate";
	public static final String PROP_BETA = "beta";

	protected SLogWithSons(int dataType) {
		super(dataType);
	}

	// ----------------------------------------------------------------- sons

	/** The sons of the element, of its reference when followRef. */
	public List<? extends LogSILBDDVariable> getSons(boolean followRef) {
		SLogWithSons owner = followRef && getTrueVariable() instanceof SLogWithSons ref ? ref : this;
		FormatLogicals fl = owner.getFLProperty(PROP_SONS);
		return fl == null ? new ArrayList<>() : fl.getAttachedLogicals(LogSILBDDVariable.class);
	}

	/** The sons of the element (of its reference). */
	public List<? extends LogSILBDDVariable> getSons() {
		return getSons(true);
	}

	/** Number of sons, of the reference when there is one. */
	public int getTrueSonsCount() {
		return getSons(true).size();
	}

	/** The components under the element, of the references when followRef. */
	public List<SLogComponentActuSensor> getAllComponentsRec(boolean followRef) {
		List<SLogComponentActuSensor> res = new ArrayList<>();
		for (LogSILBDDVariable son : getSons(followRef)) {
			if (son instanceof SLogWithSons withSons) {
				res.addAll(withSons.getAllComponentsRec(followRef));
			} else if (son instanceof SLogComponentActuSensor comp) {
				res.add(followRef && comp.getTrueVariable() instanceof SLogComponentActuSensor ref ? ref : comp);
			}
		}
		return res;
	}

	public List<SLogComponentActuSensor> getAllComponentsRec() {
		return getAllComponentsRec(true);
	}

	/** Sons needed to act (K of KooN), between 1 and the number of sons. */
	public int getK() {
		Long k = getLongProperty(PROP_CFG_K);
		int n = getSons(false).size();
		return (int) Math.max(1, Math.min(k == null ? 1 : k, Math.max(n, 1)));
	}

	public void setK(int k) {
		setProperty(PROP_CFG_K, new CvtLong(k));
	}

	/** Configuration shown to the user: "KooN". */
	public String getConfiguration() {
		int n = getSons(false).size();
		return n == 0 ? "" : getK() + "oo" + n;
	}

	public boolean isUniqueFunction() {
		return isBoolProperty(PROP_UNIQUE_FUNCTION);
	}

	public boolean isCCFActivated() {
		return isBoolProperty(PROP_CCF_ACTIVATE);
	}

	public void setCCF(boolean activate, String beta) {
		setProperty(PROP_CCF_ACTIVATE, new CvtBool(activate));
		setProperty(PROP_BETA, new FormatLogicals(beta));
	}

	// ----------------------------------------------------------------- DAG

	@Override
	protected void flagDAGSons(long flag, boolean incr, OptionsToolsInterface opts) {
		for (LogSILBDDVariable son : getSons(false)) {
			son.flagDAGChildren(flag, incr, opts);
		}
	}

	/** Names of the sons in the formulas. */
	protected List<String> getSonsTerms(boolean spurious) {
		List<String> terms = new ArrayList<>();
		for (LogSILBDDVariable son : getSons(false)) {
			terms.add(spurious ? son.getSpuriousTerm() : son.getVariableName());
		}
		return terms;
	}

	/** Formula of the dangerous failure: N-K+1 sons failed. */
	public String getDangerousFormula() {
		List<String> terms = getSonsTerms(false);
		return vote(terms.size() - getK() + 1, terms);
	}

	/** Formula of the spurious trip: K spurious trips of sons (1 for a unique function). */
	public String getSpuriousFormula() {
		return vote(isUniqueFunction() ? 1 : getK(), getSonsTerms(true));
	}

	@Override
	public void printDAG(Appendable out, Appendable out2, EvaluateHelper eh, boolean isFactorised, EngineManager engineManager, OptionsToolsInterface options)
			throws IOException {
		out.append(getVariableName()).append(" := ").append(getDangerousFormula()).append(";\n");
		printCCF(out, eh);
	}

	@Override
	public void printDAGModeComponent(Appendable out) throws IOException {
		out.append(getVariableName()).append(" := ").append(getDangerousFormula()).append(";\n");
	}

	@Override
	public void printSpuriousDag(Appendable wr, EvaluateHelper eval) throws IOException {
		wr.append(getSpuriousVarName()).append(" := ").append(getSpuriousFormula()).append(";\n");
	}

	/** The sons whose components have common cause failures. */
	protected List<? extends LogSILBDDVariable> getCCFSons() {
		return getSons(false);
	}

	/** Beta factor of the common causes, between 0 and 1 (NaN when it cannot be evaluated). */
	public double getBeta(EvaluateHelper eh) {
		FormatLogicals fl = getFLProperty(PROP_BETA);
		try {
			return fl == null || fl.getText().isBlank() && !fl.isCompiled() ? 0 : (eh == null ? new EvaluateHelper() : eh).evaluate(fl) / 100.0;
		} catch (GrifException e) {
			return Double.NaN;
		}
	}

	/**
	 * Writes the common cause groups of the dangerous failures of the components of the sons: one
	 * group by kind of failure, made of the failures of that kind of every son.
	 */
	protected void printCCF(Appendable out, EvaluateHelper eh) throws IOException {
		List<? extends LogSILBDDVariable> sons = getCCFSons();
		double beta = getBeta(eh);
		if (isCCFActivated() && sons.size() >= 2 && Double.isNaN(beta)) {
			throw new IOException("Beta factor of " + getExport() + " cannot be evaluated");
		}
		if (!isCCFActivated() || sons.size() < 2 || beta <= 0) {
			return;
		}
		for (FailureModeType type : new FailureModeType[] { FailureModeType.DU, FailureModeType.DD }) {
			List<String> members = new ArrayList<>();
			for (LogSILBDDVariable son : sons) {
				List<SLogComponentActuSensor> comps = new ArrayList<>();
				if (son.getTrueVariable() instanceof SLogWithSons withSons) {
					comps.addAll(withSons.getAllComponentsRec(true));
				} else if (son.getTrueVariable() instanceof SLogComponentActuSensor comp) {
					comps.add(comp);
				}
				for (SLogComponentActuSensor comp : comps) {
					comp.getGeneratedFailureModes().stream().filter(fm -> fm.getFMType() == type).forEach(fm -> members.add(fm.getVariableName()));
				}
			}
			if (members.size() > 1) {
				out.append("ccf ").append(Bool.Computation.AlbiziaEngineManager.quote(getExport() + ".CCF_" + type.name()))
						.append(" beta-factor ").append(String.valueOf(beta)).append(" [").append(String.join(", ", members)).append("];\n");
			}
		}
	}
}
