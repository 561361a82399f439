/*
 * Connects a document's boolean model to the BDD engine and reads the engine's answer back into
 * the case. createAction drives the run: it flags the model, writes the DAG files once per
 * generation mode, verifies the model, fixes the computation times and returns the stoppable
 * action. After the run, parseResult streams the XML result file through ResultReader.
 * ResultReader fills the case with measures, curves, scale shares, cut sets, CCF links and
 * attributes, then derives availability, margin, cut order and cost. The static quoting helpers
 * convert names both ways, between the document's form and the engine's, and both the writing and
 * the reading depend on them.
 */
package Bool.Computation;

import Bool.AraliaOptions;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.Action.AlbiziaStoppableAction2;
import Bool.Computation.Cuts.BDDCAPointCutByte;
import Bool.Computation.Cuts.BDDCAResultCuts;
import Bool.Doc.BoolBDDCache;
import Bool.Doc.ComputeCacheProvider;
import Bool.Doc.DagVariable;
import Bool.Res.ResAralia;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;
import Computation.CmdEditCAParams;
import Computation.ComputationException;
import Computation.DefaultResultSynthDisplayer;
import Computation.EngineComputeHelper;
import Computation.EngineManager;
import Computation.WrongResultsComputationException;

import Cvt.Appl;
import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Option.StringListOption;

import Util.Action.ActionStoppable;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.NamedInterval;
import Util.Math.TimeUnit;
import Util.Math.WithNamedIntervals;

import com.draririo.albizia.Resources;
import com.draririo.albizia.api.AlbiBDDManager;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.expression.ExpressionBuiltIn;
import com.draririo.albizia.expression.ExpressionParameter;
import com.draririo.albizia.expression.ExpressionRandomDeviate;
import com.draririo.grif.messages.GRIFMessages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Engine manager of the boolean models ("arnica"): writes the DAG of the model through its
 * {@link BoolComputeHelper}, runs the BDD engine on it ({@link AlbiziaStoppableAction2}) and reads
 * the result file back into the {@link BDDDefaultCaseAnalysis}.
 */
public class AlbiziaEngineManager extends EngineManager {

	public static final String ID = "arnica";
	/**
	 * Prefix of the allocation node of a variable: a leaf flagged WithAllocation whose probability
	 * is the value allocated to the variable.
	 */
	public static final String ALLOC_PREFIX = "Alloc.";

	/**
	 * A letter or underscore, followed by letters, digits or underscores, with no dots, so it is
	 * stricter than PLAIN_NAME.
	 */
	private static final Pattern PARAMETER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
	/**
	 * A name left unquoted by quote may also hold '$', '.' and '#' after its first character, so
	 * "A.b#1" stays bare.
	 */
	private static final Pattern PLAIN_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_.#$]*");
	private static final Pattern REF = Pattern.compile("\\{@(\\d+)\\}");
	/** Largest number of diagram nodes of a computation run from the application. */
	private static final int MAX_NODES_IN_APPLICATION = 50_000_000;

	public AlbiziaEngineManager() {
		super(ID);
	}

	// ------------------------------------------------------------------ names

	/** Name for the engine: quoted unless it is a plain identifier or already quoted. */
	public static String quote(String name) {
		// Null and empty names both give the empty quoted name, so the engine always receives a
		// token.
		if (name == null || name.isEmpty()) {
			return "''";
		}
		// Already quoted names pass unchanged, which makes quote idempotent; the length test keeps
		// a lone "'" out of this branch.
		if (name.length() >= 2 && name.startsWith("'") && name.endsWith("'")) {
			return name;
		}
		// Inner quotes are dropped rather than escaped: "it's x" gives "'its x'", "Pump-1" gives
		// "'Pump-1'", and a lone "'" gives "''".
		return PLAIN_NAME.matcher(name).matches() ? name : "'" + name.replace("'", "") + "'";
	}

