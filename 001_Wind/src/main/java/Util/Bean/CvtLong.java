package Util.Bean;

/**
 * A mutable integer value.
 */
public class CvtLong extends CvtNumber {

	private long _value;

	public CvtLong() {
	}

	public CvtLong(long value) {
		_value = value;
	}

	/** NumberFormatException when str is not an integer. */
	public CvtLong(String str) {
		_value = Long.parseLong(str.trim());
	}

	/** A Number or CvtNumber value (rounded), or a text read as an integer (NumberFormatException). */
	public CvtLong(Object value) {
		if (value instanceof CvtNumber n)
			_value = n.Long();
		else if (value instanceof Number n)
			_value = Math.round(n.doubleValue());
		else
			_value = Long.parseLong(value.toString().trim());
	}

	@Override
	public double Float() {
		return _value;
	}

	@Override
	public long Long() {
		return _value;
	}

	@Override
	public boolean Bool() {
		return _value != 0;
	}

	public void setValue(long value) {
		_value = value;
	}

	@Override
	public void setValue(double value) {
		_value = Math.round(value);
	}

	@Override
	public CvtLong clone() {
		return (CvtLong) super.clone();
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}

	/** The bytes written in hexadecimal in hex ("0aff" gives {10, -1}). */
	public static byte[] toByte(String hex) {
		byte[] res = new byte[hex.length() / 2];
		for (int i = 0; i < res.length; i++)
			res[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return res;
	}
}
