// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import com.draririo.albizia.Resources;
import com.draririo.albizia.expression.Expression;
import com.draririo.albizia.store.AraliaReader;
import com.draririo.albizia.store.DagWriter;
import com.draririo.albizia.store.Formula;
import com.draririo.albizia.store.Node;
import com.draririo.albizia.store.SemanticError;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Small stand-in for the outside BDD engine (Albizia): a model made of gates (boolean formulas),
 * leaves with their failure laws, parameters, attributes and common cause groups. It reads the
 * Aralia text format and writes the Aralia and Open-PSA formats.
 */
public class AlbiStore {

	public enum Format {
		ARALIA, SIMTREE21, OPENPSA, OPENPSA_ALBI, OPENPSA_XFTA, OPENPSA_AA, OPENPSA_AW, FT9;

		public boolean isWritable() {
			return true;
		}

		/** True for the formats this engine reads. */
		public boolean isReadable() {
			return this == ARALIA || this == SIMTREE21;
		}
	}

	/** Heuristics ordering the leaves in the decision diagrams. */
	public enum Indexing {
		CURRENT, LEXICOGRAPHIC, ATTRIBUTE_INDEXING, DEPTH_FIRST_SEARCH, MIY90a, MIY90b, FFK88, BBR97
	}

	/** Store property: when "true", leaves whose ATTR_UFI_WITHOUT attribute is true add nothing to the frequencies. */
	public static final String PROP_UFI_WITHOUT = "albizia.compute.ufi.without";
	/** Leaf attribute read with PROP_UFI_WITHOUT. */
	public static final String ATTR_UFI_WITHOUT = "UFIWithout";
	/** Leaf attribute giving the position of the leaf for the ATTRIBUTE_INDEXING heuristic. */
	public static final String ATTR_INDEX = "Index";

	private static final Pattern PLAIN_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_.#$]*");
	private static final Set<String> KEYWORDS = Set.of("law", "set", "ccf", "exists", "time");

	private final Map<String, Node> _variables = new LinkedHashMap<>();
	private final Map<String, AlbiParameter> _parameters = new LinkedHashMap<>();
	private final Map<String, String> _attributes = new LinkedHashMap<>();
	private final Map<String, String> _properties = new HashMap<>();
	private final Map<String, String> _defaultLeafAttributes = new HashMap<>();
	private final List<AlbiCCF> _ccfs = new ArrayList<>();
	private final List<Node> _sortedLeaves = new ArrayList<>();

	AlbiStore() {
	}

	// ---------------------------------------------------------------- names

	public static String unquote(String name) {
		if (name != null && name.length() >= 2 && name.startsWith("'") && name.endsWith("'")) {
			return name.substring(1, name.length() - 1);
		}
		return name;
	}

	public static String quoteIfNeeded(String name) {
		return PLAIN_NAME.matcher(name).matches() && !KEYWORDS.contains(name) ? name : "'" + name + "'";
	}

	// ---------------------------------------------------------------- reading and writing

	/**
	 * Reads a model (or a part of it: laws and parameters of an already loaded model) and adds it
	 * to the store. Returns true when nothing was reported; errors and warnings go to handler.
	 */
	public boolean loadStream(Format format, Reader reader, String locator, AlbiErrorHandler handler) {
		AlbiErrorHandler local = new AlbiErrorHandler();
		if (!format.isReadable()) {
			local.add(new AlbiError(false, "Format " + format + " can not be read"));
		} else {
			try {
				new AraliaReader(this, reader, locator, local).read();
			} catch (IOException e) {
				local.add(new AlbiErrorParser(locator, 0, e.getMessage()));
			}
			refreshStructure(local);
		}
		for (AlbiError e : local) {
			handler.add(e);
		}
		return local.isEmpty();
	}

	/** Writes the whole model in the given format; the encoding is read from Resources.PROP_ENCODING. */
	public void saveFile(Format format, String path, AlbiErrorHandler handler) throws IOException {
		String enc = System.getProperty(Resources.PROP_ENCODING, "UTF-8");
		try (Writer w = new OutputStreamWriter(new FileOutputStream(path), Charset.forName(enc))) {
			new DagWriter(this, handler).write(format, w, enc);
		}
	}

