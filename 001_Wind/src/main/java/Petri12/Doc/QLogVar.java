package Petri12.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Moca.Computation.MocaEngineManager;

import Petri.Doc.PLogVar;

import Petri12.Utils.EtatStatUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Variable of a Petri12 net. It starts at "Init", or is given by a formula ("Define") computed
 * each time it is read. The Monte Carlo computation observes it when asked (see
 * {@link EtatStatUtils}).
 */
public class QLogVar extends PLogVar {

	public QLogVar() {
		setProperty("Define", new FormatLogicals(""));
		EtatStatUtils.initProps(this);
	}

	public QLogVar(String name, double initValue) {
		this();
		setProperty(PROP_NAME, name);
		setProperty(PROP_INIT, new FormatLogicals(String.valueOf(initValue)));
	}

	@Override
	public QLogVar clone() {
		QLogVar clone = new QLogVar();
		clone.copy(this);
		return clone;
	}

	/** Formula of the variable for the engine, null when it only has an initial value. */
	public String getExportDefine() {
		FormatLogicals define = getFLProperty("Define");
		return define == null || define.isEmpty() ? null : MocaEngineManager.toMocaCode(define);
	}

	/**
	 * "VAR: type 'name' = initial value" or, with a formula, "VAR: type 'name' := formula",
	 * followed by its observation.
	 */
	@Override
	public void printToMoca(Appendable out, OptionsToolsInterface opts) throws IOException {
		String define = getExportDefine();
		out.append("VAR: ").append(MocaEngineManager.toMocaType(getDomain())).append(' ')
				.append(MocaEngineManager.quote(getExport()));
		if (define != null)
			out.append(" := ").append(MocaEngineManager.getMocaGeneratedCode(getDoc().getLogicalManager(), new FormatLogicals(define)));
		else
			out.append(" = ").append(MocaEngineManager.toMocaValue(getProperty(PROP_INIT)));
		out.append(EtatStatUtils.getMocaObservation(this)).append(";\n");
	}

	/** The formula of the variable names data too. */
	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		lfc.action(getFLProperty("Define"));
	}

	/** The observation flags are written with the variable. */
	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		for (String flag : OBSERVATION_FLAGS)
			writePropertyXML(out, flag);
	}

	/** The formula, when the variable has one, is written after its initial value. */
	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		FormatLogicals define = getFLProperty("Define");
		if (define != null && !define.isEmpty())
			writeFLRessource(out, "Define");
		super.writeContentXML(out);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		for (String flag : OBSERVATION_FLAGS)
			readBoolPropertyXML(attMap, helper, flag, false);
	}

	private static final String[] OBSERVATION_FLAGS = { "Observed", "TS1", "TS2", "TS3", "TS4", "TS5", "TS6", "TS7", "TS8", "TS9" };
}
