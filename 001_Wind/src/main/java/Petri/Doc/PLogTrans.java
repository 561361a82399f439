/*
 * Models a Petri net transition. The constructor gives it six properties: a delay law, a guard
 * formula (MsgIn), an assertion formula (MsgOut), Memory and Histo flags, and the Valid scheduler
 * flag. Its names are fed to the format compiler, and Memory, Histo and the dt marker are written
 * as XML attributes and read back. During a simulation, getTrType combines Valid, the document's
 * Determinist option and the Moca@ properties into a drawing state. printToMoca writes the arcs,
 * formulas, law and flags as one engine statement.
 */
package Petri.Doc;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Transition of a Petri net: a delay law, a guard ("MsgIn") and assertions ("MsgOut") on the
 * variables. "Valid" tells in simulation whether it is in the scheduler.
 */
public class PLogTrans extends LogNode {

	/** State of a transition during a simulation, which sets how it is drawn. */
	public enum TrType {
		TRANS_STANDARD, TRANS_SIMULABLE, TRANS_FIREABLE, TRANS_DETERMINIST, TRANS_DETERMINIST_LOCK,
		TRANS_STOCHASTICS_LOCK, TRANS_EQUIPROBABILITY
	}

	/**
	 * Every property is set here, so the casts in compilFormat, setValid and printToMoca always
	 * find a value; Valid starts false, so a new transition is outside the scheduler.
	 */
	public PLogTrans() {
		setProperty("Delay", LawManager.getManager("Delay12").createLaw(-1));
		setProperty("MsgIn", new FormatLogicals(""));
		setProperty("MsgOut", new FormatLogicals(""));
		setProperty("Memory", new CvtBool(false));
		setProperty("Histo", new CvtBool(false));
		setProperty("Valid", new CvtBool(false));
	}

	@Override
	public int getDataType() {
		// The value written as the dt attribute; the create handler turns a node whose dt is "4"
		// back into a transition.
		return 4;
	}

	@Override
	public String getBaseName() {
		return "T";
	}

	@Override
	public Logical clone() {
		PLogTrans clone = new PLogTrans();
		// Copying over a fresh instance means any property missing on the source keeps the
		// constructor default.
		clone.copy(this);
		return clone;
	}

	/** The delay law, the guard and the assertions name data of the net. */
	@Override
	public void compilFormat(Cvt.Logical.FormatLogicals.FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		((Law) getProperty("Delay")).compilFormat(lfc);
		lfc.action(getFLProperty("MsgIn"));
		lfc.action(getFLProperty("MsgOut"));
	}

	/** The data type tells, in the files, a transition from the other nodes. */
	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		out.write(" dt=\"" + getDataType() + "\"");
		writePropertyXML(out, "Memory");
		writePropertyXML(out, "Histo");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		// An absent attribute reads as false, the same as the constructor default, so older files
		// load unchanged.
		readBoolPropertyXML(attMap, helper, "Memory", false);
		readBoolPropertyXML(attMap, helper, "Histo", false);
	}

	/** In the scheduler of the running simulation. */
	public boolean isValid() {
		return getBoolProperty("Valid");
	}

	public void setValid(boolean valid) {
		((CvtBool) getProperty("Valid")).setValue(valid);
	}

	/** How the transition stands in the simulation. */
	public TrType getTrType() {
		// The checks run in a fixed order, and the first match wins. For example, in simulation
		// mode a valid, non-deterministic transition returns STOCHASTICS_LOCK when the Determinist
		// option is on and its firing time is infinite; otherwise it returns FIREABLE.
		Document doc = getDoc();
		if (doc == null || !doc.isDocModeSimul())
			return TrType.TRANS_STANDARD;
		if (!isValid())
			return TrType.TRANS_SIMULABLE;
		boolean determinist = getBoolProperty("Moca@Determinist");
		boolean optDeterminist = doc.getDocOptions().isProperty("Simul", "Determinist");
		Object time = getProperty("Moca@FiringTime");
		// An infinite firing time locks a transition only when the Determinist option is on, and
		// this check comes before the Equi and first-deterministic checks.
		if (optDeterminist && time instanceof CvtFloat && ((CvtFloat) time).Float() == Double.POSITIVE_INFINITY)
			return determinist ? TrType.TRANS_DETERMINIST_LOCK : TrType.TRANS_STOCHASTICS_LOCK;
		if (!determinist)
			return TrType.TRANS_FIREABLE;
		// Any Equi value with non-empty text marks a deterministic transition as equiprobable,
		// whatever the option says.
		Object equi = getProperty("Equi");
		if (equi != null && !equi.toString().isEmpty())
			return TrType.TRANS_EQUIPROBABILITY;
		// With the option on, a deterministic transition is shown locked unless it is flagged
		// first; with it off, it stays DETERMINIST.
		if (optDeterminist && !getBoolProperty("Moca@FirstDeterminist"))
			return TrType.TRANS_DETERMINIST_LOCK;
		return TrType.TRANS_DETERMINIST;
	}

	/**
	 * Writes the transition in the engine's language: arcs, guard, assertions, delay law.
	 */
	public void printToMoca(Appendable out, OptionsToolsInterface opts) throws IOException {
		// Output shape: "    TR: name AM src weight, src weight AV dest weight", then optional
		// "??" and "!!" lines, then "LOI law" and "TIR def" plus " MEM" and/or " HST", ended by
		// ";". getDoc() is used without a null check, so the transition must belong to a document.
		out.append("    TR: ").append(MocaEngineManager.quote(getExport()));
		// The first input arc is preceded by " AM " and later ones by ", ", so a transition
		// without input arcs writes no AM keyword at all; the same holds for AV.
		String sep = " AM ";
		for (LogLink link : getInLinks()) {
			out.append(sep).append(MocaEngineManager.quote(link.getSrc().getExport())).append(' ')
					.append(MocaEngineManager.toMocaCode((FormatLogicals) link.getProperty("Weight")));
			sep = ", ";
		}
		sep = " AV ";
		for (LogLink link : getOutLinks()) {
			out.append(sep).append(MocaEngineManager.quote(link.getDest().getExport())).append(' ')
					.append(MocaEngineManager.toMocaCode((FormatLogicals) link.getProperty("Weight")));
			sep = ", ";
		}
		FormatLogicals guard = getFLProperty("MsgIn");
		// An empty guard or assertion text writes no line, so the engine never receives a bare
		// "??" or "!!".
		if (guard != null && !guard.getText().isEmpty())
			out.append("\n      ?? ").append(MocaEngineManager.getMocaGeneratedCode(getDoc().getLogicalManager(), guard));
		FormatLogicals affect = getFLProperty("MsgOut");
		if (affect != null && !affect.getText().isEmpty())
			out.append("\n      !! ").append(MocaEngineManager.getMocaGeneratedCode(getDoc().getLogicalManager(), affect));
		out.append("\n      LOI ");
		Moca.MoK12DelayManager.printLaw(out, (Law) getProperty("Delay"), getDoc().getLogicalManager().getEvaluateHelper());
		out.append("\n      TIR def");
		if (getBoolProperty("Memory"))
			out.append(" MEM");
		if (getBoolProperty("Histo"))
			out.append(" HST");
		out.append(";\n");
	}

}
