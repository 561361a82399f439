package Moca.Computation;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.EngineComputeHelper;
import Computation.EngineManager;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.MocaOptions;
import Petri12.QApplActionsCreator;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;
import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Engine manager of the Monte Carlo engine ("moca"): writes the net of the case analysis in the
 * engine's language, runs the histories with the options of the case and reads back the
 * statistics.
 */
public abstract class MocaEngineManager extends EngineManager {

	public static final String ID = "moca";
	/** File of the case holding the net given to the engine. */
	public static final String FILE_MODEL = "Moca";
	/** File of the case holding the statistics written by the engine. */
	public static final String FILE_RESULTS = "Res";
	/** Kind of the file of the error the engine met. */
	public static final String FILE_ERRORS = "StdErr";

	private static final Pattern REF = Pattern.compile("\\{@(\\d+)\\}");
	private static final Pattern IDENT = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	public MocaEngineManager() {
		super(ID);
	}

	public static String getVersion() {
		return MocaSimulator.getVersion();
	}

	/** Name for the engine: quoted unless it already is. */
	public static String quote(String name) {
		if (name == null)
			return "''";
		String unquoted = DataManager.unQuote(name);
		if (!unquoted.equals(name) && name.charAt(0) != '[')
			return name;
		return "'" + name.replace("'", "") + "'";
	}

