/*
 * Default methods that keep preventive maintenance as properties on the implementing Logical. Each
 * one casts this to Logical. createInstancePM sets the switch, team and duration, while
 * createInstancePlanning sets the period list; the two are separate, so each must be called for
 * its properties to exist. XML reading restores only the switch, and only creates the period list
 * when it is missing. Writing puts the switch in an attribute and the team, duration and periods
 * in content. Compiling and checking use the same three formulas.
 */
package Petro.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Export.OExportUtils;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Component with preventive maintenance ("withPM", done by the team "TeamPM" during "DurationPM")
 * planned on the periods of its "periodic" list.
 */
public interface OComponentWithPM extends OComponent {

	/**
	 * These keys name properties on the implementing Logical; reading, writing, compiling and
	 * checking all rely on the same strings.
	 */
	String PROP_WITH_PM = "withPM";
	String PROP_TEAM_PM = "TeamPM";
	String PROP_DURATION_PM = "DurationPM";
	String PROP_PERIODIC = "periodic";

	/** Team doing the maintenance, null when the sub-net models it. */
	OLogBlocRessourceTeam getPMTeam();

	default String getVarNamePMInit() {
		return OExportUtils.getVarNameFromRdp((Logical) this, "PM_init");
	}

	/**
	 * Defaults: maintenance off, an empty team formula and a duration of "0".
	 */
	default void createInstancePM() {
		Logical log = (Logical) this;
		log.setProperty(PROP_WITH_PM, new CvtBool(false));
		log.setProperty(PROP_TEAM_PM, new FormatLogicals(""));
		log.setProperty(PROP_DURATION_PM, new FormatLogicals("0"));
	}

	default void createInstancePlanning() {
		((Logical) this).setProperty(PROP_PERIODIC, new ArrayList<FormatLogicals>());
	}

	/**
	 * Makes every period of the planning belong to this component, so that its formulas resolve in
	 * this component's context.
	 */
	default void setPeriodsProvider() {
		Logical log = (Logical) this;
		for (FormatLogicals fl : getPeriods()) {
			fl.setParent(log);
		}
	}

	default List<FormatLogicals> getPeriods() {
		List<FormatLogicals> lst = ((Logical) this).getLstProperty(PROP_PERIODIC, FormatLogicals.class);
		return lst == null ? List.of() : lst;
	}

	/**
	 * Only the withPM attribute is read here, false when absent; the team, duration and periods
	 * are not read by this method.
	 */
	default void readExternalXMLPM(Map attMap, XMLHelperReader helper) throws SAXParseException {
		((Logical) this).readBoolPropertyXML(attMap, helper, PROP_WITH_PM, false);
	}

	default void readExternalXMLPlanning(Map attMap, XMLHelperReader helper) throws SAXParseException {
		Logical log = (Logical) this;
		// The list is created only when missing, so periods already loaded are kept.
		if (log.getProperty(PROP_PERIODIC) == null) {
			createInstancePlanning();
		}
	}

	/**
	 * withPM is written with CvtBool.False passed as its default value.
	 */
	default void writeAttributXMLPM(IndentWriter out) throws IOException {
		((Logical) this).writePropertyXML(out, PROP_WITH_PM, CvtBool.False);
	}

	/**
	 * Planning has no attributes of its own; this method writes nothing.
	 */
	default void writeAttributXMLPlanning(IndentWriter out) throws IOException {
	}

	/**
	 * Content order: team, duration, then each period as its own element.
	 */
	default void writeContentXMLPlanning(IndentWriter out) throws IOException {
		Logical log = (Logical) this;
		log.writeFLRessource(out, PROP_TEAM_PM);
		log.writeFLRessource(out, PROP_DURATION_PM);
		log.writeLstRessource(out, PROP_PERIODIC, FormatLogicals.class, fl -> fl.writeExternalXML(out));
	}

	/**
	 * Compiles the same formulas in the same order as the XML content: team, duration, periods.
	 */
	default void compilFormatPlanning(FormatLogsCompiler lfc) {
		Logical log = (Logical) this;
		lfc.action(log.getFLProperty(PROP_TEAM_PM));
		lfc.action(log.getFLProperty(PROP_DURATION_PM));
		for (FormatLogicals fl : getPeriods()) {
			lfc.action(fl);
		}
	}

	/**
	 * With maintenance on, its duration and every period must be correct times, the periods
	 * strictly positive.
	 */
	default boolean isCorrectPlanning(Logical log, GRIFMessages mess, OptionsToolsInterface opts, String desc) {
		// With maintenance off, nothing is checked, so bad durations or periods pass.
		if (!log.getBoolProperty(PROP_WITH_PM)) {
			return true;
		}
		// The duration is checked with true as the last argument and each period with false. The
		// &= still evaluates every period after a failure.
		boolean result = OComponentUtils.isCorrectTime(log.getFLProperty(PROP_DURATION_PM), log, mess, desc, true);
		for (FormatLogicals fl : getPeriods()) {
			result &= OComponentUtils.isCorrectTime(fl, log, mess, desc, false);
		}
		return result;
	}
}
