/*
 * Declares the rotating machine block, which keeps its options as properties: a machine type,
 * on/off flags, team and spare references per failure kind, two rate expressions, and lists of
 * critical and additional failures. The constructor fills the defaults. compilFormat compiles the
 * resources, the rates and then each listed failure. The type and flags go out as XML attributes
 * and the rest as content. The net comes from the "RotatingMachine" prototype file named in the
 * options and is exported by OExpLogRdp.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Export.Blocs.OExpLogRdp;
import Petro.Export.OComponentExportPetri12;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rotating machine (pump, compressor...) or static equipment, modelled by the "RotatingMachine"
 * prototype: fail to start, degraded, common cause, hidden, critical and additional failures,
 * preventive maintenance, each repaired by its team with its spare parts.
 */
public class OLogRotatingMachine extends OLogBlocWithAttributsAndUtilities
		implements OComponentWithRdp, OComponentWithStoppedAffectation, OComponentWithContributionToLoss {

	/** Kinds of machine, each with its icon. */
	public enum MachineType implements BlocTypeWithIcon {
		PUMP, COMPRESSOR, TURBINE, GENERATOR, STATIC;

		@Override
		public String getKeyName() {
			// The key is built from the constant's name, so STATIC gives "MACHINE_TYPE_STATIC".
			return "MACHINE_TYPE_" + name();
		}
	}

	public static final String PROP_CRITICAL_FAILURES = "CriticalFailures";
	public static final String PROP_ADDITIONAL_FAILURES = "AdditionalFailures";
	/** Failure and repair rates given to the prototype's constants of the same names (empty: the prototype's). */
	public static final String PROP_LAMBDA = "lambda";
	public static final String PROP_MU = "mu";
	/**
	 * Every flag is off in a new machine, and each is written as an attribute; isStatic reads
	 * "Static".
	 */
	private static final String[] FLAGS = { "WithDegradedFailure", "WithCCF", "withPM", "WithHidenFailure", "WithCF",
			"withAdditionalFailures", "Static" };
	/**
	 * Team and spare references come in pairs per failure kind, but preventive maintenance has
	 * only a team. Each reference starts as an empty expression.
	 */
	private static final String[] RESSOURCES = { "TeamFTS", "SpareFTS", "TeamD", "SpareD", "TeamCCF", "SpareCCF",
			"TeamH", "SpareH", "TeamPM" };
	private static final String[] RATES = { PROP_LAMBDA, PROP_MU };

	public OLogRotatingMachine() {
		setProperty("Type", MachineType.PUMP);
		for (String flag : FLAGS) {
			setProperty(flag, new CvtBool(false));
		}
		for (String res : RESSOURCES) {
			setProperty(res, new FormatLogicals(""));
		}
		// Both failure lists start empty and are read back through getLstProperty with their
		// element class.
		setProperty(PROP_CRITICAL_FAILURES, new ArrayList<CriticalFailure>());
		setProperty(PROP_ADDITIONAL_FAILURES, new ArrayList<AdditionalFailure>());
	}

	@Override
	public OLogRotatingMachine clone() {
		OLogRotatingMachine clone = new OLogRotatingMachine();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return 80;
	}

	@Override
	public String getComponentTypeKeyName() {
		return "TOOL_BLOC_ROTATING_MACHINE";
	}

	@Override
	public Class getToolClass() {
		return OToolRotatingMachine.class;
	}

	@Override
	public String getXMLKey() {
		return "bloc-rm";
	}

	@Override
	public String getBaseName() {
		return "RM";
	}

	/** Static equipment fails but does not turn. */
	public boolean isStatic() {
		return getBoolProperty("Static");
	}

	public List<CriticalFailure> getCriticalFailures() {
		List<CriticalFailure> lst = getLstProperty(PROP_CRITICAL_FAILURES, CriticalFailure.class);
		// An unset list gives List.of(), which cannot be modified, so adding to the result throws
		// UnsupportedOperationException in that case.
		return lst == null ? List.of() : lst;
	}

	public List<AdditionalFailure> getAdditionalFailures() {
		List<AdditionalFailure> lst = getLstProperty(PROP_ADDITIONAL_FAILURES, AdditionalFailure.class);
		return lst == null ? List.of() : lst;
	}

	@Override
	public String getPetriFilePath() {
		return getPetriFilePathFromOption("RotatingMachine");
	}

	@Override
	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogRdp();
	}

	@Override
	public boolean changeToUtilityAllowed() {
		return true;
	}

	@Override
	public boolean changeToProcessAllowed() {
		return true;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		for (String res : RESSOURCES) {
			lfc.action(getFLProperty(res));
		}
		for (String rate : RATES) {
			lfc.action(getFLProperty(rate));
		}
		// The listed failures compile after the resources and rates, each through its own
		// compilFormat.
		getCriticalFailures().forEach(f -> f.compilFormat(lfc));
		getAdditionalFailures().forEach(f -> f.compilFormat(lfc));
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, "Type");
		for (String flag : FLAGS) {
			writePropertyXML(out, flag, CvtBool.False);
		}
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		for (String res : RESSOURCES) {
			writeFLRessource(out, res);
		}
		for (String rate : RATES) {
			writeFLRessource(out, rate);
		}
		// Each listed failure is written as its own element, tagged "criticalfailure" or
		// "additionalfailure".
		writeLstRessource(out, PROP_CRITICAL_FAILURES, CriticalFailure.class, f -> f.writeLogPropertyXML(out, "criticalfailure"));
		writeLstRessource(out, PROP_ADDITIONAL_FAILURES, AdditionalFailure.class, f -> f.writeLogPropertyXML(out, "additionalfailure"));
	}
}
