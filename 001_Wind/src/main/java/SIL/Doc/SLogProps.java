/*
 * Builds the property definitions of the SIL elements and appends them to a LogTypeDefineBuilder,
 * each add method returning that same builder so calls can be nested or chained. The small private
 * helpers wrap prop with a fixed type and default. value is public: it stores a number as formula
 * text in a FormatLogicals, so it can be batch edited. The defaults below are what new elements
 * start with.
 */
package SIL.Doc;

import static Bool.Doc.BoolLogDefineFactory.formula;
import static Bool.Doc.BoolLogDefineFactory.prop;

import Bool.Law.ArlLawManager;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogPropDefineFactory;
import Cvt.Logical.LogTypeDefine.LogTypeDefineBuilder;

import SIL.Util.StandardIEC;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;

/**
 * Definitions of the properties of the elements of the safety functions, with their default values.
 */
public abstract class SLogProps {

	/** A numeric value given by a formula. */
	public static LogPropDefine value(String key, String def, String descKey) {
		// The supplier builds a new FormatLogicals from the text on each call, so elements do not
		// share one mutable default.
		return LogPropDefine.builder().key(key).type(FormatLogicals.class).defaultValueSupplier(() -> new FormatLogicals(def)).batchable(true)
				.descKey(descKey).cmdLogModifierClass(CmdLogModifierFormatLogical.class).build();
	}

	private static LogPropDefine bool(String key, boolean def, String descKey) {
		// A new CvtBool is made on each supplier call.
		return prop(key, CvtBool.class, () -> new CvtBool(def), descKey);
	}

	private static LogPropDefine text(String key, String descKey) {
		// Text properties start as an empty string.
		return prop(key, String.class, () -> "", descKey);
	}

	private static LogPropDefine unit(String key, TimeUnit def) {
		// Every unit property shares the "GLOBAL_UNIT" description.
		return prop(key, TimeUnit.class, () -> def, "GLOBAL_UNIT");
	}

	/** Sons, vote, common causes and reference of the elements made of sons. */
	public static LogTypeDefineBuilder addWithSonsProperties(LogTypeDefineBuilder builder, LogPropDefineFactory props) {
		// Defaults give a 1ooN vote, no unique function and no common causes. Beta is the text
		// "5", which SLogWithSons.getBeta divides by 100, giving 0.05 once ccfActivate is set.
		return builder.property(formula(SLogWithSons.PROP_SONS, "DLG_SIF_SONS"))
				.property(prop(SLogWithSons.PROP_CFG_K, CvtLong.class, () -> new CvtLong(1), "DLG_ARCH_CFG_K"))
				.property(bool(SLogWithSons.PROP_UNIQUE_FUNCTION, false, "DLG_ARCH_CFG_UNIQUE_FUNCTION"))
				.property(bool(SLogWithSons.PROP_CCF_ACTIVATE, false, "DLG_ARCH_CFG_CCF"))
				.property(value(SLogWithSons.PROP_BETA, "5", "DLG_ARCH_CFG_BETA"))
				.property(props.createWithBooleanReference().build());
	}

	public static LogTypeDefineBuilder addPartProperties(LogTypeDefineBuilder builder) {
		// A new part is a sensors part with no manual configuration. The standard IEC61508 applies
		// only once the specific-standard flag is set. The manual flag and its text share one
		// description key.
		return builder.property(prop(SPart.PROP_PARTID, SPart.PartID.class, () -> SPart.PartID.SENSORS, "DLG_EXPORT_FULL_PART_TYPE"))
				.property(bool(SPart.PROP_CFG_MANUAL_ACTIVATE, false, "DLG_SIF_CONFIG_MANUAL"))
				.property(text(SPart.PROP_CFG_MANUAL, "DLG_SIF_CONFIG_MANUAL"))
				.property(bool(SPart.PROP_SPECIFIC_NORME_ACTIVATE, false, "DLG_SENSORS_ARCH_NORME_TITLE"))
				.property(prop(SPart.PROP_SPECIFIC_NORME, StandardIEC.IEC.class, () -> StandardIEC.IEC.IEC61508, "DLG_SIL_SPECIFIC_NORME"));
	}

