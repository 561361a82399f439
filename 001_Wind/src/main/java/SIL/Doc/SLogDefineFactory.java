/*
 * Extends the Bool define factory with type definitions for failure modes, components, groups,
 * channels, parts, SIFs and systems, followed by CCF, SRS, matrix, acceptability and consequence
 * entries, all appended after the parent's list. Each definition is assembled through the
 * LogTypeDefine builder, which sets the data type, naming and renaming/renumbering flags,
 * statistics and, for tabular types, the table model class. Only the component definition also
 * gets value checkers. Each checker pairs a property key with a message key and a range or integer
 * test. It is gated by predicates on the component's LawType, so a property is validated only
 * under the laws that use it.
 */
package SIL.Doc;

import Bool.Doc.BoolLogDefineFactory;
import Bool.Tables.ModelTableSysComp;

import Cvt.Check.DefaultLogChecker;
import Cvt.Check.IntegerFLValueChecker;
import Cvt.Check.IntervalFLValueChecker;
import Cvt.Check.ValueChecker;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import SIL.Tables.SModelTableComponentWithDelegate;
import SIL.Tables.SModelTableFailureModeWithDelegate;
import SIL.Tables.SModelTableSIF;

import Util.Math.Interval;

import java.util.List;
import java.util.function.Predicate;

public class SLogDefineFactory extends BoolLogDefineFactory {

	@Override
	public int getDataManagerType() {
		return 2;
	}

	@Override
	protected List<LogTypeDefine> createDefines() {
		// Starts from the parent's list so the Bool definitions stay registered, then appends
		// these types in a fixed order. createSRS resolves to the override below, so the SRS entry
		// added here is the non-switchable one. createELogConsequence hands back a builder, which
		// is built here, while the other helpers return finished defines.
		List<LogTypeDefine> defines = super.createDefines();

		defines.add(createSLogFailureMode());
		defines.add(createSLogComponent());
		defines.add(createSLogGroup());
		defines.add(createSLogChanel());
		defines.add(createSLogPart());
		defines.add(createSLogSIF());
		defines.add(createSLogSys());
		defines.add(createLogCCF());
		defines.add(createSRS());
		defines.add(createELogMatrixModelWithoutStats());
		defines.add(createELogAcceptability());
		defines.add(createELogConsequence().build());

		return defines;
	}

	@Override
	protected LogTypeDefine createSRS() {
		// Copies every setting of the parent's SRS define into a new builder and changes only
		// isSwitchable to false.
		return LogTypeDefine.builder(super.createSRS())
				.isSwitchable(false)
				.build();
	}

	protected LogTypeDefine createSLogFailureMode() {

		// Uses data type 53, the same value SLogFailureMode.getDataType returns, which ties this
		// define to that class.
		return LogTypeDefine.builder()
				.dataType(53)
				.propNameDefined(true)
				.isData(true)
				.withStatistics(true)
				.withAttribut(true)
				.typeNameKey("GLOBAL_FAILURE_MODES_SIL")
				.shortName("fm")
				.isRenumberable(true)
				.isRenamable(true)
				.namePattern(__patternNodeIdentifier)
				.tableModel(SModelTableFailureModeWithDelegate.class)
				.build();
	}

	protected LogTypeDefine createSLogComponent() {
		// The builder is kept in a variable rather than built inline so that addComponentCheckers
		// can attach its checkers before build.
		LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder()
				.dataType(SLogComponent.DATA_TYPE)
				.propNameDefined(true)
				.isData(true)
				.isRenamable(true)
				.withStatistics(true)
				.withAttribut(true)
				.typeNameKey("GLOBAL_COMPONENTS")
				.shortName("comp")
				.namePattern(__patternNodeIdentifier)
				.tableModel(SModelTableComponentWithDelegate.class);

		addComponentCheckers(builder);
		return builder.build();
	}

	protected LogTypeDefine createSLogGroup() {
		// Groups, channels and parts (this and the next two methods) set no typeNameKey,
		// shortName, statistics or table model, only the data type, data flag and renaming with
		// the shared name pattern.
		return LogTypeDefine.builder()
				.dataType(SComponentGroup.DATA_TYPE)
				.propNameDefined(true)
				.isData(true)
				.isRenamable(true)
				.namePattern(__patternNodeIdentifier)
				.build();
	}

	protected LogTypeDefine createSLogChanel() {
		return LogTypeDefine.builder()
				.dataType(SChanel.DATA_TYPE)
				.propNameDefined(true)
				.isData(true)
				.isRenamable(true)
				.namePattern(__patternNodeIdentifier)
				.build();
	}

	protected LogTypeDefine createSLogPart() {
		return LogTypeDefine.builder()
				.dataType(SPart.DATA_TYPE)
				.propNameDefined(true)
				.isData(true)
				.isRenamable(true)
				.namePattern(__patternNodeIdentifier)
				.build();
	}

