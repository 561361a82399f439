/*
 * Builds Albizia stores and BDDs from a DAG read in ARALIA format, and lists node names from a
 * loaded store. createNewBDD calls createStore, which relies on loadDag, then expands common-cause
 * failures, indexes the store and hands it to an engine manager. Load and expansion problems
 * become GRIF messages appended to the caller's message list. The listing helpers return
 * LinkedHashSets so names keep the store's order, and several of them leave out nodes whose
 * WithAllocation attribute is true.
 */
package Bool.Computation;

import Bool.AraliaOptions;
import Bool.Doc.BFRCCFType;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.Loggeur;

import com.draririo.albizia.api.AlbiBDD;
import com.draririo.albizia.api.AlbiCCF;
import com.draririo.albizia.api.AlbiErrorHandler;
import com.draririo.albizia.api.AlbiNode;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.api.AlbiStoreFactory;
import com.draririo.grif.messages.GRIFMessages;

import java.io.Reader;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/* FACTORY
 * Permet de fabriquer un Store depuis un Reader
 */
public abstract class AlbiStoreUtils {
	private AlbiStoreUtils() {
	}

	/**
	 * Returns null when the DAG fails to load or when CCF expansion reports at least one error.
	 * Warnings alone are added to errorMsg and logged, and the build goes on. The steps run in the
	 * order load, expand, index, build.
	 */
	public static AlbiBDD createNewBDD(Reader fullDagReader, OptionsToolsInterface opts, GRIFMessages errorMsg, List<AlbiCCF.Event> ccf_events) {
		AlbiStore newStore = createStore(fullDagReader, errorMsg, opts);
		if (newStore == null) {
			return null;
		}
		
		AlbiErrorHandler expandHandler = new AlbiErrorHandler();
		DefaultAlbiProperties props = new DefaultAlbiProperties();
		// The Aralia BFRAlgo option is expected to hold a BFRCCFType; a value of any other type
		// makes this cast throw ClassCastException.
		props.put(AlbiCCF.PROP_BFR_ALGO, ((BFRCCFType) opts.getProperty("Aralia", "BFRAlgo")).getAlbiziaType());
		Collection<AlbiCCF.Event> events = newStore.expandAllCCF(expandHandler, props);
		
		//on conserve les evenements pour le rapport de calculs
		if (events != null) {
			// Events are copied into the caller's list even when the expansion turns out to have
			// errors and null is returned below.
			ccf_events.addAll(events);
		}
		
		// les messages sont retournees en cas d'erreur.
		if (!expandHandler.isEmpty()) {
			AlbiziaMessages albiMsgs = new AlbiziaMessages(expandHandler);
			// errorMsg receives the messages in both outcomes; only the presence of an error
			// decides between returning null and going on.
			boolean error = albiMsgs.containsErrors();
			errorMsg.addMessages(albiMsgs);
			if (error) {
				Loggeur.log(Loggeur.SEVERE, albiMsgs.toString());
				return null;
			} else
				Loggeur.log(Loggeur.WARNING, albiMsgs.toString());
		} 
		
		AlbiStore.Indexing indexing = AraliaOptions.getIndexHeuristic(opts);
		Loggeur.log(Loggeur.FINEST, "Heuristic:" + indexing.toString());
		newStore.computeIndex(indexing);
		
		// ComputeExtern selects the manager used to build the BDD; AlbiziaLauncher forces it to
		// true through addExternalOptions.
		boolean isExternalCompute = opts.isProperty("Aralia", "ComputeExtern");
		return AlbiziaEngineManager.createAlbiBDDManager(isExternalCompute).createBDD(newStore);
	}
	
	//TODO devrait séparer les options, GRIFMessages .. etc des fonctions de chargement
	public static AlbiStore createStore(Reader dagReader, GRIFMessages sb, OptionsToolsInterface opts) {
		AlbiStore store = AlbiStoreFactory.getInstance().createStore();
		boolean loaded = loadDag(store, dagReader, sb, opts);
		if (!loaded) {
			return null;
		}
		return store;
	}

	/**
	 * Returns false only when loading fails with at least one error. A failed load whose messages
	 * are all warnings still returns true, and a successful load ignores whatever the handler
	 * collected.
	 */
	public static boolean loadDag(AlbiStore store, Reader dagReader, GRIFMessages errorMsg, OptionsToolsInterface opts) {
		assert (dagReader != null);
		AlbiErrorHandler loadHandler = new AlbiErrorHandler();
		boolean res = store.loadStream(AlbiStore.Format.ARALIA, dagReader, "GRIFBuffer", loadHandler);
		if (!res) {
			// les messages sont retournees en cas d'erreur.
			AlbiziaMessages albiMsgs = new AlbiziaMessages(loadHandler);
			boolean error = albiMsgs.containsErrors();
			// Errors are always added to errorMsg, but warnings reach it only when
			// Bool.DisplayReadWarnings is set.
			if (error || opts.isProperty("Bool", "DisplayReadWarnings")) {
				errorMsg.addMessages(albiMsgs);
			}

			if (error) {
				Loggeur.log(Loggeur.SEVERE, errorMsg.toString());
				return false;
			} else
				Loggeur.log(Loggeur.WARNING, errorMsg.toString());
		}
		return true;
	}