	public static LogTypeDefineBuilder addChanelProperties(LogTypeDefineBuilder builder) {
		// Channels start with number 0, the degraded mode and a trip limit of 0.
		return builder.property(prop(SChanel.PROP_CHANELID, CvtLong.class, () -> new CvtLong(0), "DLG_SIF_CHANEL_ID"))
				.property(prop(SChanel.PROP_SORD, String.class, () -> SChanel.SORD_DEGRADED, "DLG_SIF_CHANEL_SORD"))
				.property(prop(SChanel.PROP_TRIP_LIMIT, CvtLong.class, () -> new CvtLong(0), "DLG_SIF_CHANEL_TRIP_LIMIT"));
	}

	/** The properties of the report of a function, with their defaults (see {@link PropReport}). */
	public static LogTypeDefineBuilder addReportProperties(LogTypeDefineBuilder builder) {
		// The properties are added in the order PropReport.getProperties gives, and the key
		// chooses the type.
		for (String key : PropReport.getProperties()) {
			switch (key) {
			case PropReport.PROP_REQUEST_MODE:
				builder.property(prop(key, RequestModeType.class, () -> RequestModeType.PFD_LOW, PropReport.getResKey(key)));
				break;
			// Both PST unit keys fall through to the same time-unit property, defaulting to
			// seconds.
			case PropReport.PROP_REQUIERED_PST_UNIT:
			case PropReport.PROP_ACQUIRED_PST_UNIT:
				builder.property(prop(key, TimeUnit.class, () -> TimeUnit.SECOND, "GLOBAL_UNIT"));
				break;
			default:
				// Any other report key is free text, described by its own resource key.
				builder.property(text(key, PropReport.getResKey(key)));
				break;
			}
		}
		return builder;
	}

