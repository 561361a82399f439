// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import com.draririo.albizia.store.Node;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Small stand-in for the outside BDD engine (Albizia): the decision diagrams of the variables of a
 * store, built on demand in the node table of an {@link AlbiBDDManager}. A truncated diagram
 * (computePBDD) keeps only the failure combinations of at most the given number of leaves.
 */
public class AlbiBDD {
	private final AlbiBDDManager _manager;
	private final AlbiStore _store;
	private final Map<String, Integer> _roots = new HashMap<>();
	private final Set<String> _building = new HashSet<>();
	private int _order = -1;

	AlbiBDD(AlbiBDDManager manager, AlbiStore store) {
		_manager = manager;
		_store = store;
	}

	public AlbiStore getStore() {
		return _store;
	}

	public AlbiBDDManager getBDDManager() {
		return _manager;
	}

	public void setControlCompute(AlbiControlCompute control) {
		_manager.setControl(control);
	}

	/** Builds the diagrams of the given variables (and of the gates they use). */
	public void computeBDD(Set<String> targets) throws AlbiStopComputeException {
		build(targets, -1);
	}

	/** Builds truncated diagrams: failure combinations of more than order leaves are dropped. */
	public void computePBDD(Set<String> targets, short order) throws AlbiStopComputeException {
		build(targets, order);
	}

	/** Order of truncation, -1 for exact diagrams. */
	public int getTruncationOrder() {
		return _order;
	}

	private void build(Set<String> targets, int order) throws AlbiStopComputeException {
		if (order != _order) {
			_roots.clear();
			_order = order;
		}
		try {
			for (String t : targets) {
				if (_store.getVariable(t) != null) {
					root(t);
				}
			}
		} catch (AlbiBDDManager.StopRequest e) {
			throw new AlbiStopComputeException();
		}
	}

	/** Diagram of a variable, built if needed. */
	public int root(String name) {
		Integer r = _roots.get(name);
		if (r != null) {
			return r;
		}
		Node node = (Node) _store.getVariable(name);
		if (node == null) {
			throw new IllegalArgumentException("Unknown variable " + name);
		}
		int res;
		if (node.isLeaf()) {
			res = _manager.variable(_store.leafIndex(node));
		} else {
			if (!_building.add(name)) {
				throw new IllegalStateException("Variable " + name + " is defined from itself");
			}
			try {
				res = node.getFormula().toBdd(_manager, this::root, v -> _store.leafIndex((Node) _store.getVariable(v)));
			} finally {
				_building.remove(name);
			}
			if (_order >= 0) {
				res = _manager.truncate(res, _order);
			}
		}
		_roots.put(name, res);
		return res;
	}

	/** Sets the diagram of a variable (sum of products rebuilt from a ZBDD). */
	void setRoot(String name, int root) {
		_roots.put(name, root);
	}

	boolean hasRoot(String name) {
		return _roots.containsKey(name);
	}
}
