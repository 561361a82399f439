// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import com.draririo.albizia.expression.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small stand-in for the outside BDD engine (Albizia): a named parameter of a store, usable in the
 * laws and in other parameters.
 */
public class AlbiParameter {
	private final String _name;
	private Expression _value;
	private String _label;
	private final Map<String, String> _attributes = new LinkedHashMap<>();

	public AlbiParameter(String name, Expression value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public Expression getValue() {
		return _value;
	}

	public void setValue(Expression value) {
		_value = value;
	}

	public String getLabel() {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}

	public void addAttribute(String name, String value) {
		_attributes.put(AlbiStore.unquote(name), value);
	}

	public Map<String, String> getAttributes() {
		return _attributes;
	}
}
