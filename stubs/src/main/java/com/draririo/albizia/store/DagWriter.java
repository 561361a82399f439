// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.store;

import com.draririo.albizia.Resources;
import com.draririo.albizia.api.AlbiCCF;
import com.draririo.albizia.api.AlbiError;
import com.draririo.albizia.api.AlbiErrorHandler;
import com.draririo.albizia.api.AlbiParameter;
import com.draririo.albizia.api.AlbiStore;
import com.draririo.albizia.expression.Expression;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Small stand-in for the outside BDD engine (Albizia): writes a store in the Aralia text format
 * (ARALIA, SIMTREE21) or as an Open-PSA model exchange file (the other formats).
 */
public class DagWriter {
	private static final String CR = Resources.CR;
	private final AlbiStore _store;
	private final AlbiErrorHandler _handler;

	public DagWriter(AlbiStore store, AlbiErrorHandler handler) {
		_store = store;
		_handler = handler;
	}

	public void write(AlbiStore.Format format, Writer w, String encoding) throws IOException {
		if (format == AlbiStore.Format.ARALIA || format == AlbiStore.Format.SIMTREE21) {
			writeAralia(w);
		} else {
			writeOpenPsa(format, w, encoding);
		}
	}

	private static String q(String name) {
		return AlbiStore.quoteIfNeeded(name);
	}

