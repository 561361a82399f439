/*
 * Declares the maintenance team block: the size and working hours are expressions, and the zones
 * are an association of values. The constructor sets the defaults, compilFormat and
 * writeContentXML handle each property after the base class, and isCorrect adds the size and hour
 * checks.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Doc.OLogBlocRessource;
import Petro.Export.Blocs.OExpLogBlocRessource;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

/**
 * Maintenance team: "Size" members, working from "Start" to "Stop" hour each day, over the
 * geographic zones of "Zones".
 */
public class OLogBlocRessourceTeam extends OLogBlocRessource {

	public static final String PROP_SIZE = "Size";
	public static final String PROP_START = "Start";
	public static final String PROP_STOP = "Stop";
	public static final String PROP_ZONES = "Zones";

	public OLogBlocRessourceTeam() {
		setProperty(PROP_SIZE, new FormatLogicals("1"));
		setProperty(PROP_START, new FormatLogicals("0"));
		// The defaults of 0 to 24 cover the whole day with one member.
		setProperty(PROP_STOP, new FormatLogicals("24"));
		// Zones is an AssocValues, not a FormatLogicals, so it is compiled and written through its
		// own methods rather than through getFLProperty and writeFLRessource.
		setProperty(PROP_ZONES, new AssocValues());
	}

	@Override
	public OLogBlocRessourceTeam clone() {
		OLogBlocRessourceTeam clone = new OLogBlocRessourceTeam();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return 83;
	}

	@Override
	public String getComponentTypeKeyName() {
		return "MENU_NET_TEAM";
	}

	@Override
	public Class getToolClass() {
		return OToolBlocRessourceTeam.class;
	}

	@Override
	public String getXMLKey() {
		return "blocr-team";
	}

	@Override
	public String getBaseName() {
		return "Team";
	}

	@Override
	public String getPetriFilePath() {
		return null;
	}

	@Override
	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogBlocRessource(PROP_SIZE);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		lfc.action(getFLProperty(PROP_SIZE));
		lfc.action(getFLProperty(PROP_START));
		lfc.action(getFLProperty(PROP_STOP));
		((AssocValues) getProperty(PROP_ZONES)).compilFormat(lfc);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		writeFLRessource(out, PROP_SIZE);
		writeFLRessource(out, PROP_START);
		writeFLRessource(out, PROP_STOP);
		((AssocValues) getProperty(PROP_ZONES)).writeExternalXML(out, PROP_ZONES);
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = super.isCorrect(mess, opts);
		// &= lets the hour check below run even when the size check fails.
		result &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(PROP_SIZE), ResPetro.getString("DLG_BLOC_TEAM_SIZE"));
		try {
			// The hours are checked on their formatted text against the document's logical
			// manager. A GrifException from this check becomes a logical error on this block and
			// sets the result to false, while the size check's outcome stays in the same flag.
			OComponentUtils.isCorrectHours(_doc.getLogicalManager(), getFLProperty(PROP_START).getFormatedText(),
					getFLProperty(PROP_STOP).getFormatedText());
		} catch (GrifException e) {
			Cvt.Logging.GRIFMessageLog.addLogicalError(mess, this, e.getMessage());
			result = false;
		}
		return result;
	}
}
