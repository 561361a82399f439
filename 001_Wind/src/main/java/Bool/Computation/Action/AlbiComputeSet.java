/*
 * Runs the whole engine computation of one case analysis and writes its XML result file. The calls
 * go setController, build, computeBDD, then verify, compute and writeResults, with clean last.
 * build creates the failure-mode provider and its actions, plus extra providers for component and
 * system cuts when those are asked. computeBDD builds each diagram and creates and configures the
 * actions, and the later steps walk the same provider map in insertion order.
 */
package Bool.Computation.Action;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Computation.Formats.DefaultDoubleFormat;
import Bool.Doc.ComputeCacheProvider;
import Bool.Res.ResAralia;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputationStopException;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.Loggeur;
import Util.Xml.XMLEscape;

import com.draririo.albizia.api.AlbiCCF;
import com.draririo.albizia.api.AlbiStopComputeException;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiWriter;
import com.draririo.albizia.store.Node;
import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computations of one case analysis: the diagrams built from its DAG files (failure modes,
 * and components or systems when their cuts are asked), the actions run on them, and the result
 * file they write.
 *
 * Result file: an "albizia-results" element holding the common cause events ("ccf-event"), the
 * attributes of the variables ("attribute"), then the results of each action ("measures" and
 * "products").
 */
public class AlbiComputeSet {

	private final CaseAnalysisWithDags _ca;
	private final ComputeCacheProvider _cacheProvider;
	private final Writer _resultWriter;
	private final List<Reader> _dagReaders;
	private AlbiControlComputeProgressDisplayer _controller;

	/**
	 * Every provider with all its actions, in insertion order, so the failure-mode provider comes
	 * first; compute and writeResults follow this order.
	 */
	private final Map<AlbiBDDProvider, List<AlbiComputeAction>> _actions = new LinkedHashMap<>();
	/**
	 * Has the same keys as _actions but holds only the cut actions; computeBDD uses it to decide
	 * whether a ZBDD is needed.
	 */
	private final Map<AlbiBDDProvider, List<AlbiComputeActionProduct>> _actionsProduct = new LinkedHashMap<>();
	/**
	 * These lists hold the same action objects as the failure-mode entry of _actions, grouped by
	 * kind.
	 */
	private final List<AlbiComputeActionPR> _actionsPR = new ArrayList<>();
	private final List<AlbiComputeActionIF> _actionsIF = new ArrayList<>();
	private final List<AlbiComputeActionScale> _actionsScale = new ArrayList<>();

	public AlbiComputeSet(CaseAnalysisWithDags ca, ComputeCacheProvider cacheProvider, Writer resultWriter, List<Reader> dagReaders) {
		_ca = ca;
		_cacheProvider = cacheProvider;
		_resultWriter = resultWriter;
		_dagReaders = dagReaders;
	}

	public void setController(AlbiControlComputeProgressDisplayer controller) {
		_controller = controller;
	}

	public AlbiControlComputeProgressDisplayer getController() {
		return _controller;
	}

	/** All the actions, by the provider of their diagram. */
	public Map<AlbiBDDProvider, List<AlbiComputeAction>> getActions() {
		return _actions;
	}

	/** The cut actions, by the provider of their diagram. */
	public Map<AlbiBDDProvider, List<AlbiComputeActionProduct>> getActionsProduct() {
		return _actionsProduct;
	}

	public List<AlbiComputeActionPR> getActionsPR() {
		return _actionsPR;
	}

	public List<AlbiComputeActionIF> getActionsIF() {
		return _actionsIF;
	}

	public List<AlbiComputeActionScale> getActionsScale() {
		return _actionsScale;
	}

	private OptionsToolsInterface getOptions() {
		return _ca.getParams();
	}