	private void writeAralia(Writer w) throws IOException {
		for (Node n : _store.getVariables().values()) {
			if (!n.isLeaf()) {
				w.append(q(n.getName())).append(" := ").append(n.getFormula().toString()).append(";").append(CR);
			}
		}
		for (Node n : _store.getVariables().values()) {
			if (n.isLeaf() && n.getDistribution() != null) {
				w.append("law ").append(q(n.getName())).append(' ').append(n.getDistribution().toString()).append(";").append(CR);
			}
		}
		for (AlbiParameter p : _store.getParameters().values()) {
			w.append("set parameter ").append(q(p.getName())).append(' ').append(String.valueOf(p.getValue())).append(";").append(CR);
		}
		for (AlbiCCF c : _store.getCCFs()) {
			w.append("ccf ").append(q(c.getName())).append(' ').append(c.getModel());
			for (Expression a : c.getArgs()) {
				w.append(' ').append(a.toString());
			}
			w.append(" [");
			for (int i = 0; i < c.getMembers().size(); i++) {
				w.append(i > 0 ? ", " : "").append(q(c.getMembers().get(i)));
			}
			w.append("];").append(CR);
		}
		for (Map.Entry<String, String> e : _store.getDefaultLeafAttributes().entrySet()) {
			w.append("set attribute ").append(q(e.getKey())).append(" leaves(*) ").append(q(e.getValue())).append(";").append(CR);
		}
		for (Node n : _store.getVariables().values()) {
			for (Map.Entry<String, String> e : n.getAttributes().entrySet()) {
				w.append("set attribute ").append(q(e.getKey())).append(' ').append(q(n.getName())).append(' ').append(q(e.getValue())).append(";").append(CR);
			}
		}
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private void writeOpenPsa(AlbiStore.Format format, Writer w, String encoding) throws IOException {
		w.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>").append(CR);
		w.append("<opsa-mef>").append(CR);
		writeAttributes(w, _store.getAttributes(), "  ");
		w.append("  <define-fault-tree name=\"").append(xml(_store.getAttributes().getOrDefault("Name", "FaultTree"))).append("\">").append(CR);
		for (Node n : _store.getVariables().values()) {
			if (!n.isLeaf()) {
				w.append("    <define-gate name=\"").append(xml(n.getName())).append("\">").append(CR);
				label(w, n.getLabel(), "      ");
				writeAttributes(w, n.getAttributes(), "      ");
				w.append("      ");
				formula(w, n.getFormula());
				w.append(CR).append("    </define-gate>").append(CR);
			}
		}
		w.append("  </define-fault-tree>").append(CR);
		w.append("  <model-data>").append(CR);
		for (Node n : _store.getVariables().values()) {
			if (n.isLeaf()) {
				w.append("    <define-basic-event name=\"").append(xml(n.getName())).append("\">").append(CR);
				label(w, n.getLabel(), "      ");
				writeAttributes(w, n.getAttributes(), "      ");
				if (n.getDistribution() != null) {
					w.append("      <expression>").append(xml(n.getDistribution().toString())).append("</expression>").append(CR);
				} else {
					_handler.add(new AlbiError(true, "The leaf " + n.getName() + " has no law"));
				}
				w.append("    </define-basic-event>").append(CR);
			}
		}
		for (AlbiParameter p : _store.getParameters().values()) {
			w.append("    <define-parameter name=\"").append(xml(p.getName())).append("\">").append(CR);
			label(w, p.getLabel(), "      ");
			writeAttributes(w, p.getAttributes(), "      ");
			w.append("      <expression>").append(xml(String.valueOf(p.getValue()))).append("</expression>").append(CR);
			w.append("    </define-parameter>").append(CR);
		}
		for (AlbiCCF c : _store.getCCFs()) {
			w.append("    <define-CCF-group name=\"").append(xml(c.getName())).append("\" model=\"").append(xml(c.getModel())).append("\">").append(CR);
			w.append("      <members>");
			for (String m : c.getMembers()) {
				w.append("<basic-event name=\"").append(xml(m)).append("\"/>");
			}
			w.append("</members>").append(CR);
			for (Expression a : c.getArgs()) {
				w.append("      <factor>").append(xml(a.toString())).append("</factor>").append(CR);
			}
			w.append("    </define-CCF-group>").append(CR);
		}
		w.append("  </model-data>").append(CR);
		w.append("</opsa-mef>").append(CR);
	}

	private static void label(Writer w, String label, String indent) throws IOException {
		if (label != null && !label.isEmpty()) {
			w.append(indent).append("<label>").append(xml(label)).append("</label>").append(CR);
		}
	}

	private static void writeAttributes(Writer w, Map<String, String> atts, String indent) throws IOException {
		if (atts.isEmpty()) {
			return;
		}
		w.append(indent).append("<attributes>").append(CR);
		for (Map.Entry<String, String> e : atts.entrySet()) {
			w.append(indent).append("  <attribute name=\"").append(xml(e.getKey())).append("\" value=\"").append(xml(e.getValue())).append("\"/>").append(CR);
		}
		w.append(indent).append("</attributes>").append(CR);
	}

	private void formula(Writer w, Formula f) throws IOException {
		switch (f.getOp()) {
		case FALSE:
			w.append("<constant value=\"false\"/>");
			return;
		case TRUE:
			w.append("<constant value=\"true\"/>");
			return;
		case VAR: {
			Node n = (Node) _store.getVariable(f.getName());
			w.append(n != null && !n.isLeaf() ? "<gate name=\"" : "<basic-event name=\"").append(xml(f.getName())).append("\"/>");
			return;
		}
		default:
		}
		String tag;
		switch (f.getOp()) {
		case NOT: tag = "not"; break;
		case AND: tag = "and"; break;
		case OR: tag = "or"; break;
		case XOR: tag = "xor"; break;
		case IMPLY: tag = "imply"; break;
		case EQUIV: tag = "iff"; break;
		case ATLEAST: tag = "atleast"; break;
		default: tag = "exists";
		}
		w.append('<').append(tag);
		if (f.getOp() == Formula.Op.ATLEAST) {
			w.append(" min=\"").append(String.valueOf(f.getK())).append('"');
		}
		if (f.getOp() == Formula.Op.EXISTS) {
			w.append(" variables=\"").append(xml(String.join(" ", f.getQuantified()))).append('"');
		}
		w.append('>');
		for (Formula a : f.getArgs()) {
			formula(w, a);
		}
		w.append("</").append(tag).append('>');
	}
}