	/** Counts the users of every variable and reports the gates defined from themselves. */
	private void refreshStructure(AlbiErrorHandler handler) {
		for (Node n : _variables.values()) {
			n.setParents(0);
		}
		for (Node n : new ArrayList<>(_variables.values())) {
			if (!n.isLeaf()) {
				Set<String> used = new LinkedHashSet<>();
				n.getFormula().collectVariables(used);
				for (String u : used) {
					getOrCreateVariable(u).addParent();
				}
			}
		}
		Map<String, Integer> state = new HashMap<>();
		for (Node n : _variables.values()) {
			if (!n.isLeaf() && cyclic(n, state)) {
				handler.add(new SemanticError(false, n.getName(), "The variable " + n.getName() + " is defined from itself"));
				break;
			}
		}
		for (Node n : _variables.values()) {
			if (n.isLeaf() && n.getIndex() < 0) {
				n.setIndex(_sortedLeaves.size());
				_sortedLeaves.add(n);
			}
		}
		if (_sortedLeaves.removeIf(n -> !n.isLeaf())) {
			reindex(new ArrayList<>(_sortedLeaves));
		}
	}

	private boolean cyclic(Node n, Map<String, Integer> state) {
		Integer s = state.get(n.getName());
		if (s != null) {
			return s == 1;
		}
		state.put(n.getName(), 1);
		if (!n.isLeaf()) {
			Set<String> used = new LinkedHashSet<>();
			n.getFormula().collectVariables(used);
			for (String u : used) {
				if (cyclic(_variables.get(u), state)) {
					return true;
				}
			}
		}
		state.put(n.getName(), 2);
		return false;
	}

	// ---------------------------------------------------------------- content

	/** All the variables (gates and leaves) by name, in the order of their declaration. */
	public Map<String, Node> getVariables() {
		return _variables;
	}

	public AlbiNode getVariable(String name) {
		return _variables.get(unquote(name));
	}

	public Node getOrCreateVariable(String name) {
		return _variables.computeIfAbsent(name, n -> new Node(this, n));
	}

	public AlbiParameter getParameter(String name) {
		return _parameters.get(unquote(name));
	}

	public Map<String, AlbiParameter> getParameters() {
		return _parameters;
	}

	public void setParameter(String name, Expression value) {
		AlbiParameter p = _parameters.get(name);
		if (p == null) {
			_parameters.put(name, new AlbiParameter(name, value));
		} else {
			p.setValue(value);
		}
	}

	/** Value expression of a parameter, null if unknown. */
	public Expression getParameterValue(String name) {
		AlbiParameter p = _parameters.get(name);
		return p == null ? null : p.getValue();
	}

	public void addAttribute(String name, String value) {
		_attributes.put(unquote(name), value);
	}

	public Map<String, String> getAttributes() {
		return _attributes;
	}

	public void setProperty(String name, String value) {
		_properties.put(name, value);
	}

	public String getProperty(String name) {
		return _properties.get(name);
	}

	/** Value given to every leaf for this attribute ("leaves(*)"), unless the leaf has its own. */
	public void setDefaultLeafAttribute(String name, String value) {
		_defaultLeafAttributes.put(unquote(name), value);
	}

	public String getDefaultLeafAttribute(String name) {
		return _defaultLeafAttributes.get(name);
	}

	public Map<String, String> getDefaultLeafAttributes() {
		return _defaultLeafAttributes;
	}

	public void addCCF(AlbiCCF ccf) {
		_ccfs.removeIf(c -> c.getName().equals(ccf.getName()));
		_ccfs.add(ccf);
	}

	public List<AlbiCCF> getCCFs() {
		return _ccfs;
	}

	// ---------------------------------------------------------------- common causes

	/**
	 * Replaces every common cause group by its events: each member becomes the union of the
	 * events that fail it. Returns the events created.
	 */
	public Collection<AlbiCCF.Event> expandAllCCF(AlbiErrorHandler handler, Properties props) {
		List<AlbiCCF.Event> events = new ArrayList<>();
		for (AlbiCCF ccf : _ccfs) {
			events.addAll(ccf.expand(this, handler, props));
		}
		_ccfs.clear();
		refreshStructure(handler);
		return events;
	}

	// ---------------------------------------------------------------- order of the leaves

	/** Leaves in the order of their index. */
	public List<Node> getSortedLeaves() {
		return _sortedLeaves;
	}

	public int leafIndex(Node leaf) {
		if (leaf.getIndex() < 0) {
			leaf.setIndex(_sortedLeaves.size());
			_sortedLeaves.add(leaf);
		}
		return leaf.getIndex();
	}

