package ETree.Doc;

import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.FailureMode;
import Bool.Doc.WithObservable;
import Bool.LogNodeUtils;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.LogDataWithDefine;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;

import java.io.IOException;
import java.util.List;

/**
 * A barrier: its law gives the probability that it fails on demand. It is existing or to study (a
 * barrier proposed to reduce the risk), and acts on the scenarios through the barrier nodes using
 * it.
 */
public class ELogBarrierLaw extends LogDataWithDefine implements FailureMode, WithObservable {

	public static final int DATA_TYPE = 48;
	public static final String PROP_BARRIER_TYPE = "BarrierType";
	public static final String PROP_MODE = "Mode";

	/** A barrier in place, or one proposed by the study. */
	public enum BarrierType implements EnumWithDesc {
		EXISTING("DLG_BARRIER_TYPE_EXISTING"), TOSTUDY("DLG_BARRIER_TYPE_TOSTUDY");

		private final String _key;

		BarrierType(String key) {
			_key = key;
		}

		@Override
		public String getDesc() {
			return ResCvt.getString(_key);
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

	public ELogBarrierLaw() {
		super(DATA_TYPE, ELogDefineFactory.MNG_TYPE);
	}

	@Override
	public ELogBarrierLaw clone() {
		ELogBarrierLaw clone = new ELogBarrierLaw();
		clone.copy(this);
		return clone;
	}

	public BarrierType getBarrierType() {
		BarrierType type = (BarrierType) getProperty(PROP_BARRIER_TYPE);
		return type == null ? BarrierType.EXISTING : type;
	}

	public BarrierMode getBarrierMode() {
		BarrierMode mode = (BarrierMode) getProperty(PROP_MODE);
		return mode == null ? BarrierMode.BARRIER : mode;
	}

	/** Writes the law of the barrier (its failure on demand). */
	public void printLawEquation(Appendable formulaWriter, Appendable lawsWriter, EvaluateHelper evaluator, boolean evaluate, EngineManager engine,
			OptionsToolsInterface opts) throws IOException {
		BooleanManagerUtils.printEquation(this, formulaWriter, lawsWriter, evaluator, evaluate, engine, opts, false);
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		LogNodeUtils.flagDagVariable(this, flag, incr, opts, List.of());
	}

	@Override
	public boolean isRootInDag() {
		return false;
	}
}