	public static String unQuote(String name) {
		return DataManager.unQuote(name);
	}

	/** Name of the allocation node of the variable. */
	public static String allocationName(String varName) {
		// The prefix is added to the unquoted name and the whole is quoted again, so a variable
		// that unquotes to "P 1" gets the node 'Alloc.P 1'.
		return quote(ALLOC_PREFIX + unQuote(varName));
	}

	/** True when the name is a function of the engine's language. */
	public static boolean containsFunction(String name) {
		// TIME is tested first, then the built-in functions, then the random deviates; any match
		// makes the name reserved.
		return name != null && (ExpressionParameter.TIME.equals(name) || ExpressionBuiltIn.Type.find(name, false) != null
				|| ExpressionRandomDeviate.Type.find(name) != null);
	}

	/** Pattern of the names the engine accepts for a parameter. */
	public static Pattern getParameterPattern() {
		return PARAMETER;
	}

	/**
	 * The diagram manager of a computation: without limit when run outside the application
	 * (external launcher), limited otherwise so that the application keeps memory to work.
	 */
	public static AlbiBDDManager createAlbiBDDManager(boolean isExternalCompute) {
		return isExternalCompute ? new AlbiBDDManager() : new AlbiBDDManager(MAX_NODES_IN_APPLICATION);
	}