	protected LogTypeDefine createSLogSIF() {
		// Unlike components and systems, the SIF define does not call isData(true).
		return LogTypeDefine.builder()
				.dataType(SSIF.DATA_TYPE)
				.propNameDefined(true)
				.withStatistics(true)
				.typeNameKey("GLOBAL_SSIFS")
				.shortName("sif")
				.isRenumberable(true)
				.isRenamable(true)
				.namePattern(__patternNodeIdentifier)
				.tableModel(SModelTableSIF.class)
				.build();
	}

	protected LogTypeDefine createSLogSys() {
		// Systems reuse ModelTableSysComp from the Bool tables instead of a table model from
		// SIL.Tables.
		return LogTypeDefine.builder()
				.dataType(SLogSys.DATA_TYPE)
				.propNameDefined(true)
				.isData(true)
				.isRenumberable(true)
				.isRenamable(true)
				.typeNameKey("GLOBAL_SIFSYS")
				.shortName("sys")
				.namePattern(__patternNodeIdentifier)
				.tableModel(ModelTableSysComp.class)
				.withStatistics(true)
				.build();
	}

	/**
	 * Each value checker is created once and shared by several property checkers below. An
	 * SCompLogChecker takes the property key, a message key and, optionally, a component class
	 * that limits which components it applies to.
	 */
	protected void addComponentCheckers(LogTypeDefine.LogTypeDefineBuilder builder) {
		ValueChecker rateChecker = new IntervalFLValueChecker(new Interval(0.0, 1.0, true, false));
		ValueChecker nonNullTimeChecker = new IntervalFLValueChecker(Interval.POSITIV_INTERVAL);
		ValueChecker timeChecker = new IntervalFLValueChecker(Interval.POSITIV_OR_NULL_INTERVAL);
		ValueChecker probabilityChecker = new IntervalFLValueChecker(Interval.PROBABILITY);
		ValueChecker percentChecker = new IntervalFLValueChecker(Interval.PERCENTAGE);
		// The integer checker is used only for nbTestsPartialStroking.
		ValueChecker posIntergerChecker = new IntegerFLValueChecker();

		// Applies when LawType is neither CST, LAW_SPEC nor EXP
		Predicate<Logical> withDetailedTestPropMode = (Logical log) -> {
			// If LawType was never set, getProperty gives null, which differs from all three
			// constants, so the predicate returns true and the checkers still run.
			LawType lawType = (LawType) log.getProperty("LawType");

			return lawType != LawType.CST && lawType != LawType.LAW_SPEC && lawType != LawType.EXP;
		};

		// T1 uses the strictly positive interval while T0 below accepts zero too. These two are
		// also the only checkers with setCheckIdenticalTo(true).
		SCompLogChecker sCompT1Checker = new SCompLogChecker("T1", "DLG_SIF_T1");
		sCompT1Checker.addValueChecker(nonNullTimeChecker);
		sCompT1Checker.addFilter(withDetailedTestPropMode);
		sCompT1Checker.setCheckIdenticalTo(true);
		builder.checker(sCompT1Checker);

		SCompLogChecker sCompT0Checker = new SCompLogChecker("T0", "DLG_SIF_T0");
		sCompT0Checker.addValueChecker(timeChecker);
		sCompT0Checker.addFilter(withDetailedTestPropMode);
		sCompT0Checker.setCheckIdenticalTo(true);
		builder.checker(sCompT0Checker);

		DefaultLogChecker sComplambdaStarChecker = new SCompLogChecker("LambdaStar", "SYMBOL_LAMBDA_STAR");
		sComplambdaStarChecker.addValueChecker(rateChecker);
		sComplambdaStarChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sComplambdaStarChecker);

