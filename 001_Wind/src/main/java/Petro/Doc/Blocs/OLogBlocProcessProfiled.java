/*
 * A process bloc that carries a table of profiles, kept under the "Profiles" property. XML
 * writing, format compilation and checking each run the superclass step first and then pass the
 * same call to that table. The bloc is identified by data type 74, XML key "bloc-prof" and base
 * name "Bprof", and it is exported through OExpLogBlocProfiled.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogBlocWithUtilities;
import Petro.Export.Blocs.OExpLogBlocProfiled;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

public class OLogBlocProcessProfiled extends OLogBlocWithUtilities
		implements OComponentWithProfile {

	public static final String ID_XML="bloc-prof";

	// Constructor   ============================================================
	public OLogBlocProcessProfiled() {
		// The three methods below read this property and cast it to OTabProfile or CompilFormater,
		// so it must always hold an OTabProfile.
		setProperty("Profiles",new OTabProfile());
	}

	@Override
	public OLogBlocProcessProfiled clone() {
		// The clone is built through the constructor so it has its own fresh profile table, and
		// copy(this) then fills it from this bloc.
		OLogBlocProcessProfiled clone = new OLogBlocProcessProfiled();
		clone.copy(this);
		return clone;
	}

	// XML ----------------------------------------------------------------------
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		OTabProfile tab = (OTabProfile)getProperty("Profiles");
		// The profile table is written after the superclass content, under the element name
		// "Profiles".
		tab.writeExternalXML(out,"Profiles");
	}

	public void compilFormat(FormatLogsCompiler lfc) {
		// The table is compiled after the superclass formulas, through its CompilFormater view.
		super.compilFormat(lfc);
		((CompilFormater)getProperty("Profiles")).compilFormat(lfc);
	}

	public boolean isCorrect(GRIFMessages mess,OptionsToolsInterface opts) {
		boolean result=super.isCorrect(mess,opts);
		OTabProfile tab = (OTabProfile)getProperty("Profiles");
		// The &= does not short-circuit, so the table is still checked and logs its messages when
		// the superclass check has already failed; the resource string labels those messages.
		result&=tab.isCorrect(mess,opts,this,ResPetro.getString("DLG_EDIT_BLOC_PROCESS_PROFILES"));
		return result;
	}

	// ==================================================================================================
	// LogicalComponent
	// ==================================================================================================
	public int getDataType() {
		return 74;
	}

	public String getComponentTypeKeyName() {
		return "TOOL_BLOC_PROFILED";
	}

	public Class getToolClass() {
		return OToolBlocProcessProfiled.class;
	}

	public String getXMLKey() {
		return ID_XML;
	}

	public String getBaseName() {
		return "Bprof";
	}
	public String getVarNameQt() {
		// The quantity variable is the export name with "_Qt" appended; for example, export name
		// "B1" gives "B1_Qt".
		return getExport()+"_Qt";
	}

	// PETRI ---------------------------------------------------------------------
	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogBlocProfiled();
	}

	public boolean changeToUtilityAllowed() {
		// This bloc cannot be converted into a utility bloc, but it may be converted into a
		// process bloc.
		return false;
	}

	public boolean changeToProcessAllowed() {
		return true;
	}
}
