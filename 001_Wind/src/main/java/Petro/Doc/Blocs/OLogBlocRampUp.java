/*
 * A ramp-up bloc with six delay formulas and a WithPreservation flag. The constructor sets the
 * default values. The flag travels as an XML attribute, and the delays are written as content in a
 * fixed order. compilFormat compiles all six delays whatever the flag says, but isCorrect checks
 * the two preservation delays only when the flag is on. In that case it also checks two numeric
 * rules whenever the values can be resolved to constants: the preservation delay must be above
 * zero, and the delay before preservation must not be less than the delay before ramp-up. The bloc
 * exports through OExpLogBlocRampUp and takes its Petri file from the "Rampup" option.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogBlocRampUp;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OLogBlocRampUp extends OLogBlocWithAttributsAndUtilities implements OComponentWithRdp, OComponentWithContributionToLoss {
	/**
	 * Each key names a FormatLogicals delay formula, except PROP_WITH_PRESERVATION, which holds a
	 * CvtBool flag.
	 */
	public static final String PROP_DELAY_BEFORE_RAMPUP="DelayBeforeRampUp";
	public static final String PROP_WITH_PRESERVATION="WithPreservation";
	public static final String PROP_DELAY_BEFORE_PRESERVATION="DelayBeforePreservation";
	public static final String PROP_DELAY_PRESERVATION="DelayPreservation";
	public static final String PROP_DELAY_WARM_COLD="DelayWarmCold";
	public static final String PROP_DELAY_WARM="DelayWarm";
	public static final String PROP_DELAY_COLD="DelayCold";

	// Constructor   ============================================================
	public OLogBlocRampUp() {
		// Properties
		setProperty(PROP_DELAY_BEFORE_RAMPUP, new FormatLogicals("0.5"));
		// Preservation is off by default, so the preservation delays are not checked until it is
		// turned on. Their defaults already meet the rules: 19.0 is above zero, and 4.0 is not
		// less than 0.5.
		setProperty(PROP_WITH_PRESERVATION, new CvtBool(false));
		setProperty(PROP_DELAY_BEFORE_PRESERVATION, new FormatLogicals("4.0"));
		setProperty(PROP_DELAY_PRESERVATION, new FormatLogicals("19.0"));
		setProperty(PROP_DELAY_WARM_COLD, new FormatLogicals("2.0"));
		setProperty(PROP_DELAY_WARM, new FormatLogicals("10.0"));
		setProperty(PROP_DELAY_COLD, new FormatLogicals("18.0"));
	}

	@Override
	public Logical clone(){
		// The clone is built through the constructor so it gets its own property objects, and
		// copy(this) then sets them from this bloc.
		OLogBlocRampUp clone = new OLogBlocRampUp();
		clone.copy(this);
		return clone;
	}

	public Class getToolClass() {
		return OToolBlocRampUp.class;
	}

	// LOGICS ----------------------------------------------------------
	public String getBaseName() {
		return "RampUp";
	}

	public int getDataType() {
		return 87;
	}

	public String getComponentTypeKeyName() {
		return "TOOL_BLOC_RAMPUP";
	}

	// XML ----------------------------------------------------------------------
	public String getXMLKey() {
		return "bloc-rampup";
	}

	public boolean isCorrect(GRIFMessages mess,OptionsToolsInterface opts) {
		boolean result=super.isCorrect(mess,opts);        
		result&=OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_BEFORE_RAMPUP),ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_RAMPUP"));
		// The checks in this block run only when preservation is on, because only then do the
		// preservation delays matter.
		if(getBoolProperty(PROP_WITH_PRESERVATION)) {
			result&=OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_BEFORE_PRESERVATION),ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_PRESERVATION"));
			result&=OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_PRESERVATION),ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_PRESERVATION"));
			//Check that delay preservation is greater than 0
			PetroManager mng=(PetroManager)_doc.getLogicalManager();
			FormatLogicals flPreservation=getFLProperty(PROP_DELAY_PRESERVATION);
			// getCstValueIfPossible returns a Double; a null or NaN result means no constant could
			// be obtained, and the rule is then skipped rather than failed.
			Double delayPrev = OComponentUtils.getCstValueIfPossible(mng, this, mess, flPreservation.getFormatedText(), ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_PRESERVATION"));
			// For example, a preservation delay of 0 or -2 logs an error and forces the result to
			// false. An unresolved expression passes this check.
			if((delayPrev!=null) && (!Double.isNaN(delayPrev)) && (delayPrev<=0)) {
				GRIFMessageLog.addLogicalError(mess, this, ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_PRESERVATION_INVALID"));
				result=false;
			}
			// Check that delayBeforePreservation is larger than or equal to delayBeforeRampup
			FormatLogicals flBeforePreservation=getFLProperty(PROP_DELAY_BEFORE_PRESERVATION);
			FormatLogicals flBeforeRampup=getFLProperty(PROP_DELAY_BEFORE_RAMPUP);
			Double delayBeforePreservation = OComponentUtils.getCstValueIfPossible(mng, this, mess, flBeforePreservation.getFormatedText(), ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_PRESERVATION"));
			Double delayBeforeRampup = OComponentUtils.getCstValueIfPossible(mng, this, mess, flBeforeRampup.getFormatedText(), ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_RAMPUP"));
			// The order rule applies only when both delays resolve to numbers. For example, 0.3
			// before preservation against 0.5 before ramp-up is rejected, while equal values are
			// accepted.
			if((delayBeforePreservation!=null) && (!Double.isNaN(delayBeforePreservation)) && (delayBeforeRampup!=null) && (!Double.isNaN(delayBeforeRampup))) {
				if(delayBeforePreservation<delayBeforeRampup) {
					GRIFMessageLog.addLogicalError(mess, this, ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_PRESERVATION_INVALID"));
					result=false;
				}
			}
		}
		// The warm/cold, warm and cold delays are checked whether or not preservation is on.
		result&=OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_WARM_COLD),ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM_COLD"));
		result&=OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_WARM),ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM"));
		result&=OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_COLD),ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_COLD"));
		return result;
	}

	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		// All six delays are compiled, preservation delays included, even when preservation is
		// off; the order matches writeContentXML.
		lfc.action(getFLProperty(PROP_DELAY_BEFORE_RAMPUP));
		lfc.action(getFLProperty(PROP_DELAY_BEFORE_PRESERVATION));
		lfc.action(getFLProperty(PROP_DELAY_PRESERVATION));
		lfc.action(getFLProperty(PROP_DELAY_WARM_COLD));
		lfc.action(getFLProperty(PROP_DELAY_WARM));
		lfc.action(getFLProperty(PROP_DELAY_COLD));
	}

	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		// The flag is read from the element attributes, which mirrors writeAttributXML; the delay
		// formulas are left to the superclass reading.
		readBoolPropertyXML(attMap, helper, PROP_WITH_PRESERVATION);
	}
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// Only the flag is written as an attribute; the delays go into the content.
		writePropertyXML(out,PROP_WITH_PRESERVATION);
	}

	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		// The delays are written as resources in the same order as their declarations and their
		// compilation.
		writeFLRessource(out,PROP_DELAY_BEFORE_RAMPUP);
		writeFLRessource(out,PROP_DELAY_BEFORE_PRESERVATION);
		writeFLRessource(out,PROP_DELAY_PRESERVATION);
		writeFLRessource(out,PROP_DELAY_WARM_COLD);
		writeFLRessource(out,PROP_DELAY_WARM);
		writeFLRessource(out,PROP_DELAY_COLD);
	}

	//PETRI ---------------------------------------------------------------------
	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogBlocRampUp();
	}

	public String getPetriFilePath() {
		// "Rampup" is the option key used to look up this bloc's Petri file path.
		return getPetriFilePathFromOption("Rampup");
	}

	public boolean changeToUtilityAllowed() {
		return false;
	}

	public boolean changeToProcessAllowed() {
		return true;
	}

	public String getVarNameConditionToContrib() {
		// The variable name is built by OExportUtils.getVarNameFromRdp from this bloc and the
		// fixed key "Condition_to_contrib".
		return OExportUtils.getVarNameFromRdp(this, "Condition_to_contrib");
	}
}
