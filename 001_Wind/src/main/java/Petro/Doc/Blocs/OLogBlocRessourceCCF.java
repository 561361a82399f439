/*
 * A common cause failure resource bloc. It holds a failure rate formula and an optional ageing
 * model made of eta and beta formulas. Under ageing there is also an optional repair efficiency
 * with an EfficiencyModel choice. The two flags and the model are written as XML attributes with
 * defaults, and the four formulas are written as content. isCorrect always checks the rate, checks
 * eta and beta only when ageing is on, and checks repair efficiency only when both flags are on.
 * compilFormat compiles all four formulas regardless of the flags.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.EfficiencyModel;
import Petro.Doc.OLogBlocRessource;
import Petro.Export.Blocs.OExpLogBlocRessourceCCF;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OLogBlocRessourceCCF extends OLogBlocRessource {
	/**
	 * This is the key of the common cause failure rate formula, which defaults to 1E-4 in the
	 * constructor.
	 */
	public static final String PROP_LAMBDA_CCF="lambdaCCF";

	public static final String PROP_WITH_AGEING="WithAgeing";
	public static final String PROP_AGEING_ETA="EtaCCF";
	public static final String PROP_AGEING_BETA="BetaCCF";
	public static final String PROP_WITH_REP_EFF="WithRepEff";
	public static final String PROP_AGEING_MODE="EfficiencyModel";
	public static final String PROP_AGEING_REP_EFF="AgeingRepEff";
	/**
	 * These are the default texts of the eta, beta and repair efficiency formulas, which the
	 * constructor uses.
	 */
	public static final String DEFAULT_STRING_VALUE_ETA = "1000";
	public static final String DEFAULT_STRING_VALUE_BETA = "1";
	public static final String DEFAULT_STRING_VALUE_AGEING_EFF = "1";

	// Constructor   ============================================================
	public OLogBlocRessourceCCF() {
		// Properties
		setProperty(PROP_LAMBDA_CCF, new FormatLogicals("1E-4"));
		// Both flags start as false, which matches the false defaults used when the XML attributes
		// are read and written.
		setProperty(PROP_WITH_AGEING, new CvtBool(false));
		setProperty(PROP_WITH_REP_EFF, new CvtBool(false));
		setProperty(PROP_AGEING_ETA, new FormatLogicals(DEFAULT_STRING_VALUE_ETA));
		setProperty(PROP_AGEING_BETA, new FormatLogicals(DEFAULT_STRING_VALUE_BETA));
		// The efficiency model is stored as the enum value itself rather than wrapped in a
		// FormatLogicals, so it is written and read through the enum property helpers.
		setProperty(PROP_AGEING_MODE,EfficiencyModel.DEFAULT_MODEL);
		setProperty(PROP_AGEING_REP_EFF,new FormatLogicals(DEFAULT_STRING_VALUE_AGEING_EFF));
	}

	@Override
	public Logical clone() {
		// The clone is built through the constructor so that it has every property before
		// copy(this) fills them from this bloc.
		OLogBlocRessourceCCF clone = new OLogBlocRessourceCCF();
		clone.copy(this);
		return clone;
	}

	// LOGICS ----------------------------------------------------------
	public String getBaseName() {
		return "ccf";
	}

	public Class getToolClass() {
			return OToolBlocRessourceCCF.class;
	}

	public String getXMLKey() {
		return "blocr-ccf";
	}

	public int getDataType() {
		return 82;
	}

	public String getComponentTypeKeyName() {
		return "MENU_NET_BLOC_CCF";
	}

	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		// The ageing formulas are compiled even when ageing or repair efficiency is off.
		lfc.action(getFLProperty(PROP_LAMBDA_CCF));
		lfc.action(getFLProperty(PROP_AGEING_ETA));
		lfc.action(getFLProperty(PROP_AGEING_BETA));
		lfc.action(getFLProperty(PROP_AGEING_REP_EFF));
	}

	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// CvtBool.False is passed as the default for each flag, and EfficiencyModel.DEFAULT_MODEL
		// as the default for the model; the same values are used in readExternalXML.
		writePropertyXML(out,PROP_WITH_AGEING, CvtBool.False);
		writePropertyXML(out,PROP_WITH_REP_EFF, CvtBool.False);
		writeEnumPropertyXML(out,PROP_AGEING_MODE,EfficiencyModel.DEFAULT_MODEL);
	}

	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		writeFLRessource(out,PROP_LAMBDA_CCF);
		writeFLRessource(out,PROP_AGEING_ETA);
		writeFLRessource(out,PROP_AGEING_BETA);
		writeFLRessource(out,PROP_AGEING_REP_EFF);
	}

	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		// When an attribute is read, the same false defaults and default model are given as those
		// the constructor sets.
		readBoolPropertyXML(attMap, helper, PROP_WITH_AGEING,false);
		readBoolPropertyXML(attMap, helper, PROP_WITH_REP_EFF,false);
		// The enum class is passed so that the stored text can be turned back into an
		// EfficiencyModel value.
		readEnumPropertyXML(attMap, helper, PROP_AGEING_MODE,EfficiencyModel.class,EfficiencyModel.DEFAULT_MODEL);
	}

	//Edit
	public boolean isCorrect(GRIFMessages mess,OptionsToolsInterface opts)
	{
		boolean isCorrect=super.isCorrect(mess,opts);
		// The rate is checked twice under the same label: first with isWithoutDetach and then with
		// isCorrectLambda. Both checks always run because &= does not short-circuit.
		isCorrect&=OComponentUtils.isWithoutDetach(this,mess,opts,getFLProperty(PROP_LAMBDA_CCF),ResPetro.getString("DLG_BLOC_CCF_LAMBDA"));
		isCorrect&=OComponentUtils.isCorrectLambda(this, mess, getFLProperty(PROP_LAMBDA_CCF),ResPetro.getString("DLG_BLOC_CCF_LAMBDA"));
		// Eta and beta are checked only when ageing is on. When ageing is off they keep their
		// values but are not checked.
		if(getBoolProperty(OLogBlocRessourceCCF.PROP_WITH_AGEING)) 
		{
			isCorrect&=OComponentUtils.isWithoutDetach(this,mess,opts,getFLProperty(PROP_AGEING_ETA),ResPetro.getString("DLG_EDIT_TAB_FAILURE_ETA"));
			// Eta and beta are both checked with isCorrectTime and a final argument of false.
			isCorrect&=OComponentUtils.isCorrectTime(getFLProperty(PROP_AGEING_ETA),this,mess,ResPetro.getString("DLG_EDIT_TAB_FAILURE_ETA"),false);
			isCorrect&=OComponentUtils.isWithoutDetach(this,mess,opts,getFLProperty(PROP_AGEING_BETA),ResPetro.getString("DLG_EDIT_TAB_FAILURE_BETA"));
			isCorrect&=OComponentUtils.isCorrectTime(getFLProperty(PROP_AGEING_BETA),this,mess,ResPetro.getString("DLG_EDIT_TAB_FAILURE_BETA"),false);
			// Repair efficiency sits inside the ageing block, so it is checked only when both
			// WithAgeing and WithRepEff are on.
			if(getBoolProperty(OLogBlocRessourceCCF.PROP_WITH_REP_EFF)) 
			{
				isCorrect&=OComponentUtils.isWithoutDetach(this,mess,opts,getFLProperty(PROP_AGEING_REP_EFF),ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF"));
				// Repair efficiency is checked as a probability with isCorrectProba.
				isCorrect&=OComponentUtils.isCorrectProba(this, mess, getFLProperty(PROP_AGEING_REP_EFF),ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF"));
			}
		}
		return isCorrect;
	}

	// Petri
	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogBlocRessourceCCF();
	}
	public String getPetriFilePath() {
		// "CCF" is the option key used to look up this bloc's Petri file path.
		return getPetriFilePathFromOption("CCF");
	}
}
