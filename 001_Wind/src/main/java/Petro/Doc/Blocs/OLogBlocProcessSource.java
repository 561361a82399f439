/*
 * A process source bloc that holds one formula, "Flow", which starts as an empty FormatLogicals.
 * That formula is written as XML content after the superclass content and compiled after the
 * superclass formulas. A bloc is valid only if the formula also passes
 * OComponentUtils.isWithoutDetach. The bloc is identified by data type 73, XML key "blocps" and
 * base name "Bsrc", and it names its source variable with the Psp suffix.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Doc.OLogBlocWithFlow;
import Petro.Export.Blocs.OExpLogBlocProcessSource;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

public class OLogBlocProcessSource extends OLogBlocWithFlow {
	/**
	 * This key is used by every method here that reads the flow formula, so renaming it changes
	 * the XML resource name as well.
	 */
	public static final String PROP_FLOW="Flow";        
	/**
	 * The constant name is used as the suffix of a variable name; Psp is the only flow defined.
	 */
	public enum SourceFlow {
		Psp
	};
	// Constructor   ============================================================
	public OLogBlocProcessSource() {
		// Properties
		setProperty(PROP_FLOW, new FormatLogicals(""));
	}

	@Override
	public OLogBlocProcessSource clone() {
		// The clone comes from the constructor, which gives it its own flow property before
		// copy(this) fills it from this bloc.
		OLogBlocProcessSource clone = new OLogBlocProcessSource();
		clone.copy(this);
		return clone;
	}

	// ==================================================================================================
	// LogicalComponent
	// ==================================================================================================
	public final String getVarNamePsp() {
		// For example, export name "S1" gives "S1_Psp".
		return getExport()+"_"+SourceFlow.Psp.name();
	}

	public int getDataType() {
		return 73;
	}

	public String getComponentTypeKeyName() {
		return "TOOL_SOURCE_PROCESS";
	}

	public Class getToolClass() {
		return OToolBlocProcessSource.class;
	}

	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		// The flow formula is written as an XML resource after whatever the superclass writes.
		writeFLRessource(out,PROP_FLOW);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		// The flow formula is compiled after the superclass formulas, in the same order in which
		// they are written.
		lfc.action(getFLProperty(PROP_FLOW));
	}

	
	public boolean isCorrect(GRIFMessages mess,OptionsToolsInterface opts) {
		boolean result=super.isCorrect(mess,opts);
		// The flow formula must pass isWithoutDetach; the localised label names the field in any
		// logged error, and &= keeps the earlier result.
		result&=OComponentUtils.isWithoutDetach(this,mess,opts,getFLProperty(PROP_FLOW),ResPetro.getString("DLG_EDIT_BLOC_PROCESS_PSP"));
		return result;
	}
	
	public String getXMLKey() {
		// Unlike the profiled bloc, the XML key here is a literal rather than a constant.
		return "blocps";
	}

	public String getBaseName() {
		return "Bsrc";
	}

	// ---------------------------------------------------------------------
	public boolean changeToUtilityAllowed() {
		return false;
	}

	public boolean changeToProcessAllowed() {
		return true;
	}

	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogBlocProcessSource();
	}
}