		DefaultLogChecker sCompGammaChecker = new SCompLogChecker("Gamma", "DLG_SIF_GAMMA");
		sCompGammaChecker.addValueChecker(probabilityChecker);
		sCompGammaChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompGammaChecker);

		DefaultLogChecker sCompPIChecker = new SCompLogChecker("Pi", "DLG_SIF_PI");
		sCompPIChecker.addValueChecker(timeChecker);
		sCompPIChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompPIChecker);

		DefaultLogChecker sCompSigmaChecker = new SCompLogChecker("Sigma", "DLG_SIF_SIGMA");
		sCompSigmaChecker.addValueChecker(probabilityChecker);
		sCompSigmaChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompSigmaChecker);

		DefaultLogChecker sCompOmegaRepChecker = new SCompLogChecker("Omega", "DLG_SIF_OMEGA");
		sCompOmegaRepChecker.addValueChecker(probabilityChecker);
		sCompOmegaRepChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompOmegaRepChecker);

		DefaultLogChecker sCompOmegaTestChecker = new SCompLogChecker("OmegaTest", "DLG_SIF_OMEGA_TEST");
		sCompOmegaTestChecker.addValueChecker(probabilityChecker);
		sCompOmegaTestChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompOmegaTestChecker);

		// From here the checkers pass SLogComponentActuSensor.class, so Dff, DC, DCs and the
		// partial-stroking values are checked only on that component class. DCAlarmedOnly further
		// down is limited to SLogComponentSensor instead.
		DefaultLogChecker sCompDFFChecker = new SCompLogChecker("Dff", "DLG_SIF_DFF", SLogComponentActuSensor.class);
		sCompDFFChecker.addValueChecker(percentChecker);
		sCompDFFChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompDFFChecker);

		DefaultLogChecker sCompDCDChecker = new SCompLogChecker("DC", "DLG_SIF_DC_D", SLogComponentActuSensor.class);
		sCompDCDChecker.addValueChecker(percentChecker);
		sCompDCDChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompDCDChecker);

		DefaultLogChecker sCompDCSChecker = new SCompLogChecker("DCs", "DLG_SIF_DC_S", SLogComponentActuSensor.class);
		sCompDCSChecker.addValueChecker(percentChecker);
		sCompDCSChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompDCSChecker);

		DefaultLogChecker sCompPiPartialChecker = new SCompLogChecker("PiPartialStroking", "DLG_SIF_PI", SLogComponentActuSensor.class);
		sCompPiPartialChecker.addValueChecker(timeChecker);
		sCompPiPartialChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompPiPartialChecker);

		DefaultLogChecker sCompEffPartialChecker = new SCompLogChecker("EffPartialStroking", "DLG_SIF_EFF_PARTIAL_STROKING", SLogComponentActuSensor.class);
		sCompEffPartialChecker.addValueChecker(percentChecker);
		sCompEffPartialChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompEffPartialChecker);

		DefaultLogChecker sCompNbTestPartialChecker = new SCompLogChecker("nbTestsPartialStroking", "DLG_SIF_NB_TESTS_PARTIAL_STROKING", SLogComponentActuSensor.class);
		sCompNbTestPartialChecker.addValueChecker(posIntergerChecker);
		sCompNbTestPartialChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompNbTestPartialChecker);

		DefaultLogChecker sCompMTTRChecker = new SCompLogChecker("MTTR", "DLG_SIF_MTTR");
		sCompMTTRChecker.addValueChecker(timeChecker);
		sCompMTTRChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompMTTRChecker);

		DefaultLogChecker sCompDCAlarmedChecker = new SCompLogChecker("DCAlarmedOnly", "DLG_SIF_DC_ALARMED_ONLY", SLogComponentSensor.class);
		sCompDCAlarmedChecker.addValueChecker(percentChecker);
		sCompDCAlarmedChecker.addFilter(withDetailedTestPropMode);
		builder.checker(sCompDCAlarmedChecker);

		// add checkers for solver failure type
		Predicate<Logical> simpleSolverMode =	(Logical log) -> log.getProperty("LawType") == LawType.CST;

		// Differs from withDetailedTestPropMode only by allowing EXP. For example, with LawType
		// EXP the lambda checkers below run while T1, T0, Gamma and the other detailed-test
		// checkers are filtered out.
		Predicate<Logical> withLambdaPropMode =	(Logical log) -> {
			LawType lawType = (LawType) log.getProperty("LawType");

			return lawType != LawType.CST && lawType != LawType.LAW_SPEC;
		};

		// One lambda-rate checker per SolverFailureType, keyed by that type's lambdaKeyProp and
		// validated with the shared rate interval.
		for (SolverFailureType type : SolverFailureType.values()) {
			DefaultLogChecker sCompLambdaFailureChecker = new SCompLogChecker(type.lambdaKeyProp, type.dlgSifLambda, SLogComponentActuSensor.class);
			sCompLambdaFailureChecker.addValueChecker(rateChecker);
			sCompLambdaFailureChecker.addFilter(withLambdaPropMode);
			builder.checker(sCompLambdaFailureChecker);
		}

		// The second loop adds a PFD and a PFH checker per type on SLogComponentSolver, active
		// only under the CST law.
		for (SolverFailureType type : SolverFailureType.values()) {
			DefaultLogChecker sCompPFDChecker = new SCompLogChecker(type.getPFDKeyProp(), type.getDlgSifPFD(),SLogComponentSolver.class);
			sCompPFDChecker.addValueChecker(probabilityChecker);
			sCompPFDChecker.addFilter(simpleSolverMode);

			DefaultLogChecker sCompPFHChecker = new SCompLogChecker(type.getPFHKeyProp(), type.getDlgSifPFH(),	SLogComponentSolver.class);
			sCompPFHChecker.addValueChecker(probabilityChecker);
			sCompPFHChecker.addFilter(simpleSolverMode);

			if (type.allowDisable) {
				// PFH/PFD are checked only if corresponding Enable prop is true
				Predicate<Logical> enabledType =	(Logical log) -> log.isBoolProperty(type.getEnableSimpleKeyProp());
				sCompPFDChecker.addFilter(enabledType);
				sCompPFHChecker.addFilter(enabledType);
			}

			builder.checker(sCompPFDChecker);
			builder.checker(sCompPFHChecker);
		}
	}
}
