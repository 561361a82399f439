/*
 * Declares the storage tank block. Its capacity and initial level are expressions that the
 * constructor sets to 0; they are compiled and written after the base flow block's data and
 * checked as expressions by isCorrect. Its own tank exporter builds its net, and getVarNameLevel
 * gives the names of its level variables.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Doc.OLogBlocWithFlow;
import Petro.Export.Blocs.OExpLogBlocTank;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

/**
 * Storage tank: it stores what it receives beyond the downstream demand, up to "Capacity", and
 * gives it back when the upstream production falls short. It starts at "InitLevel".
 */
public class OLogBlocTank extends OLogBlocWithFlow {

	public static final String PROP_CAPACITY = "Capacity";
	public static final String PROP_INIT_LEVEL = "InitLevel";

	public OLogBlocTank() {
		// A new tank has zero capacity and starts empty.
		setProperty(PROP_CAPACITY, new FormatLogicals("0"));
		setProperty(PROP_INIT_LEVEL, new FormatLogicals("0"));
	}

	@Override
	public OLogBlocTank clone() {
		OLogBlocTank clone = new OLogBlocTank();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return 90;
	}

	@Override
	public String getComponentTypeKeyName() {
		return "TOOL_BLOC_TANK";
	}

	@Override
	public Class getToolClass() {
		return OToolBlocTank.class;
	}

	@Override
	public String getXMLKey() {
		return "bloc-tank";
	}

	@Override
	public String getBaseName() {
		return "Tank";
	}

	/** Levels of the tank: variables "name_level_i_", one per flow. */
	public String getVarNameLevel() {
		return Petro.Export.OExportUtils.getVarNameFromRdp(this, "level");
	}

	@Override
	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogBlocTank();
	}

	@Override
	public boolean changeToUtilityAllowed() {
		// The tank may be turned into a utility or a process block, as the rotating machine may.
		return true;
	}

	@Override
	public boolean changeToProcessAllowed() {
		return true;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		lfc.action(getFLProperty(PROP_CAPACITY));
		lfc.action(getFLProperty(PROP_INIT_LEVEL));
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		// Capacity is written before the initial level, in the same order compilFormat handles
		// them.
		writeFLRessource(out, PROP_CAPACITY);
		writeFLRessource(out, PROP_INIT_LEVEL);
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = super.isCorrect(mess, opts);
		// Both checks run because of &=, each given the dialog label of its own property.
		result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_CAPACITY), ResPetro.getString("DLG_BLOC_TANK_CAPACITY"));
		result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_INIT_LEVEL), ResPetro.getString("DLG_BLOC_TANK_INIT_LEVEL"));
		return result;
	}
}
