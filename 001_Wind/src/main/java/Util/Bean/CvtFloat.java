package Util.Bean;

import java.util.regex.Pattern;

/**
 * A mutable real value.
 */
public class CvtFloat extends CvtNumber {

	/** A decimal number, optionally signed, with an optional exponent. */
	public static final Pattern NUMBER_PATTERN = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

	/**
	 * Where a time stands against a discontinuity: at it, just before it (t-) or just after it
	 * (t+).
	 */
	public enum TYPE {
		BEFORE("-"), NORMAL(""), AFTER("+");

		private final String _suffix;

		TYPE(String suffix) {
			_suffix = suffix;
		}

		public String getSuffix() {
			return _suffix;
		}
	}

	protected double _value;

	public CvtFloat() {
	}

	public CvtFloat(double value) {
		_value = value;
	}

	/** NumberFormatException when str is not a number. */
	public CvtFloat(String str) {
		_value = parseDouble(str);
	}

	/** A Number, CvtNumber or Boolean value, or a text read as a number (NumberFormatException). */
	public CvtFloat(Object value) {
		_value = value instanceof String str ? parseDouble(str) : getDoubleValue(value);
	}

	@Override
	public double Float() {
		return _value;
	}

	@Override
	public long Long() {
		return Math.round(_value);
	}

	@Override
	public boolean Bool() {
		return _value != 0;
	}

	@Override
	public void setValue(double value) {
		_value = value;
	}

	@Override
	public CvtFloat clone() {
		return (CvtFloat) super.clone();
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}
}
