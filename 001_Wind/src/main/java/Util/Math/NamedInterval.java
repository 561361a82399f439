/*
 * An Interval carrying a name; the name is printed before the bounds and takes part in equality
 * and hashing.
 */
package Util.Math;

import java.util.Objects;

/**
 * An interval with a name (a class of a scale, for instance).
 */
public class NamedInterval extends Interval {

	private final String _name;

	public NamedInterval(String name, double min, double max, boolean minIncluded, boolean maxIncluded) {
		super(min, max, minIncluded, maxIncluded);
		_name = name;
	}

	public String getName() {
		return _name;
	}

	@Override
	public String toString() {
		return _name + " " + super.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// super.equals already rejects other classes, so the cast only ever meets a NamedInterval;
		// names are compared null-safely.
		return super.equals(obj) && Objects.equals(_name, ((NamedInterval) obj)._name);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + Objects.hashCode(_name);
	}
}
