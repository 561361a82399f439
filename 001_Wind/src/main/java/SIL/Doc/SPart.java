package SIL.Doc;

import Bool.Computation.ComputationTarget;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Res.ResSIL;
import SIL.Util.SChanelExpressionCompiler;

import Util.Bean.CvtBool;
import Util.EnumWithDesc;

import java.util.List;

/**
 * Part of a safety function (data type 502): its sensors, its logic solvers or its actuators. The
 * part is made of channels voting KooN, or combined by a configuration given by the user
 * ("cgfmanual", when "cgfmanualactivate"): a formula on the numbers of the channels with
 * {@code &&} and {@code ||} telling which channels must act for the part to act. The architecture
 * may be checked against a specific standard ("cgfspecificnorme").
 */
public class SPart extends SLogWithSons {

	public static final int DATA_TYPE = 502;
	public static final String PROP_PARTID = "partid";
	public static final String PROP_CFG_MANUAL_ACTIVATE = "cgfmanualactivate";
	public static final String PROP_CFG_MANUAL = "cgfmanual";
	public static final String PROP_SPECIFIC_NORME_ACTIVATE = "cgfspecificnormeactivate";
	public static final String PROP_SPECIFIC_NORME = "cgfspecificnorme";

	/** The three parts of a function, in the order of the chain of the function. */
	public enum PartID implements EnumWithDesc {
		SENSORS("S", "DLG_SIF_PART_SENSORS", 16),
		SOLVERS("L", "DLG_SIF_PART_SOLVERS", 4),
		ACTUATORS("A", "DLG_SIF_PART_ACTUATORS", 16);

		private final String _prefix;
		private final String _key;
		private final int _maxChanels;

		PartID(String prefix, String key, int maxChanels) {
			_prefix = prefix;
			_key = key;
			_maxChanels = maxChanels;
		}

		/** First letter of the codes of the components of the part. */
		public String getCodePrefix() {
			return _prefix;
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

	public SPart() {
		super(DATA_TYPE);
		// the minimal cut sets of a part are always observed
		setProperty(ComputationTarget.TARGET_OBSERVED_CUTS.getPropertyName(), new CvtBool(true));
	}

	/** Maximum number of channels of a part. */
	public static int getMaxSonsNumber(PartID partID) {
		return partID._maxChanels;
	}

	/** Compiler of the configuration given by the user for the channels of the part. */
	public static SChanelExpressionCompiler getCfgManualCompiler(SPart part) {
		return new SChanelExpressionCompiler(part);
	}

	public PartID getPartID() {
		Object id = getProperty(PROP_PARTID);
		return id instanceof PartID p ? p : PartID.SENSORS;
	}

	@Override
	public String getExport() {
		SSIF sif = getSif();
		return sif == null ? super.getExport() : sif.getExport() + "." + getPartID().getCodePrefix();
	}

	@Override
	public String getDisplayedName() {
		SSIF sif = getSif();
		return sif == null ? getPartID().getDesc() : sif.getDisplayedName() + " - " + getPartID().getDesc();
	}

	@Override
	protected boolean isSameKind(LogSILBDDVariable other) {
		return other instanceof SPart part && part.getPartID() == getPartID();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<SChanel> getSons(boolean followRef) {
		return (List<SChanel>) super.getSons(followRef);
	}

	@Override
	public List<SChanel> getSons() {
		return getSons(true);
	}

	@Override
	public SSIF getParent() {
		return (SSIF) super.getParent();
	}

	/** The channel of the number (chanelid, from 0), null when none. */
	public SChanel getChanel(long chanelID) {
		for (SChanel chanel : getSons(false)) {
			if (chanel.getChanelID() == chanelID) {
				return chanel;
			}
		}
		return null;
	}

	public boolean isManualConfiguration() {
		return isBoolProperty(PROP_CFG_MANUAL_ACTIVATE);
	}

	/** The compiler of the configuration given by the user, null when it is not used or wrong. */
	private SChanelExpressionCompiler getManualCompiler() {
		if (!isManualConfiguration()) {
			return null;
		}
		SChanelExpressionCompiler compiler = getCfgManualCompiler(this);
		compiler.action(new FormatLogicals((String) getProperty(PROP_CFG_MANUAL)));
		return compiler.getExpressionParser().withError() ? null : compiler;
	}

	@Override
	public String getConfiguration() {
		if (isManualConfiguration()) {
			return (String) getProperty(PROP_CFG_MANUAL);
		}
		return super.getConfiguration();
	}

	/** With a configuration given by the user, the part fails when the formula of the channels acting is false. */
	@Override
	public String getDangerousFormula() {
		SChanelExpressionCompiler compiler = getManualCompiler();
		return compiler == null ? super.getDangerousFormula() : compiler.getFailureFormula();
	}

	@Override
	public String getSpuriousFormula() {
		SChanelExpressionCompiler compiler = getManualCompiler();
		return compiler == null ? super.getSpuriousFormula() : compiler.getSpuriousFormula();
	}
}