	private void reindex(List<Node> order) {
		_sortedLeaves.clear();
		_sortedLeaves.addAll(order);
		for (int i = 0; i < order.size(); i++) {
			order.get(i).setIndex(i);
		}
	}

	/** Orders the leaves with the given heuristic. */
	public void computeIndex(Indexing indexing) {
		List<Node> leaves = new ArrayList<>(_sortedLeaves);
		switch (indexing) {
		case CURRENT:
			return;
		case LEXICOGRAPHIC:
			leaves.sort(Comparator.comparing(Node::getName));
			break;
		case ATTRIBUTE_INDEXING:
			leaves.sort(Comparator.comparingDouble(n -> {
				try {
					return Double.parseDouble(String.valueOf(n.getAttribute(ATTR_INDEX)));
				} catch (NumberFormatException e) {
					return Double.MAX_VALUE;
				}
			}));
			break;
		case MIY90b:
			leaves = weightOrder();
			break;
		default:
			leaves = depthFirstOrder(indexing);
		}
		reindex(leaves);
	}

	private List<Node> roots() {
		List<Node> roots = new ArrayList<>();
		for (Node n : _variables.values()) {
			if (n.isRoot() && !n.isLeaf()) {
				roots.add(n);
			}
		}
		return roots;
	}

	private List<Node> children(Node gate) {
		Set<String> used = new LinkedHashSet<>();
		gate.getFormula().collectVariables(used);
		List<Node> res = new ArrayList<>();
		for (String u : used) {
			res.add(_variables.get(u));
		}
		return res;
	}

	private int measure(Node n, Indexing h, Map<Node, Integer> memo) {
		if (n.isLeaf()) {
			return h == Indexing.FFK88 ? 0 : 1;
		}
		Integer m = memo.get(n);
		if (m != null) {
			return m;
		}
		memo.put(n, 0);
		int r = 0;
		for (Node c : children(n)) {
			int cm = measure(c, h, memo);
			r = h == Indexing.FFK88 ? Math.max(r, cm + 1) : r + cm;
		}
		memo.put(n, r);
		return r;
	}

	/**
	 * Depth first traversal from the roots. The inputs of a gate are visited in their order
	 * (DEPTH_FIRST_SEARCH), deepest first (FFK88), most leaves first (MIY90a) or fewest leaves
	 * first (BBR97). Leaves no root reaches come last.
	 */
	private List<Node> depthFirstOrder(Indexing h) {
		Map<Node, Integer> memo = new HashMap<>();
		Set<Node> visited = new HashSet<>();
		List<Node> order = new ArrayList<>();
		List<Node> starts = roots();
		starts.addAll(_sortedLeaves);
		for (Node r : starts) {
			dfs(r, h, memo, visited, order);
		}
		return order;
	}

	private void dfs(Node n, Indexing h, Map<Node, Integer> memo, Set<Node> visited, List<Node> order) {
		if (!visited.add(n)) {
			return;
		}
		if (n.isLeaf()) {
			order.add(n);
			return;
		}
		List<Node> kids = children(n);
		if (h == Indexing.FFK88 || h == Indexing.MIY90a) {
			kids.sort(Comparator.comparingInt((Node c) -> measure(c, h, memo)).reversed());
		} else if (h == Indexing.BBR97) {
			kids.sort(Comparator.comparingInt((Node c) -> measure(c, h, memo)));
		}
		for (Node c : kids) {
			dfs(c, h, memo, visited, order);
		}
	}

	/** Weight 1 on each root, shared equally between the inputs; heaviest leaves first. */
	private List<Node> weightOrder() {
		Map<Node, Double> weight = new HashMap<>();
		for (Node r : roots()) {
			spread(r, 1.0, weight, new HashSet<>());
		}
		List<Node> leaves = new ArrayList<>(_sortedLeaves);
		leaves.sort(Comparator.comparingDouble((Node n) -> weight.getOrDefault(n, 0.0)).reversed());
		return leaves;
	}

	private void spread(Node n, double w, Map<Node, Double> weight, Set<Node> path) {
		weight.merge(n, w, Double::sum);
		if (n.isLeaf() || !path.add(n)) {
			return;
		}
		List<Node> kids = children(n);
		for (Node c : kids) {
			spread(c, w / kids.size(), weight, path);
		}
		path.remove(n);
	}

	/** Formula of a gate, null for a leaf or an unknown name. */
	public Formula getFormula(String name) {
		Node n = _variables.get(name);
		return n == null ? null : n.getFormula();
	}
}
