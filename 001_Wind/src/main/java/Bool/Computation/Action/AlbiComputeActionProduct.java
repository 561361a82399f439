/*
 * Reads the cut sets of the target systems from the ZBDD of a provider, filters and evaluates
 * them, then writes them as XML. configureCompute stores the provider and the cut time, and verify
 * reports an invalid time or a missing ZBDD. compute fills one SystemCuts for each non-leaf target
 * in _results, and writeResults writes a products element for each system. compute needs
 * setController to have been called first, and writeResults writes only what the last compute
 * kept.
 */
package Bool.Computation.Action;

import Bool.AraliaOptions;
import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.BDDComputeTypes;
import Bool.Res.ResAralia;

import Computation.ComputationException;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Xml.XMLEscape;

import com.draririo.albizia.Resources;
import com.draririo.albizia.api.AlbiDoubleFormat;
import com.draririo.albizia.api.AlbiNode;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiWriter;
import com.draririo.albizia.api.AlbiZBDD;
import com.draririo.albizia.expression.Expression;
import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cut sets (or prime implicants) of the systems (option TargetsProduct), read from the ZBDD of
 * a provider, with their probability and frequency at the time of the cuts (CutsTime) when asked.
 * The cuts written are limited by order (CutsetTruncatedOrder), by probability
 * (CutsetTruncatedProba) and by number (CutsnumberMax).
 */
public class AlbiComputeActionProduct implements AlbiComputeAction {

	/** Cuts of one system. */
	private static final class SystemCuts {
		/**
		 * cuts and values are parallel lists: values at index i holds the probability and
		 * frequency of the cut at index i.
		 */
		final List<List<String>> cuts = new ArrayList<>();
		final List<double[]> values = new ArrayList<>();
		/**
		 * Number of products of the system in the ZBDD before any filter, written as the nb
		 * attribute.
		 */
		long found;
	}

	private final OptionsToolsInterface _options;
	private final AlbiStore _store;
	private final Set<String> _targets;
	private final BDDComputeTypes _type;
	private AlbiControlComputeProgressDisplayer _controller;
	private AlbiBDDProvider _provider;
	private final Map<String, SystemCuts> _results = new LinkedHashMap<>();
	/**
	 * NaN means no time is set, and cuts are then written without probability and frequency.
	 */
	private double _time = Double.NaN;

	public AlbiComputeActionProduct(OptionsToolsInterface options, AlbiStore store, Set<String> targets, BDDComputeTypes type) {
		_options = options;
		_store = store;
		_targets = targets;
		_type = type;
	}

	@Override
	public Set<String> getTargets() {
		return _targets;
	}

	@Override
	public void setController(AlbiControlComputeProgressDisplayer controller) {
		_controller = controller;
	}

	public BDDComputeTypes getType() {
		return _type;
	}

	@Override
	public void createCompute(AlbiBDDProvider bddProvider) {
		_provider = bddProvider;
	}

	@Override
	public void configureCompute(AlbiBDDProvider bddProvider) {
		_provider = bddProvider;
		// A time that cannot be parsed also gives NaN, which verify reports as an error.
		_time = AraliaOptions.withComputeTimeForCuts(_options) ? parseTime() : Double.NaN;
	}

