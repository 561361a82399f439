package Bool.Doc;

import Bool.SRS.LogSRS;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogPropDefineFactory;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Pattern;

/**
 * Definitions of the logicals common to the boolean models: their parameters, and the types a
 * module adds when it uses them (common cause failures, safety requirement specifications, risk
 * matrices, acceptability criteria, consequences).
 */
public abstract class BoolLogDefineFactory extends LogTypeDefineFactory {

	/** Names of the nodes of the models (written as they are in the DAG, quoted when needed). */
	public static final Pattern __patternNodeIdentifier = Pattern.compile("[\\p{L}\\p{N}_][\\p{L}\\p{N}_\\-.#]*");
	/** Names of the parameters: usable in the expressions of the laws. */
	public static final Pattern __patternParameter = Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_]*");

	/** Data type of the acceptability criteria of the risks. */
	public static final int DATA_TYPE_ACCEPTABILITY = 58;

	/** The parameters are common to all the boolean models; the other types are added by the modules. */
	@Override
	protected List<LogTypeDefine> createDefines() {
		List<LogTypeDefine> defines = super.createDefines();
		defines.add(createParameters());
		return defines;
	}

	/** ID, name and description of a logical. */
	protected LogTypeDefine.LogTypeDefineBuilder base(int dataType, String typeNameKey, String xmlKey, Pattern namePattern) {
		LogPropDefineFactory props = getPropertyFactory();
		return LogTypeDefine.builder()
				.dataType(dataType)
				.typeNameKey(typeNameKey)
				.xmlKey(xmlKey)
				.propNameDefined(true)
				.isRenamable(true)
				.isRenumberable(true)
				.namePattern(namePattern)
				.property(props.createID().build())
				.property(props.createName().build())
				.property(props.createDesc().build());
	}

	/** A property of the logicals, edited in their table. */
	protected static LogPropDefine.LogPropDefineBuilder data(String key, Class<?> type, Supplier<?> def, String descKey) {
		return LogPropDefine.builder().key(key).type(type).defaultValueSupplier(def).descKey(descKey).cmdLogModifierClass(CmdLogChgDataProperty.class);
	}

	/** A property of the logicals, which several of them may be given at once. */
	public static LogPropDefine prop(String key, Class<?> type, Supplier<?> def, String descKey) {
		return data(key, type, def, descKey).batchable(true).build();
	}

	/** A flag, false by default. */
	protected static LogPropDefine flag(String key, String descKey) {
		return prop(key, CvtBool.class, () -> new CvtBool(false), descKey);
	}

	/** A formula (or list of logicals), empty by default. */
	public static LogPropDefine formula(String key, String descKey) {
		return LogPropDefine.builder().key(key).type(FormatLogicals.class).defaultValueSupplier(null).descKey(descKey)
				.cmdLogModifierClass(CmdLogModifierFormatLogical.class).build();
	}

	/** A property given as a text. */
	protected static LogPropDefine text(String key, String descKey) {
		return data(key, String.class, () -> "", descKey).build();
	}

	/** Links of a graph, from their source to their destination. */
	protected static LogTypeDefine link(int dataType, Class<? extends Logical> logClass, Class<? extends ToolGraph> toolClass) {
		return LogTypeDefine.builder()
				.dataType(dataType)
				.typeNameKey("GLOBAL_LINKS")
				.xmlKey("link")
				.baseName("L")
				.logClass(logClass)
				.toolClass(toolClass)
				.propNameDefined(true)
				.build();
	}

	/** Parameters of the models, usable in the laws. */
	protected LogTypeDefine createParameters() {
		return base(DataTypes.CST, "MENU_NET_CSTS", "cst", __patternParameter)
				.shortName("cst")
				.logClass(BoolLogCst.class)
				.isData(true)
				.isScriptDisplayable(true)
				.withStatistics(true)
				.build();
	}

	/** Common cause failures of failure modes. */
	protected LogTypeDefine createLogCCF() {
		return base(LogCCF.DATA_TYPE, "MENU_TOOLS_CCF", "ccf", __patternNodeIdentifier)
				.logClass(LogCCF.class)
				.isData(true)
				.withStatistics(true)
				.withAttribut(true)
				.property(data(LogCCF.PROP_TYPE, CCFType.class, () -> CCFType.BETA_TOTAL, "DLG_CCF_TYPE").build())
				.property(text(LogCCF.PROP_FACTORS, "DLG_CCF_FACTORS"))
				.build();
	}

	/** Safety requirement specifications of safety functions. */
	protected LogTypeDefine createSRS() {
		return base(LogSRS.DATA_TYPE, "MENU_NET_SRS", LogSRS.ID_XML, __patternNodeIdentifier)
				.logClass(LogSRS.class)
				.isData(true)
				.isSwitchable(true)
				.build();
	}

	/** Risk matrices (frequency classes, coefficients, risk levels), without statistics. */
	protected LogTypeDefine createELogMatrixModelWithoutStats() {
		return base(LogMatrixModel.DATA_TYPE, "MENU_MATRIX_MODEL", "matrix", __patternNodeIdentifier)
				.logClass(LogMatrixModel.class)
				.isData(true)
				.property(text("FreqClasses", "DLG_MATRIX_FREQ_CLASSES"))
				.property(text("Coeffs", "DLG_MATRIX_COEFFS"))
				.property(text("Risks", "DLG_MATRIX_RISKS"))
				.property(text("Cells", "DLG_MATRIX_CELLS"))
				.build();
	}

	/** Acceptability criteria of the risks (the levels of risk a matrix accepts). */
	protected LogTypeDefine createELogAcceptability() {
		return base(DATA_TYPE_ACCEPTABILITY, "MENU_NET_ACCEPTABILITY", "acceptability", __patternNodeIdentifier)
				.isData(true)
				.property(text("Risks", "DLG_MATRIX_RISKS"))
				.build();
	}

	/** Consequences (values of the coefficients of the risk matrices), left open to the modules. */
	protected LogTypeDefine.LogTypeDefineBuilder createELogConsequence() {
		return base(LogConsequence.DATA_TYPE, "MENU_NET_CONSEQUENCE", "consequence", __patternNodeIdentifier)
				.logClass(LogConsequence.class)
				.isData(true)
				.withAttribut(true)
				.property(text("Coeffs", "DLG_EDIT_CONSEQUENCE_COEFFICIENT"));
	}
}
