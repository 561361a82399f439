// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.store;

import com.draririo.albizia.api.AlbiNode;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.expression.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small stand-in for the outside BDD engine (Albizia): the variables a store holds.
 */
public class Node implements AlbiNode {
	private final AlbiStore _store;
	private final String _name;
	private Formula _formula;
	private Expression _distribution;
	private String _label;
	private final Map<String, String> _attributes = new LinkedHashMap<>();
	/** Number of formulas using this variable, maintained by the store. */
	int parents;
	/** Position of a leaf in the variable order, -1 while not indexed. */
	int index = -1;

	public Node(AlbiStore store, String name) {
		_store = store;
		_name = name;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getLabel() {
		return _label;
	}

	@Override
	public void setLabel(String label) {
		_label = label;
	}

	@Override
	public String getAttribute(String name) {
		String key = AlbiStore.unquote(name);
		String v = _attributes.get(key);
		return (v == null && isLeaf()) ? _store.getDefaultLeafAttribute(key) : v;
	}

	@Override
	public void addAttribute(String name, String value) {
		_attributes.put(AlbiStore.unquote(name), value);
	}

	public Map<String, String> getAttributes() {
		return _attributes;
	}

	@Override
	public boolean isRoot() {
		return parents == 0;
	}

	@Override
	public boolean isLeaf() {
		return _formula == null;
	}

	public Formula getFormula() {
		return _formula;
	}

	public void setFormula(Formula formula) {
		_formula = formula;
	}

	@Override
	public Expression getDistribution() {
		return _distribution;
	}

	public void setDistribution(Expression distribution) {
		_distribution = distribution;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setParents(int parents) {
		this.parents = parents;
	}

	public void addParent() {
		parents++;
	}

	@Override
	public String toString() {
		return _name;
	}
}
