package SIL.Doc;

import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Res.ResSIL;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;
import Util.Math.TimeUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Component of a function (data type 500): a sensor, a logic solver or an actuator, placed in its
 * part by its code ({@link SComponentCode}). Its properties (reliability data, tests) may be taken
 * from another component it is identical to ("IdenticalTo"), except the dates of its tests.
 * Failure modes of the model ("Logicals", {@link SLogFailureMode}) may be added to the failures
 * computed from its data.
 */
public abstract class SLogComponent extends LogSILBDDVariable {

	public static final int DATA_TYPE = 500;
	public static final String PROP_CODE = "code";
	public static final String PROP_IDENTICAL_TO = "IdenticalTo";
	public static final String PROP_FAILURE_MODES = "Logicals";

	/** Properties of a component that are its own even when it is identical to another one. */
	private static final Set<String> OWN_PROPS = Set.of(PROP_ID, PROP_NAME, PROP_DESC, PROP_CREATE, PROP_ATTS, PROP_CODE, PROP_IDENTICAL_TO,
			PROP_FAILURE_MODES, PROP_BOOLREF, "T1", "T1Unit", "T0", "T0Unit");

	/** Kinds of instruments, by part. */
	public enum InstruType implements EnumWithDesc {
		PRESSURE(SPart.PartID.SENSORS), TEMPERATURE(SPart.PartID.SENSORS), LEVEL(SPart.PartID.SENSORS), FLOW(SPart.PartID.SENSORS),
		DETECTOR(SPart.PartID.SENSORS), SWITCH(SPart.PartID.SENSORS), PLC(SPart.PartID.SOLVERS), RELAY(SPart.PartID.SOLVERS),
		VALVE(SPart.PartID.ACTUATORS), SOLENOID(SPart.PartID.ACTUATORS), MOTOR(SPart.PartID.ACTUATORS), BREAKER(SPart.PartID.ACTUATORS),
		OTHER(null);

		private final SPart.PartID _part;

		InstruType(SPart.PartID part) {
			_part = part;
		}

