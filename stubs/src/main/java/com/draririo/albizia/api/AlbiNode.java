// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import com.draririo.albizia.expression.Expression;

/**
 * Small stand-in for the outside BDD engine (Albizia): a variable of a store, either a gate
 * defined by a formula or a leaf carrying a failure law.
 */
public interface AlbiNode {
	String getName();

	String getLabel();

	void setLabel(String label);

	/** Value of the attribute, null if absent. Names may be given with their quotes. */
	String getAttribute(String name);

	void addAttribute(String name, String value);

	/** True if no formula of the store uses this variable. */
	boolean isRoot();

	/** True for a variable defined by no formula. */
	boolean isLeaf();

	/** The failure law of a leaf, null for a gate or a leaf without law. */
	Expression getDistribution();
}