	/** Engine code of a formula: the logicals it uses are written with their quoted names. */
	public static String toMocaCode(FormatLogicals fl) {
		if (fl == null)
			return "";
		String compiled = fl.getCompiled();
		if (compiled == null)
			return fl.getText();
		List<Logical> logs = fl.getLogicals();
		Matcher m = REF.matcher(compiled);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			int idx = Integer.parseInt(m.group(1));
			Logical log = idx < logs.size() ? logs.get(idx) : null;
			m.appendReplacement(sb, Matcher.quoteReplacement(log == null ? "0" : quote(log.getExport())));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Engine code of a piece of code of the document: names of variables, constants, tables and
	 * places of the manager written as plain words are quoted as well.
	 */
	public static String getMocaGeneratedCode(DataManager mng, FormatLogicals fl) {
		String code = toMocaCode(fl);
		if (mng == null || fl == null || fl.getCompiled() != null)
			return code;
		Matcher m = IDENT.matcher(code);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String word = m.group();
			boolean inQuotes = isInQuotes(code, m.start());
			Logical log = inQuotes ? null : findData(mng, word);
			m.appendReplacement(sb, Matcher.quoteReplacement(log == null ? word : quote(word)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static boolean isInQuotes(String code, int pos) {
		int quotes = 0;
		for (int i = 0; i < pos; i++)
			if (code.charAt(i) == '\'')
				quotes++;
		return quotes % 2 == 1;
	}

	private static Logical findData(DataManager mng, String name) {
		for (int type : new int[] { DataTypes.VAR, DataTypes.CST, 105, 107, 3 }) {
			Logical log = mng.findByName(type, name);
			if (log != null)
				return log;
		}
		return null;
	}

	/** Type word of a domain in the engine's language. */
	public static String toMocaType(CvtDomain domain) {
		if (domain == null)
			return "double";
		switch (domain) {
		case BOOL:
			return "bool";
		case INT:
			return "int";
		default:
			return "double";
		}
	}

	/** A value (number, formula, text) in the engine's language. */
	public static String toMocaValue(Object value) {
		if (value == null)
			return "0";
		if (value instanceof FormatLogicals)
			return ((FormatLogicals) value).getText().trim().isEmpty() ? "0" : toMocaCode((FormatLogicals) value);
		if (value instanceof CvtNumber) {
			double d = ((CvtNumber) value).Float();
			return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
		}
		if (value instanceof Boolean)
			return ((Boolean) value) ? "1" : "0";
		String s = value.toString().trim();
		if (s.equalsIgnoreCase("true"))
			return "1";
		if (s.equalsIgnoreCase("false"))
			return "0";
		return s.isEmpty() ? "0" : s;
	}

	@Override
	public String toEngineCode(FormatLogicals logicals) {
		return toMocaCode(logicals);
	}

	/** Nothing is prepared before the net is written: it is built from the document as it is. */
	@Override
	public void prepareGeneration(EngineComputeHelper helper, OptionsToolsInterface options) throws GrifException {
		// the net is exported from the document when writeModel asks the helper for it
	}

	/** Writes the net of the case analysis into its model file. */
	@Override
	public void writeModel(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages msgs) throws GrifException, IOException {
		File file = ca.getFile(FILE_MODEL);
		file.getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			out.write("/* " + ca.getName() + " */\n");
			helper.writeDataEngine(ca, out);
		}
		// the export of the engine files (action "exportMoca"): the net and its options in the folder chosen
		if (Boolean.getBoolean(QApplActionsCreator.ACTION_EXPORT_MOCA) && QApplActionsCreator.ACTION_EXPORT_MOCA.equals(ca.getName())) {
			File dir = new File(System.getProperty(QApplActionsCreator.ACTION_EXPORT_MOCA_PATH));
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.write(new File(dir, "Options.txt").toPath(), getEngineOptions(ca.getParams()), StandardCharsets.UTF_8);
		}
	}

	/** Checks the model before it is computed. */
	@Override
	public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages messages) throws ComputationException {
		if (!helper.verifyModel(ca, messages) && messages.containsErrors())
			throw new ComputationException(ca, messages);
		helper.createConnectionMap(ca);
	}

	/**
	 * The options of the case analysis in the engine's "Key=value" syntax: histories, observation
	 * times, the duration of a history set by hand (the last time otherwise), seed, loop detections
	 * and the statistics of the places and transitions.
	 */
	public static List<String> getEngineOptions(OptionsToolsInterface opts) throws IOException {
		List<String> res = new ArrayList<>();
		res.add("NbrHistory=" + opts.getLongProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY));
		res.add("Times=" + MocaOptions.getConvertedComputeString(opts));
		if (!opts.isProperty(MocaOptions.MOCA, MocaOptions.AUTODURATION))
			res.add("Duration=" + MocaOptions.getMissionTime(opts));
		res.add("Seed=" + opts.getProperty(MocaOptions.MOCA, MocaOptions.SEED));
		res.add("MaxLoop=" + opts.getLongProperty(MocaOptions.MOCA, MocaOptions.LOOPDETECT));
		res.add("LoopWhile=" + opts.getLongProperty(MocaOptions.MOCA, MocaOptions.LOOPWHILEDETECT));
		Double tilde = opts.getFloatProperty(MocaOptions.MOCA, MocaOptions.EQUALSTILDE_PRECISION);
		if (tilde != null)
			res.add("EqualsTilde=" + tilde);
		res.add("PlTrStat=" + !opts.isProperty(MocaOptions.MOCA, MocaOptions.DISABLE_PLACE_TRANS_STAT));
		res.add("Types=" + opts.getProperty(MocaOptions.MOCA, MocaOptions.COMPUTETYPES));
		return res;
	}

	/** Gives the options of the case analysis to the engine (see {@link #getEngineOptions}). */
	public static void setEngineOptions(MocaSimulator sim, OptionsToolsInterface opts) throws IOException {
		for (String option : getEngineOptions(opts))
			sim.setOptions(option);
	}

	/**
	 * Runs the engine on the model file of the case and writes its statistics in the results
	 * file.
	 * @return the engine, for the caller to stop it
	 */
	public static MocaSimulator createEngine(CaseAnalysis ca) throws ComputationException {
		try {
			String net = Files.readString(ca.getFile(FILE_MODEL).toPath(), StandardCharsets.UTF_8);
			MocaSimulator sim = new MocaSimulator(net);
			setEngineOptions(sim, ca.getParams());
			return sim;
		} catch (IOException | MocaException e) {
			throw new ComputationException(e);
		}
	}

	/** Runs the histories and writes the statistics in the results file of the case. */
	public static void runEngine(MocaSimulator sim, CaseAnalysis ca) throws ComputationException {
		File res = ca.getFile(FILE_RESULTS);
		File err = ca.getFile(FILE_ERRORS);
		err.delete();
		try (Writer out = Files.newBufferedWriter(res.toPath(), StandardCharsets.UTF_8)) {
			sim.compute(out);
		} catch (MocaException e) {
			// the error of the engine stays with the case (its "errors" tab, the loop analysis)
			try {
				Files.writeString(err.toPath(), String.valueOf(e.getMessage()), StandardCharsets.UTF_8);
			} catch (IOException ioe) {
				e.addSuppressed(ioe);
			}
			throw new ComputationException(e);
		} catch (IOException e) {
			throw new ComputationException(e);
		}
		ca.endComputing(getVersion());
	}
}