	/** Builds the diagrams and the actions to run on them. */
	public void build() throws ComputationException {
		OptionsToolsInterface opts = getOptions();
		// setController must have been called before build, since build reports its first step
		// through the controller.
		_controller.startStep(ResAralia.getString("DLG_COMPUTATION_CHRONO_LOADING"));
		AlbiBDDProvider fm = new AlbiBDDProviderFM(_ca, _cacheProvider, _dagReaders);
		fm.build();
		AlbiStore store = fm.getStore();
		List<AlbiComputeAction> fmActions = new ArrayList<>();
		// Probability actions come from two generators, the ordinary ones and the allocation ones.
		List<AlbiComputeActionPR> pr = new ArrayList<>(AlbiComputeActionPR.generateAlbiComputeActionPR(opts, store));
		pr.addAll(AlbiComputeActionPR.generateAlbiComputeActionAllocationPR(opts, store));
		_actionsPR.addAll(pr);
		_actionsScale.addAll(AlbiComputeActionScale.generateAlbiComputeActionScale(opts, store));
		_actionsIF.addAll(AlbiComputeActionIF.generateAlbiComputeActionIF(opts, store));
		// On the failure-mode diagram the actions run in this order: probabilities, scales,
		// importance factors, then cuts.
		fmActions.addAll(_actionsPR);
		fmActions.addAll(_actionsScale);
		fmActions.addAll(_actionsIF);
		addProvider(fm, fmActions, AlbiComputeActionProduct.generateAlbiComputeActionProduct(opts, store, BDDComputeTypes.PRODUCTS));
		addOtherProvider(opts, "ProductsFailureComponent", AlbiBDDProvider.COMPONENTS_DAG_IDX, BDDComputeTypes.PRODUCTS_FOR_COMPS);
		addOtherProvider(opts, "ProductsFailureSystems", AlbiBDDProvider.SYSTEMS_DAG_IDX, BDDComputeTypes.PRODUCTS_FOR_SYS);
		// Steps are counted last, once every provider and action is known.
		_controller.computeStepsCount(this);
	}

	private void addProvider(AlbiBDDProvider provider, List<AlbiComputeAction> actions, List<AlbiComputeActionProduct> products) {
		// The product list is added to the full action list and also kept on its own, so each cut
		// action appears in both maps.
		List<AlbiComputeAction> all = new ArrayList<>(actions);
		all.addAll(products);
		_actions.put(provider, all);
		_actionsProduct.put(provider, new ArrayList<>(products));
	}

	private void addOtherProvider(OptionsToolsInterface opts, String option, int dagIdx, BDDComputeTypes type) throws ComputationException {
		// An extra provider is built only when its option is set and the case has a DAG reader at
		// its index; with two readers, any index of 2 or more is skipped.
		if (!opts.isProperty("Aralia", option) || _dagReaders.size() <= dagIdx) {
			return;
		}
		AlbiBDDProvider provider = type == BDDComputeTypes.PRODUCTS_FOR_COMPS
				? new AlbiBDDProviderComponent(_ca, _cacheProvider, _dagReaders)
				: new AlbiBDDProviderSystem(_ca, _cacheProvider, _dagReaders);
		provider.build();
		// Extra providers carry only cut actions, read against their own store.
		addProvider(provider, List.of(), AlbiComputeActionProduct.generateAlbiComputeActionProduct(opts, provider.getStore(), type));
	}

	/** Computes the diagrams (and the sums of products when cuts are asked), then creates the computations. */
	public void computeBDD() throws ComputationException {
		try {
			for (Map.Entry<AlbiBDDProvider, List<AlbiComputeAction>> e : _actions.entrySet()) {
				AlbiBDDProvider provider = e.getKey();
				provider.computeBDD(this);
				// The ZBDD is computed only for providers that have cut actions.
				if (!_actionsProduct.get(provider).isEmpty()) {
					provider.computeZBDD(this);
				}
				// Each action gets the controller and is created, then configured, right after its
				// provider's diagram is built.
				for (AlbiComputeAction action : e.getValue()) {
					action.setController(_controller);
					action.createCompute(provider);
					action.configureCompute(provider);
				}
			}
		} catch (AlbiStopComputeException e) {
			throw new ComputationStopException(e);
		}
	}