		@Override
		public String getDesc() {
			return ResSIL.getString("DLG_SIFCOMP_TYPE_" + name());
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

	protected SLogComponent() {
		super(DATA_TYPE);
	}

	/** Part of the component, given by its code. */
	public SPart.PartID getPartID() {
		return getCompCode().getPart();
	}

	public SComponentCode getCompCode() {
		Object code = getProperty(PROP_CODE);
		try {
			return new SComponentCode(code == null || code.toString().isEmpty() ? getDefaultCode() : code.toString());
		} catch (RuntimeException e) {
			return new SComponentCode(getDefaultCode());
		}
	}

	/** Code of a component of the part of this class, in the first place. */
	protected abstract String getDefaultCode();

	@Override
	public String getBaseName() {
		return "C";
	}

	@Override
	public String getXMLKey() {
		return getXMLKeyOfClass();
	}

	/** Element of the components of this class. */
	protected abstract String getXMLKeyOfClass();

	@Override
	protected boolean isSameKind(LogSILBDDVariable other) {
		return other instanceof SLogComponent comp && comp.getPartID() == getPartID();
	}

	// ----------------------------------------------------------------- properties

	/** The component the data are taken from, null when none. */
	public SLogComponent getIdenticalTo() {
		SLogComponent ident = getLogicalUsed(PROP_IDENTICAL_TO, SLogComponent.class);
		return ident == this ? null : ident;
	}

	/**
	 * The property of the element referred to, or of the component this one is identical to (except
	 * its own properties), or its own.
	 */
	@Override
	public Object getTrueProperty(String key) {
		if (getBooleanReference() == null && !OWN_PROPS.contains(key)) {
			SLogComponent ident = getIdenticalTo();
			if (ident != null && !isInIdenticalLoop()) {
				return ident.getTrueProperty(key);
			}
		}
		return super.getTrueProperty(key);
	}

	/** True when following "IdenticalTo" from this component comes back to a component already met. */
	private boolean isInIdenticalLoop() {
		Set<SLogComponent> seen = Collections.newSetFromMap(new IdentityHashMap<>());
		for (SLogComponent c = this; c != null; c = c.getIdenticalTo()) {
			if (!seen.add(c)) {
				return true;
			}
		}
		return false;
	}

	protected EvaluateHelper getEvaluator() {
		return getDoc() == null ? new EvaluateHelper() : getDoc().getLogicalManager().getEvaluateHelper();
	}

	/** Value of a numeric property (formula or number), NaN when it can not be evaluated. */
	protected double evaluate(Object value) {
		if (value instanceof FormatLogicals fl && !fl.isCompiled() && fl.getText().isBlank()) {
			return Double.NaN;
		}
		Double d = getEvaluator().evaluateObjectWitoutError(value);
		return d == null ? Double.NaN : d;
	}

	/** Value of the property, in its own unit. */
	public double getNumericValue(String key) {
		return evaluate(getTrueProperty(key));
	}

	/** Value of a duration in hours: in its unit, or in hours when its formula uses parameters. */
	public double getHours(String key, String unitKey) {
		double val = getNumericValue(key);
		Object fl = getTrueProperty(key);
		if (fl instanceof FormatLogicals f && f.getLogicals() != null && !f.getLogicals().isEmpty()) {
			return val;
		}
		Object unit = getTrueProperty(unitKey);
		return unit instanceof TimeUnit tu ? tu.toStandardValue(val) : val;
	}

	/** Mean time to repair, in its unit; NaN when not given. */
	public double getMTTR() {
		return getNumericValue("MTTR");
	}

	public LawType getLawType() {
		Object type = getTrueProperty("LawType");
		return type instanceof LawType t ? t : LawType.TESTUNITWORK;
	}

	// ----------------------------------------------------------------- failure modes

	/** The failure modes computed from the data of the component (not in the model). */
	public abstract List<SLogFailureMode> getGeneratedFailureModes();

	/** The failure modes of the model added to the component. */
	public List<SLogFailureMode> getAddedFailureModes() {
		return getLogicalsUsed(PROP_FAILURE_MODES, SLogFailureMode.class);
	}

	/** The failure modes of the component: computed ones, then the ones of the model. */
	public Collection<FailureMode> getTrueFailureModes() {
		List<FailureMode> res = new ArrayList<>();
		SLogComponent comp = getTrueVariable() instanceof SLogComponent ref ? ref : this;
		res.addAll(comp.getGeneratedFailureModes());
		res.addAll(comp.getAddedFailureModes());
		return res;
	}

	@Override
	protected void flagDAGSons(long flag, boolean incr, OptionsToolsInterface opts) {
		for (DagVariable fm : getLogicalsUsed(PROP_FAILURE_MODES, DagVariable.class)) {
			fm.flagDAGChildren(flag, incr, opts);
		}
	}

	/** Nothing is written for a component in the models made of the components: it is a leaf. */
	@Override
	public void printDAGModeComponent(Appendable out) {
		// the component is a variable without formula in these models
	}

	@Override
	public boolean isCorrect(com.draririo.grif.messages.GRIFMessages mess, OptionsToolsInterface opts) {
		boolean ok = super.isCorrect(mess, opts);
		Logical ident = getIdenticalTo();
		if (ident != null && ident instanceof SLogComponent comp && isInIdenticalLoop()) {
			Cvt.Logging.GRIFMessageLog.addLogicalError(mess, this, ResSIL.msgFormat("DLG_SIF_IDENTICAL_LOOP_MF", getDisplayedName(), comp.getDisplayedName()));
			ok = false;
		}
		return ok;
	}

	/** Numeric value of a text or formula, 0 when it can not be evaluated. */
	protected static double orZero(double d) {
		return Double.isNaN(d) ? 0 : d;
	}

	/** Value of a formula, used by the failure modes. */
	protected double value(String key) {
		return orZero(getNumericValue(key));
	}

	/** Value of a rate of the failures in percents, as a fraction. */
	protected double percent(String key) {
		return Math.max(0, Math.min(1, value(key) / 100.0));
	}
}