	// retourne la liste des feuilles sous la forme d'un Set de string
	// LinkedHashSet = ordre de sortie deterministe comme dans l'index de store
	// retire les allocations
	public static Set<String> getLeavesStringList(AlbiStore store) {
		Set<String> leaves = new LinkedHashSet<String>();
		List<? extends AlbiNode> albiLeaves = store.getSortedLeaves();
		for (AlbiNode albiNode : albiLeaves) {
			// exclusion des leaves columns
			if (isAttribut(albiNode, "WithAllocation"))
				continue;
			leaves.add(albiNode.getName());
		}

		return leaves;
	}

	/**
	 * Keeps a node unless its WithAllocation attribute reads true; this is the default filter of
	 * the public getNodes.
	 */
	public static Predicate<AlbiNode> __withoutAllocPredicate = n -> {
		return !isAttribut(n, "WithAllocation");
	};

	public static Set<String> getAllocNodes(AlbiStore store) {
		// A null filter is needed here: with the allocation predicate, every node with
		// WithAllocation=true would be rejected and the result would always be empty.
		return getNodes(store, "WithAllocation", null);
	}

	public static Set<String> getQuantileNodes(AlbiStore store) {
		return getNodes(store, "ObservedQuantile_GRIF", null);
	}

	public static Set<String> getNodes(AlbiStore store, String attName) {
		return getNodes(store, attName, __withoutAllocPredicate);
	}

	/**
	 * A null filter accepts every variable and a null attName skips the attribute test, so passing
	 * null for both returns every variable name in store order.
	 */
	private static Set<String> getNodes(AlbiStore store, String attName, Predicate<AlbiNode> filter) {
		Set<String> roots = new LinkedHashSet<String>();
		Collection<? extends AlbiNode> albiVars = store.getVariables().values();
		for (AlbiNode albiNode : albiVars) {
			if (filter == null || filter.test(albiNode)) {
				if (attName == null || isAttribut(albiNode, attName)) {
					roots.add(albiNode.getName());
				}
			}
		}
		return roots;
	}

	/**
	 * Only a present attribute equal to true, ignoring case, counts: TRUE passes, while yes, 1 or
	 * a missing attribute fail.
	 */
	private static boolean isAttribut(AlbiNode node, String attName) {
		String rootAtt = node.getAttribute(attName);
		return (rootAtt != null && rootAtt.equalsIgnoreCase("true"));
	}

	// retourne la liste des Variables sous la forme d'un Set de string
	// LinkedHashSet = ordre de sortie deterministe comme dans l'index de store
	public static Set<String> getNodesStringList(AlbiStore store, ComputationTarget tgt) {
		switch (tgt) {
		case TARGET_AUTO:
			// TARGET_AUTO yields an immutable empty set, so a caller that adds to it gets
			// UnsupportedOperationException, unlike the other branches, which return a
			// LinkedHashSet.
			return Set.of();
		case TARGET_ALL:
		case TARGET_ROOT_2:
		case TARGET_SELECTED:
		case TARGET_OBSERVED_CUTS:
		case TARGET_OBSERVED:
		case TARGET_OBSERVED_TIME_SPENT:
			return getNodes(store, tgt.getAttribute());
		case TARGET_ROOT: {
			Set<String> roots = getNodes(store, tgt.getAttribute());
			if (roots.isEmpty()) {
				// When no variable carries the root attribute, the store's own root nodes are used
				// instead; this fallback does not apply the WithAllocation filter.
				roots.addAll(store.getVariables().values().stream().filter(n -> n.isRoot()).map(n -> n.getName()).toList());
			}
			return roots;
		}
		default: { // invalid
			assert (false);
			return new LinkedHashSet<String>();
		}
		}
	}

	/**
	 * Keeps names that resolve to a non-leaf variable, so names unknown to the store are dropped
	 * along with leaves; a null input gives an empty set.
	 */
	public static Set<String> removeAllLeavesFromList(AlbiStore store, Set<String> anyNodeList) {
		if (anyNodeList == null)
			return new LinkedHashSet<String>();

		Set<String> listWithoutLeaves = new LinkedHashSet<String>();
		for (String nodeName : anyNodeList) {
			AlbiNode node = store.getVariable(nodeName);
			if (node != null && !node.isLeaf())
				listWithoutLeaves.add(nodeName);
		}

		return listWithoutLeaves;

	}

} // Fin classe
