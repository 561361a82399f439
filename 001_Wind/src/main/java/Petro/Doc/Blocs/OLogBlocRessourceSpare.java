/*
 * Declares the spare-parts stock block. The constructor sets its two properties, compilFormat
 * compiles them and writeContentXML writes them after the base content, and isCorrect checks them.
 * No prototype file is named; the net comes from the resource exporter, given the Stock key.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Doc.OLogBlocRessource;
import Petro.Export.Blocs.OExpLogBlocRessource;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

/**
 * Stock of spare parts: "Stock" parts at start, each one used is re-supplied after "Delay".
 */
public class OLogBlocRessourceSpare extends OLogBlocRessource {

	public static final String PROP_STOCK = "Stock";
	public static final String PROP_DELAY = "Delay";

	public OLogBlocRessourceSpare() {
		// A new stock holds one part and re-supplies it with no delay.
		setProperty(PROP_STOCK, new FormatLogicals("1"));
		setProperty(PROP_DELAY, new FormatLogicals("0"));
	}

	@Override
	public OLogBlocRessourceSpare clone() {
		OLogBlocRessourceSpare clone = new OLogBlocRessourceSpare();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return 84;
	}

	@Override
	public String getComponentTypeKeyName() {
		return "MENU_NET_SPARE";
	}

	@Override
	public Class getToolClass() {
		return OToolBlocRessourceSpare.class;
	}

	@Override
	public String getXMLKey() {
		return "blocr-spare";
	}

	@Override
	public String getBaseName() {
		return "Spare";
	}

	@Override
	public String getPetriFilePath() {
		return null;
	}

	@Override
	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogBlocRessource(PROP_STOCK);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		lfc.action(getFLProperty(PROP_STOCK));
		lfc.action(getFLProperty(PROP_DELAY));
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		writeFLRessource(out, PROP_STOCK);
		writeFLRessource(out, PROP_DELAY);
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = super.isCorrect(mess, opts);
		// &= evaluates each check even after one has failed, so every check still runs and can
		// report its own problem.
		result &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(PROP_STOCK), ResPetro.getString("DLG_BLOC_SPARE_STOCK"));
		// The delay check passes true as its last argument, where the timer's period check passes
		// false.
		result &= OComponentUtils.isCorrectTime(getFLProperty(PROP_DELAY), this, mess, ResPetro.getString("DLG_BLOC_SPARE_DELAY"), true);
		return result;
	}
}