	private double parseTime() {
		try {
			return Double.parseDouble(String.valueOf(_options.getProperty("Aralia", "CutsTime")));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	@Override
	public boolean verify(GRIFMessages msgs) {
		boolean error = false;
		// The time is checked only when cut evaluation is asked; a negative or unparsable CutsTime
		// is an error.
		if (AraliaOptions.withComputeTimeForCuts(_options) && (Double.isNaN(parseTime()) || parseTime() < 0)) {
			msgs.addError(ResAralia.getString("VERIFY_CUTS_TIME"));
			error = true;
		}
		// This check needs a provider stored by createCompute or configureCompute; before that,
		// the action always reports an error.
		if (_provider == null || _provider.getZBDD() == null) {
			msgs.addError(ResAralia.getString("VERIFY_CUTS_NOT_COMPUTED"));
			error = true;
		}
		return error;
	}

	@Override
	public void compute(AlbiBDDProvider bddProvider) throws ComputationException {
		_controller.startStep(ResAralia.getString("DLG_COMPUTATION_CHRONO_CUTS"));
		AlbiZBDD zbdd = bddProvider.getZBDD();
		long maxCuts = _options.getLongProperty("Aralia", "CutsnumberMax");
		long maxOrder = _options.getLongProperty("Aralia", "CutsetTruncatedOrder");
		Object minProbaOpt = _options.getProperty("Aralia", "CutsetTruncatedProba");
		// A non-numeric option gives -1, which, like zero, turns off the probability filter.
		double minProba = minProbaOpt instanceof Number n ? n.doubleValue() : -1;
		// With LM21 the raw literal frequencies are kept; with any other algorithm probaAndFreq
		// divides them by 1 - q.
		boolean lm21 = "LM21".equalsIgnoreCase(String.valueOf(_options.getProperty("Aralia", "WCutsAlgo")));
		// The context reads parameter values from the store and carries the cut time.
		Expression.Context ctx = new Expression.Context(_store::getParameterValue, Map.of());
		ctx.time = _time;
		_results.clear();
		for (String system : _targets) {
			AlbiNode node = _store.getVariable(system);
			// Unknown names and leaves are skipped, so they get no products element.
			if (node == null || node.isLeaf()) {
				continue;
			}
			SystemCuts res = new SystemCuts();
			List<List<String>> products = zbdd.getProducts(node);
			res.found = products.size();
			for (List<String> cut : products) {
				// The filters apply in order: cut order first, then probability, then the count
				// cap.
				if (maxOrder > 0 && cut.size() > maxOrder) {
					continue;
				}
				double[] pw = Double.isNaN(_time) ? new double[] { Double.NaN, Double.NaN } : probaAndFreq(cut, ctx, lm21);
				// With no time, pw[0] is NaN and NaN < minProba is false, so the probability
				// filter keeps every cut.
				if (minProba > 0 && pw[0] < minProba) {
					continue;
				}
				// The cap is checked only after a cut passes the other filters, so the kept cuts
				// are the first maxCuts that pass, in ZBDD order; with maxCuts 2, the third
				// passing cut ends the loop.
				if (maxCuts > 0 && res.cuts.size() >= maxCuts) {
					break;
				}
				res.cuts.add(cut);
				res.values.add(pw);
			}
			_results.put(system, res);
		}
	}

	/** Probability of the cut (product of its literals) and its frequency. */
	private double[] probaAndFreq(List<String> cut, Expression.Context ctx, boolean lm21) {
		int n = cut.size();
		double[] q = new double[n], w = new double[n];
		for (int i = 0; i < n; i++) {
			String lit = cut.get(i);
			// A literal starting with '-' is negated: its probability becomes 1 - q and its
			// frequency changes sign.
			boolean neg = lit.startsWith("-");
			Expression law = _store.getVariable(neg ? lit.substring(1) : lit).getDistribution();
			// A variable without a distribution counts as q = 0 and w = 0.
			double qi = law == null ? 0 : law.evaluate(ctx);
			double wi = law == null ? 0 : law.frequency(ctx);
			// The division is skipped when q is 1, which avoids dividing by zero.
			if (!lm21 && qi < 1) {
				wi = wi / (1 - qi);
			}
			q[i] = neg ? 1 - qi : qi;
			w[i] = neg ? -wi : wi;
		}
		// p is the product of all q, and the frequency adds, for each literal, its w times the
		// product of the other q. For example, q = {0.1, 0.2} and w = {0.01, 0.02} give p = 0.02
		// and freq = 0.01*0.2 + 0.02*0.1 = 0.004.
		double p = 1, freq = 0;
		for (int i = 0; i < n; i++) {
			p *= q[i];
			double others = 1;
			for (int j = 0; j < n; j++) {
				if (j != i) {
					others *= q[j];
				}
			}
			freq += w[i] * others;
		}
		return new double[] { p, freq };
	}

	@Override
	public void writeResults(AlbiWriter writer) throws ComputationException {
		AlbiDoubleFormat f = writer.getFormat();
		try {
			for (Map.Entry<String, SystemCuts> e : _results.entrySet()) {
				SystemCuts res = e.getValue();
				// The type name and the escaped system name are attributes, and t is added only
				// when a time is set.
				writer.append("<products type='").append(_type.name()).append("' system='").append(XMLEscape.toXML(e.getKey()))
						.append("' nb='").append(String.valueOf(res.found)).append("'");
				if (!Double.isNaN(_time)) {
					writer.append(" t='").append(f.format(_time)).append("'");
				}
				writer.append(">").appendCR();
				for (int i = 0; i < res.cuts.size(); i++) {
					List<String> cut = res.cuts.get(i);
					double[] pw = res.values.get(i);
					writer.append("  <product");
					// The p and w attributes appear only for evaluated cuts.
					if (!Double.isNaN(pw[0])) {
						writer.append(" p='").append(f.format(pw[0])).append("' w='").append(f.format(pw[1])).append("'");
					}
					writer.append(">");
					// Each literal is written as it appears in the cut, sign included.
					for (String lit : cut) {
						writer.append("<evt n='").append(XMLEscape.toXML(lit)).append("'/>");
					}
					writer.append("</product>").append(Resources.CR);
				}
				writer.append("</products>").appendCR();
			}
		} catch (IOException e) {
			throw new ComputationException(e);
		}
	}

	/**
	 * One action on the targets of the products when the cuts of this kind are asked: failure
	 * modes (PRODUCTS), components (PRODUCTS_FOR_COMPS) or systems (PRODUCTS_FOR_SYS).
	 */
	public static List<AlbiComputeActionProduct> generateAlbiComputeActionProduct(OptionsToolsInterface options, AlbiStore store,
			BDDComputeTypes type) {
		// Each kind of product has its own enabling option; any type other than PRODUCTS and
		// PRODUCTS_FOR_COMPS maps to ProductsFailureSystems.
		String kindOption = type == BDDComputeTypes.PRODUCTS ? "ProductsFailureMode"
				: type == BDDComputeTypes.PRODUCTS_FOR_COMPS ? "ProductsFailureComponent" : "ProductsFailureSystems";
		if (!AraliaOptions.withComputeProducts(options) || !options.isProperty("Aralia", kindOption)) {
			return List.of();
		}
		// Leaves are dropped from the TargetsProduct nodes, and the LinkedHashSet keeps their
		// order and removes duplicates.
		Set<String> targets = new LinkedHashSet<>(AlbiStoreUtils.removeAllLeavesFromList(store,
				AlbiStoreUtils.getNodesStringList(store, AraliaOptions.getTarget(options, "TargetsProduct"))));
		if (targets.isEmpty()) {
			return List.of();
		}
		List<AlbiComputeActionProduct> res = new ArrayList<>();
		res.add(new AlbiComputeActionProduct(options, store, targets, type));
		return res;
	}
}
