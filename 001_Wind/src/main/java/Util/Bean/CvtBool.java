package Util.Bean;

/**
 * A mutable boolean value (1 or 0 when read as a number).
 */
public class CvtBool extends CvtNumber {

	/** Default values: to be copied, never changed. */
	public static final CvtBool True = new CvtBool(true);
	public static final CvtBool False = new CvtBool(false);

	private boolean _value;

	public CvtBool() {
	}

	public CvtBool(boolean value) {
		_value = value;
	}

	/** "true" or "1" (any case) is true; "false" or "0" is false; else NumberFormatException. */
	public CvtBool(String str) {
		String s = str.trim();
		if (s.equalsIgnoreCase("true") || s.equals("1"))
			_value = true;
		else if (s.equalsIgnoreCase("false") || s.equals("0"))
			_value = false;
		else
			throw new NumberFormatException(str);
	}

	/** The truth of a table cell or property value (see getBooleanValue). */
	public CvtBool(Object value) {
		_value = getBooleanValue(value);
	}

	@Override
	public double Float() {
		return _value ? 1 : 0;
	}

	@Override
	public long Long() {
		return _value ? 1 : 0;
	}

	@Override
	public boolean Bool() {
		return _value;
	}

	public void setValue(boolean value) {
		_value = value;
	}

	@Override
	public void setValue(double value) {
		_value = value != 0;
	}

	@Override
	public CvtBool clone() {
		return (CvtBool) super.clone();
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}

	/** The truth of a Boolean, number (not 0), CvtNumber or text ("true", or a number not 0). */
	public static boolean getBooleanValue(Object value) {
		if (value == null)
			return false;
		if (value instanceof Boolean b)
			return b;
		if (value instanceof CvtNumber n)
			return n.Bool();
		if (value instanceof Number n)
			return n.doubleValue() != 0;
		String s = value.toString().trim();
		if (s.equalsIgnoreCase("true"))
			return true;
		double d = getDoubleValue(s);
		return !Double.isNaN(d) && d != 0;
	}
}
