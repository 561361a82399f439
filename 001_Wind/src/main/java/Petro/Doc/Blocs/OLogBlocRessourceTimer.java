/*
 * Declares the timer block, whose one property is the period in hours. Like the other resource
 * blocks it names no prototype file. It sets its default, compiles and writes the property after
 * the base class, and adds one time check to isCorrect.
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
 * Timer: counts the periods of "Period" hours elapsed since the start of the simulation.
 */
public class OLogBlocRessourceTimer extends OLogBlocRessource {

	public static final String PROP_PERIOD = "Period";

	public OLogBlocRessourceTimer() {
		// 8760 is 365 days of 24 hours.
		setProperty(PROP_PERIOD, new FormatLogicals("8760"));
	}

	@Override
	public OLogBlocRessourceTimer clone() {
		OLogBlocRessourceTimer clone = new OLogBlocRessourceTimer();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return 86;
	}

	@Override
	public String getComponentTypeKeyName() {
		return "MENU_NET_TIMER";
	}

	@Override
	public Class getToolClass() {
		return OToolBlocRessourceTimer.class;
	}

	@Override
	public String getXMLKey() {
		return "blocr-timer";
	}

	@Override
	public String getBaseName() {
		return "Timer";
	}

	@Override
	public String getPetriFilePath() {
		return null;
	}

	@Override
	public OComponentExportPetri12 getPetri12Exporter() {
		// This is the same resource exporter the team and the stock use, given the Period key
		// instead.
		return new OExpLogBlocRessource(PROP_PERIOD);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		lfc.action(getFLProperty(PROP_PERIOD));
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		writeFLRessource(out, PROP_PERIOD);
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = super.isCorrect(mess, opts);
		// The period goes through the same time check as the stock's delay, but with false as the
		// last argument.
		result &= OComponentUtils.isCorrectTime(getFLProperty(PROP_PERIOD), this, mess, ResPetro.getString("DLG_BLOC_TIMER_PERIOD"), false);
		return result;
	}
}