	@Override
	public String toEngineCode(FormatLogicals fl) {
		if (fl == null) {
			return "";
		}
		// Without compiled text there are no references to resolve, so the raw text is sent as it
		// is.
		String compiled = fl.getCompiled();
		if (compiled == null) {
			return fl.getText();
		}
		List<Logical> logs = fl.getLogicals();
		Matcher m = REF.matcher(compiled);
		StringBuilder sb = new StringBuilder();
		// Each "{@n}" is replaced in place: "{@0} & {@3}" with two logicals gives "X & 0", because
		// an index past the list resolves to the constant "0".
		while (m.find()) {
			int idx = Integer.parseInt(m.group(1));
			Logical log = idx < logs.size() ? logs.get(idx) : null;
			// A DAG variable is written by its variable name; any other logical is written by its
			// export, quoted when needed.
			String name = log == null ? "0" : log instanceof DagVariable dv ? dv.getVariableName() : quote(log.getExport());
			// quoteReplacement is needed because names may hold '$', which appendReplacement would
			// otherwise read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(name));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	// ------------------------------------------------------------------ computation

	@Override
	public void prepareGeneration(EngineComputeHelper helper, OptionsToolsInterface options) throws GrifException {
		BoolComputeHelper h = (BoolComputeHelper) helper;
		// The index order is computed only under attribute indexing, and only after the generation
		// is prepared, since it works on the prepared helper.
		h.prepareGeneration(h.getLogicalManager(), options);
		if (AraliaOptions.getIndexHeuristic(options) == AlbiStore.Indexing.ATTRIBUTE_INDEXING) {
			h.computeIndexOrder(options);
		}
	}

	/**
	 * Writes the DAG files of the case: the failure modes DAG (with the attributes of the
	 * frequencies without initiators), and the components and systems DAGs when their cuts are
	 * asked (empty files otherwise).
	 */
	@Override
	public void writeModel(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages msgs) throws GrifException, IOException {
		BoolComputeHelper h = (BoolComputeHelper) helper;
		CaseAnalysisWithDags caDags = (CaseAnalysisWithDags) ca;
		OptionsToolsInterface opts = ca.getParams();
		h.createConnectionMap(ca);

		// Clears the flags left by an earlier run, so only the current targets are selected below.
		h.flagAllDagVar(0);
		Set<DagVariable> selection = new LinkedHashSet<>();
		// The four target options each mark their DAG children; the selection is the union of the
		// marked variables.
		for (String key : new String[] { "Target", "TargetsIF", "TargetsProduct", "TargetsTimeSpent" }) {
			h.flagDAGChildren(BoolComputeHelper.SELECTED_FOR_DAG_PRINTING, true, AraliaOptions.getTarget(opts, key), opts);
		}
		// The iteration keeps the manager's order, and the LinkedHashSet keeps that order without
		// duplicates.
		for (Iterator<? extends Logical> it = h.getLogicalManager().iterator(); it.hasNext();) {
			Logical log = it.next();
			if (log instanceof DagVariable dv && log.matchFlag(BoolComputeHelper.SELECTED_FOR_DAG_PRINTING)) {
				selection.add(dv);
			}
		}
		Set<DagVariable> ufiWithout = UFIMIFOptionConfigurator.configureUFIMIFAndCutsets(h, opts, selection);
		// The parents of initiators are stored as a derived option for the DAG writing that
		// follows.
		opts.setProperty("Aralia", "@SYSTEMSPARENTSOFINITITORS", new StringListOption(h.getInitiatorsParents(opts)));

		// SysCompMode is switched for each pass, so its value is saved here and restored in the
		// finally block, even when a write fails.
		long savedMode = opts.getLongProperty("Bool", "SysCompMode");
		try {
			// Mode 0 (failure modes) is always written; modes 1 and 2 are written only when
			// component or system cut products are asked for.
			for (long mode = 0; mode <= 2; mode++) {
				boolean wanted = mode == 0 || (mode == 1 && opts.isProperty("Aralia", "ProductsFailureComponent"))
						|| (mode == 2 && opts.isProperty("Aralia", "ProductsFailureSystems"));
				opts.setProperty("Bool", "SysCompMode", mode);
				if (!wanted) {
					// Opening a FileWriter truncates the file, so a skipped mode leaves three
					// empty files instead of the content of an earlier run.
					for (File f : new File[] { caDags.getFileOfGenModeFull(), caDags.getFileOfGenModeFormula(), caDags.getFileOfGenModeLawsAndParams() }) {
						new FileWriter(f).close();
					}
					continue;
				}
				h.printDagOnCaseAnalysis(ca, false, true);
				// The attributes of the frequencies without initiators are appended after printing
				// and before the merge, so they end up in the full DAG of mode 0.
				if (mode == 0 && !ufiWithout.isEmpty()) {
					try (Writer w = new BufferedWriter(new FileWriter(caDags.getFileOfGenModeLawsAndParams(), true))) {
						UFIMIFOptionConfigurator.writeAttributesUFIWithout(w, ufiWithout, (BDDDefaultCaseAnalysis) ca);
					}
				}
				caDags.mergeDagPartsToFullDag();
			}
		} finally {
			opts.setProperty("Bool", "SysCompMode", savedMode);
		}
	}

	/**
	 * Fixes the computation times: when the times are automatic, they are chosen from the laws of
	 * the failure modes (the model is checked before, by createAction).
	 */
	@Override
	public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages messages) {
		BoolComputeHelper h = (BoolComputeHelper) helper;
		OptionsToolsInterface opts = ca.getParams();
		// Probabilities and importance factors have separate time, unit and target options, so
		// each gets its own fixed list.
		fixTimes(h, opts, "Times", "TimesUnit", "Target", "@COMPUTATIONTIMESFORPROBA");
		fixTimes(h, opts, "TimesIF", "TimesUniIFt", "TargetsIF", "@COMPUTATIONTIMESFORIF");
	}

	private static void fixTimes(BoolComputeHelper h, OptionsToolsInterface opts, String timesKey, String unitKey, String targetKey, String fixedKey) {
		// A missing option gives the text "null", which does not contain "auto".
		String times = String.valueOf(opts.getProperty("Aralia", timesKey));
		List<Double> fixed = new ArrayList<>();
		// Only automatic times are derived from the laws, bounded by the maximum time converted to
		// hours; otherwise the fixed list stays empty.
		if (times.contains("auto")) {
			TimeUnit unit = TimeUnit.getUnit(String.valueOf(opts.getProperty("Aralia", unitKey)));
			fixed.addAll(h.getBestTimes(TimeUnit.getMaximumTimeInHour(times, unit, 0.), opts, targetKey));
		}
		// The list is stored even when it is empty, which replaces any list fixed by a previous
		// computation.
		opts.setProperty("Aralia", fixedKey, new NumberListOption<>(fixed));
	}

	/** Prepares the model, writes its DAG files and checks it, then gives the action computing them. */
	@Override
	public ActionStoppable createAction(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws ComputationException {
		GRIFMessages msgs = new GRIFMessages();
		try {
			// Outside an application the case is started with an empty identifier.
			ca.startComputing(Appl.getAppl() == null ? "" : Appl.getAppl().getID());
			if (mng.isEmptyManager()) {
				msgs.addError(ResAralia.getString("VERIFY_NOTHING_TO_COMPUTE"));
				throw new ComputationException(ca, msgs);
			}
			prepareGeneration(helper, ca.getParams());
			writeModel(ca, helper, msgs);
			// A failed verification stops the run only when the messages hold errors; warnings
			// alone let it go on.
			if (!helper.verifyModel(ca, msgs) && msgs.containsErrors()) {
				throw new ComputationException(ca, msgs);
			}
			prepareComputation(ca, helper, msgs);
		} catch (ComputationException e) {
			throw e;
		} catch (Exception e) {
			throw new ComputationException(e);
		}
		// The cache is optional and is passed to the action only when the data manager provides
		// one.
		ComputeCacheProvider cache = mng instanceof ComputeCacheProvider provider ? provider : null;
		if (cache != null) {
			// The cache hears of the changes of the case's options (copied from the document at each computation).
			ca.getParams().addOptionsToolsListener((BoolBDDCache) cache.getCache());
		}
		return new AlbiziaStoppableAction2(ca, cache);
	}

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String caid) {
		// Empty cases are created with this engine's ID so that results read later are filed under
		// it.
		BDDDefaultCaseAnalysis ca = new BDDDefaultCaseAnalysis(ID, caid);
		ca.setName("default-Albizia");
		return ca;
	}

	@Override
	public CmdEditCAParams getModificationCommand(Document doc, CaseAnalysis ca) {
		return new CmdEditCAParams(doc, ca);
	}

	@Override
	public CmdCompute getCmdCompute(Document doc, CaseAnalysis ca) {
		return new CmdComputeAlbizia(doc, ca, new DefaultResultSynthDisplayer());
	}

	/** Shows the batch dialog then computes the cases of the batch. */
	@Override
	public void editBatch(Document doc, ResultBankDir dir) {
		CmdManualBatchLaunch cmd = new CmdManualBatchLaunch(doc, dir, true);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public void computeBatch(Document doc, ResultBankDir dir) {
		// Same command as editBatch but built with false, then run and recorded for undo.
		CmdManualBatchLaunch cmd = new CmdManualBatchLaunch(doc, dir, false);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	// ------------------------------------------------------------------ results

	/** Reads the result file of the case into its results. */
	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
		BDDDefaultCaseAnalysis bddCa = (BDDDefaultCaseAnalysis) ca;
		File file = ca.getFile("Result");
		// An absent, missing or zero-length result file counts as a failed computation.
		if (file == null || !file.exists() || file.length() == 0) {
			throw new WrongResultsComputationException(ca, "No result");
		}
		ResultReader reader = new ResultReader(bddCa, helper);
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(file, reader);
		} catch (SAXException e) {
			// A failed target lookup travels through the parser wrapped in a SAXException, so it
			// is unwrapped here to keep its own message; a malformed number gives an unchecked
			// NumberFormatException that none of these catches handle.
			if (e.getCause() instanceof WrongResultsComputationException wrong) {
				throw wrong;
			}
			throw new WrongResultsComputationException(ca, e.getMessage());
		} catch (IOException | javax.xml.parsers.ParserConfigurationException e) {
			throw new WrongResultsComputationException(ca, e.getMessage());
		}
		OptionsToolsInterface opts = ca.getParams();
		// The derived results are computed only after the whole file is read, because they use the
		// measures and cuts just added.
		if (opts.isProperty("Aralia", "Availability")) {
			bddCa.computeAvailability();
		}
		if (opts.isProperty("Aralia", "Allocation")) {
			bddCa.computeMargin();
		}
		if (!bddCa.getCutMap(BDDComputeTypes.PRODUCTS).isEmpty()) {
			bddCa.computeCutOrderByEvent();
		}
		if (bddCa.withCost()) {
			bddCa.computeCost(helper);
		}
		// The case is closed only when reading and all derivations succeed; any exception above
		// leaves it unfinished.
		ca.endComputing(Resources.NAME);
	}

	/** Reads the XML result file written by the computation set. */
	private static class ResultReader extends DefaultHandler {
		private final BDDDefaultCaseAnalysis _ca;
		private final EngineComputeHelper _helper;
		/**
		 * Maps each quoted name to its case target, so each node is looked up once per file.
		 */
		private final Map<String, CATarget> _targets = new HashMap<>();
		private final boolean _withMean;
		private final boolean _withSum;

		/**
		 * The current CCF event, kept so that the following "dependant" elements are linked to it.
		 */
		private String _ccfEvent;
		private String _ccfName;
		/**
		 * _result is the non-scale measure being read, and _scaleResult is the scale measure; at
		 * most one is set at a time, and both are cleared at the end of a measure.
		 */
		private BDDCAResult<CAPoint> _result;
		private BDDCAResult<CAPoint> _scaleResult;
		private boolean _isIF;
		private CAPointTimeValue _point;
		private DefaultQuantilisableResult _generic;
		private String _genericName;
		/**
		 * Receiver of the "q" elements, set only while an element that announced "nq" quantiles is
		 * open.
		 */
		private QuantilisableResult _quantiles;
		private BDDCAResultCuts _cuts;
		private List<CATarget> _cutEvents;
		private List<Boolean> _cutNegations;
		private double[] _cutValues;

		ResultReader(BDDDefaultCaseAnalysis ca, EngineComputeHelper helper) {
			_ca = ca;
			_helper = helper;
			_withMean = ca.withMean();
			_withSum = ca.withSum();
		}

		private CATarget target(String name) throws SAXException {
			String engineID = quote(name);
			CATarget tgt = _targets.get(engineID);
			if (tgt == null) {
				try {
					// A name that is not a target of the case turns the checked exception into a
					// SAXException, which stops the parse.
					tgt = _ca.getTarget(_helper, 100, engineID);
				} catch (WrongResultsComputationException e) {
					throw new SAXException(e);
				}
				_targets.put(engineID, tgt);
			}
			return tgt;
		}

		private static double num(Attributes atts, String name) {
			String v = atts.getValue(name);
			// An absent attribute reads as NaN, so optional statistics stay undefined instead of
			// becoming 0.
			return v == null ? Double.NaN : Double.parseDouble(v);
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			switch (qName) {
			case "ccf-event":
				_ccfEvent = atts.getValue("name");
				_ccfName = atts.getValue("ccf");
				_ca.addCCFEvent(quote(_ccfName), quote(_ccfEvent));
				break;
			case "dependant":
				_ca.addCCFEventLink(quote(_ccfEvent), quote(atts.getValue("name")));
				break;
			case "attribute":
				_ca.addAttributValue(target(atts.getValue("node")), atts.getValue("name"), atts.getValue("value"));
				break;
			case "measure":
				startMeasure(atts);
				break;
			case "pt":
				startPoint(atts);
				break;
			case "generic":
				_genericName = atts.getValue("name");
				_generic = new DefaultQuantilisableResult(num(atts, "v"));
				// The standard deviation is set only when present, so the result keeps its own
				// default otherwise.
				if (atts.getValue("sd") != null) {
					_generic.setStdDev(num(atts, "sd"));
				}
				startQuantiles(_generic, atts);
				break;
			case "q":
				if (_quantiles != null) {
					_quantiles.setQuantile(Integer.parseInt(atts.getValue("i")), num(atts, "v"));
				}
				break;
			case "sojourn-time":
				// Sojourn times are kept only inside a scale measure and ignored elsewhere.
				if (_scaleResult != null) {
					BDDScaleInterval itv = new BDDScaleInterval(atts.getValue("name"), num(atts, "min-borne"), num(atts, "max-borne"),
							Boolean.parseBoolean(atts.getValue("min-include")), Boolean.parseBoolean(atts.getValue("max-include")));
					itv.setDuration(num(atts, "pc"));
					_scaleResult.addInterval(itv);
				}
				break;
			case "sojourn-times-pfd":
			case "sojourn-times-pfh":
				if (_scaleResult != null) {
					// Each interval of the reference scale is cloned with its share; a share
					// missing from the element counts as 0.
					WithNamedIntervals silScale = qName.endsWith("pfd") ? BDDScaleInterval.getPFDIntervals() : BDDScaleInterval.getPFHIntervals();
					for (int i = 0; i < silScale.getIntervalSize(); i++) {
						NamedInterval ref = silScale.getInterval(i);
						BDDScaleInterval itv = (BDDScaleInterval) ref.clone();
						double pc = num(atts, ref.getName());
						itv.setDuration(Double.isNaN(pc) ? 0 : pc);
						_scaleResult.addInterval(itv);
					}
				}
				break;
			case "products":
				_cuts = new BDDCAResultCuts();
				// valueOf needs the exact enum name, and an unknown type stops the parse with an
				// IllegalArgumentException.
				_cuts.setComputeType(BDDComputeTypes.valueOf(atts.getValue("type")));
				_cuts.setTarget(target(atts.getValue("system")));
				_cuts.setNbCuts(Long.parseLong(atts.getValue("nb")));
				_cuts.setTime(num(atts, "t"));
				break;
			case "product":
				_cutEvents = new ArrayList<>();
				_cutNegations = new ArrayList<>();
				// Index 0 holds the probability of the product and index 1 its frequency, both
				// applied when the product closes.
				_cutValues = new double[] { num(atts, "p"), num(atts, "w") };
				break;
			case "evt": {
				String n = atts.getValue("n");
				// A leading "-" marks a negated event: "-P1" adds the target P1 with the negation
				// flag true.
				boolean neg = n.startsWith("-");
				_cutEvents.add(target(neg ? n.substring(1) : n));
				_cutNegations.add(neg);
				break;
			}
			default:
			}
		}

		private void startMeasure(Attributes atts) throws SAXException {
			BDDComputeTypes type = BDDComputeTypes.getAraliaComputeType(atts.getValue("type"));
			CATarget system = target(atts.getValue("system"));
			// A scale measure reuses the result of the same type and system when the case already
			// has one; a new result is added immediately, because its end adds nothing.
			if ("true".equals(atts.getValue("scale"))) {
				BDDCAResult<CAPoint> res = _ca.getCAResultsMap(type).get(system);
				if (res == null) {
					res = new BDDCAResult<>();
					res.setComputeType(type);
					res.setTarget(system);
					_ca.addResult(res);
				}
				_scaleResult = res;
				return;
			}
			// A probability measured on a node flagged WithAllocation becomes an allocation
			// result: "Alloc.P1" is filed under the target P1.
			if (type == BDDComputeTypes.PR && "true".equalsIgnoreCase(_ca.getAttributValue(system, "WithAllocation"))) {
				type = BDDComputeTypes.ALLOC;
				// filed under the variable it is allocated to, where the margin looks for it
				String name = unQuote(atts.getValue("system"));
				if (name.startsWith(ALLOC_PREFIX)) {
					system = target(name.substring(ALLOC_PREFIX.length()));
				}
			}
			_isIF = type.isIFType();
			// An importance factor also names its component, and it is kept as a separate result
			// type.
			if (_isIF) {
				BDDCAResultImportanceFactor<CAPoint> res = new BDDCAResultImportanceFactor<>();
				res.setComponent(target(atts.getValue("component")));
				_result = res;
			} else {
				_result = new BDDCAResult<>();
			}
			_result.setComputeType(type);
			_result.setTarget(system);
			if (!_isIF) {
				// the results leave out a minimum over time of 0 (a curve from 0, the start of the mission)
				_result.setTimeMin(new DefaultQuantilisableResult(0));
			}
		}

		private void startPoint(Attributes atts) {
			// The presence of "smean" means the point comes from tries, and the point is then
			// created with quantile support.
			boolean tries = atts.getValue("smean") != null;
			// Importance factor points never carry a time mean or sum, whatever the case options
			// say.
			CAPointTimeValue pt = _isIF ? _ca.createPoint(false, false, tries) : _ca.createPoint(_withMean, _withSum, tries);
			pt.setTime(num(atts, "t"));
			// with tries, the value is their mean (QuantilisableResult)
			pt.setValue(num(atts, tries ? "smean" : "v"));
			if (pt instanceof CAPointTimeWithAvgSum avg) {
				avg.setTimeMean(num(atts, "mean"));
				avg.setTimeSum(num(atts, "sum"));
			}
			// Only full points carry a deviation and quantiles; any other point clears the
			// quantile receiver, so stray "q" elements are ignored.
			if (pt instanceof BDDCAPointTimeFull full) {
				full.setStdDev(num(atts, "sd"));
				startQuantiles(full, atts);
			} else {
				_quantiles = null;
			}
			_point = pt;
		}

		private void startQuantiles(QuantilisableResult res, Attributes atts) {
			String nq = atts.getValue("nq");
			// Without "nq" the receiver is cleared, so a point without quantiles does not take
			// those of the element before it.
			_quantiles = nq == null ? null : res;
			if (nq != null) {
				res.setQuantilesSize(Integer.parseInt(nq));
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			switch (qName) {
			case "pt":
				// Points inside a scale measure have no current result and are dropped.
				if (_result != null) {
					_result.add(_point);
				}
				_point = null;
				_quantiles = null;
				break;
			case "generic":
				if (_result != null) {
					// "min", "max" and "mean" go to their own slots; any other name is taken as
					// the sum.
					switch (_genericName) {
					case "min": _result.setTimeMin(_generic); break;
					case "max": _result.setTimeMax(_generic); break;
					case "mean": _result.setTimeMean(_generic); break;
					default: _result.setTimeSum(_generic);
					}
				}
				_quantiles = null;
				break;
			case "measure":
				// Only non-scale measures are added here; the scale result was already in the case
				// when its measure started.
				if (_result != null) {
					_ca.addResult(_result);
				}
				_result = null;
				_scaleResult = null;
				break;
			case "product": {
				// The Boolean list is copied into a primitive array, in the same order as the
				// events.
				boolean[] neg = new boolean[_cutNegations.size()];
				for (int i = 0; i < neg.length; i++) {
					neg[i] = _cutNegations.get(i);
				}
				BDDCAPointCutByte cut = new BDDCAPointCutByte(_cutEvents, neg);
				cut.setProba(_cutValues[0]);
				cut.setFreq(_cutValues[1]);
				_cuts.add(cut);
				break;
			}
			case "products":
				_ca.addResult(_cuts);
				_cuts = null;
				break;
			default:
			}
		}
	}
}