	/** The data of the components (all kinds: the classes use the ones of their kind). */
	public static LogTypeDefineBuilder addComponentProperties(LogTypeDefineBuilder builder, LogPropDefineFactory props) {
		// Every kind of component gets this same list. The lambda defaults are consistent:
		// LambdaDU 5E-7 plus LambdaSU 5E-7 equals Lambda 1E-6. Repair time defaults to 8 hours and
		// both test intervals to 1 year. LambdaStar starts as empty text. The law type defaults to
		// TESTUNITWORK, which the solver constructor replaces with CST. The Khi and Pi properties
		// of partial stroking reuse the descriptions of the plain ones.
		builder.property(text(SLogComponent.PROP_CODE, "DLG_SIF_CODE"))
				.property(formula(SLogComponent.PROP_IDENTICAL_TO, "DLG_SIF_IDENTICAL_TO"))
				.property(prop("CompNature", SCompNature.class, () -> SCompNature.INSTRUM, "DLG_SIFCOMP_NATURE"))
				.property(prop("TypeInstru", SLogComponent.InstruType.class, () -> SLogComponent.InstruType.OTHER, "DLG_SIFCOMP_TYPE"))
				.property(text("Manufacturer", "EXPORT_XLS_COMP_IDT_MANUFACTURER"))
				.property(text("DataSource", "EXPORT_XLS_DESC_SIF_SOURCE"))
				.property(prop(SLogComponentActuSensor.PROP_LAW_TYPE, LawType.class, () -> LawType.TESTUNITWORK, "DLG_SIF_LAW_TYPE"))
				.property(bool(SLogComponentActuSensor.PROP_LAMBDA_DETAILED, false, "DLG_SIF_LAMBDA_DETAILED"))
				.property(value("Lambda", "1E-6", "DLG_SIF_LAMBDA"))
				.property(value("Dff", "50", "DLG_SIF_DFF"))
				.property(value("DC", "0", "DLG_SIF_DC_D"))
				.property(value("DCs", "0", "DLG_SIF_DC_S"))
				.property(value("LambdaDU", "5E-7", "DLG_SIF_LAMBDA_DU"))
				.property(value("LambdaDD", "0", "DLG_SIF_LAMBDA_DD"))
				.property(value("LambdaSU", "5E-7", "DLG_SIF_LAMBDA_SU"))
				.property(value("LambdaSD", "0", "DLG_SIF_LAMBDA_SD"))
				.property(value("MTTR", "8", "DLG_SIF_MTTR")).property(unit("MTTRUnit", TimeUnit.HOUR))
				.property(value("T1", "1", "DLG_SIF_T1")).property(unit("T1Unit", TimeUnit.YEAR))
				.property(value("T0", "1", "DLG_SIF_T0")).property(unit("T0Unit", TimeUnit.YEAR))
				.property(value("Gamma", "0", "DLG_SIF_GAMMA"))
				.property(value("LambdaStar", "", "SYMBOL_LAMBDA_STAR"))
				.property(value("Pi", "0", "DLG_SIF_PI")).property(unit("PiUnit", TimeUnit.HOUR))
				.property(bool("Khi", false, "DLG_SIF_KHI"))
				.property(value("Sigma", "1", "DLG_SIF_SIGMA"))
				.property(value("Omega", "0", "DLG_SIF_OMEGA"))
				.property(value("OmegaTest", "0", "DLG_SIF_OMEGA_TEST"))
				.property(value("CoverageTest", "100", "DLG_SIF_COVERAGE_TEST"))
				.property(prop(SLogComponentActuSensor.PROP_BEHAVIOR, SLogComponentActuSensor.SifComponentBehavior.class,
						() -> SLogComponentActuSensor.SifComponentBehavior.DEFAULT, "EXPORT_XLS_COMP_BEHAVIOR"))
				.property(bool(SLogComponentActuSensor.PROP_PARTIAL_STROKING, false, "EXPORT_XLS_COMP_COURSEPARTIELLE"))
				.property(bool("KhiPartialStroking", false, "DLG_SIF_KHI"))
				.property(value("PiPartialStroking", "0", "DLG_SIF_PI")).property(unit("PiUnitPartialStroking", TimeUnit.HOUR))
				.property(value("EffPartialStroking", "0", "DLG_SIF_EFF_PARTIAL_STROKING"))
				.property(value("nbTestsPartialStroking", "1", "DLG_SIF_NB_TESTS_PARTIAL_STROKING"))
				.property(bool("SafePRsRepair", false, "EXPORT_XLS_COMP_PARAM_AV_REPAIR_PRS"))
				.property(value("DCAlarmedOnly", "0", "DLG_SIF_DC_ALARMED_ONLY"))
				.property(value("ManualHFT", "0", "DLG_SIF_HFT"));
		// Five properties are added for each solver failure type: PFD, PFH, the two enable flags
		// and a law. Only DU is enabled by default, with PFD 1E-4, PFH 1E-8 and a constant law of
		// 1E-4. Every other type starts at 0 and disabled.
		for (SolverFailureType type : SolverFailureType.values()) {
			boolean du = type == SolverFailureType.DU;
			// The law default asks ArlLawManager for a constant law on each supplier call, so each
			// element gets its own law object.
			builder.property(value(type.getPFDKeyProp(), du ? "1E-4" : "0", type.getDlgSifPFD()))
					.property(value(type.getPFHKeyProp(), du ? "1E-8" : "0", type.getDlgSifPFH()))
					.property(bool(type.getEnableSimpleKeyProp(), du, "DLG_SIF_ENABLE"))
					.property(bool(type.getEnableSpecKeyProp(), du, "DLG_SIF_ENABLE"))
					.property(LogPropDefine.builder().key(type.getLawKeyProp()).type(Law.class)
							.defaultValueSupplier(() -> ArlLawManager.getInstance().createCstLaw(du ? 1E-4 : 0.0)).descKey("GLOBAL_LAW")
							.cmdLogModifierClass(CmdLogChgDataProperty.class).build());
		}
		// The failure modes, the boolean reference and the attribute come last, and the builder is
		// returned for further chaining.
		return builder.property(formula(SLogComponent.PROP_FAILURE_MODES, "GLOBAL_FAILURE_MODES_SIL"))
				.property(props.createWithBooleanReference().build())
				.property(props.createAttribut().build());
	}
}