	/** Checks every computation; errors stop the computation. */
	public void verify() throws ComputationException {
		GRIFMessages msgs = new GRIFMessages();
		boolean error = false;
		for (List<AlbiComputeAction> actions : _actions.values()) {
			for (AlbiComputeAction action : actions) {
				// Each action is checked even after an error, so all messages are gathered, and |=
				// keeps error true once it is set.
				error |= action.verify(msgs);
			}
		}
		// Errors abort the computation with the gathered messages, while messages without an error
		// are only logged.
		if (error) {
			throw new ComputationException((CaseAnalysis) _ca, msgs);
		}
		if (!msgs.isEmpty()) {
			Loggeur.log(Loggeur.WARNING, msgs.toString());
		}
	}

	public void compute() throws ComputationException {
		boolean scalesStarted = false;
		for (Map.Entry<AlbiBDDProvider, List<AlbiComputeAction>> e : _actions.entrySet()) {
			for (AlbiComputeAction action : e.getValue()) {
				// The scales step is announced once, before the first scale action.
				if (action instanceof AlbiComputeActionScale && !scalesStarted) {
					scalesStarted = true;
					_controller.startStep(ResAralia.getString("DLG_COMPUTATION_CHRONO_SCALES"));
				}
				action.compute(e.getKey());
			}
		}
	}

	public void writeResults() throws ComputationException {
		_controller.startStep(ResAralia.getString("DLG_COMPUTATION_CHRONO_RESULTS_WRITING"));
		AlbiWriter w = new AlbiWriter(_resultWriter, new DefaultDoubleFormat());
		try {
			// Elements are written in this order: the CCF events of every provider, then the
			// attributes of the failure-mode store's variables, then each action's results.
			w.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").appendCR();
			w.append("<albizia-results>").appendCR();
			for (AlbiBDDProvider provider : _actions.keySet()) {
				for (AlbiCCF.Event evt : provider.getCCFEvents()) {
					w.append("<ccf-event name='").append(XMLEscape.toXML(evt.getName())).append("' ccf='")
							.append(XMLEscape.toXML(evt.getCCFName())).append("'>");
					if (evt.getDependants() != null) {
						for (String d : evt.getDependants()) {
							w.append("<dependant name='").append(XMLEscape.toXML(d)).append("'/>");
						}
					}
					w.append("</ccf-event>").appendCR();
				}
			}
			// The first key is the failure-mode provider, since build inserts it first; only its
			// store's attributes are written.
			AlbiBDDProvider fm = _actions.keySet().iterator().next();
			for (Node node : fm.getStore().getVariables().values()) {
				for (Map.Entry<String, String> att : node.getAttributes().entrySet()) {
					w.append("<attribute node='").append(XMLEscape.toXML(node.getName())).append("' name='")
							.append(XMLEscape.toXML(att.getKey())).append("' value='").append(XMLEscape.toXML(att.getValue())).append("'/>").appendCR();
				}
			}
			for (List<AlbiComputeAction> actions : _actions.values()) {
				for (AlbiComputeAction action : actions) {
					action.writeResults(w);
				}
			}
			w.append("</albizia-results>").appendCR();
			// The writer is flushed but not closed here.
			w.flush();
		} catch (IOException e) {
			throw new ComputationException(e);
		}
		// The final step starts only after writing succeeds, so an IOException skips it.
		_controller.startStep(ResAralia.getString("DLG_COMPUTATION_CHRONO_RESULT"));
	}

	public void clean() {
		// Each provider is cleaned, the extra cut providers included.
		for (AlbiBDDProvider provider : _actions.keySet()) {
			provider.clean();
		}
	}
}
