package Util.Bean;

import Cvt.Logical.CvtDomain;

/**
 * A mutable number value of a logical's property: CvtLong, CvtFloat or CvtBool. Each kind can be
 * read as any other (a boolean is 1 or 0).
 */
public abstract class CvtNumber implements CvtCloneable, Comparable<Object> {

	public abstract double Float();

	public abstract long Long();

	public abstract boolean Bool();

	public int Int() {
		return (int) Long();
	}

	public double doubleValue() {
		return Float();
	}

	public long longValue() {
		return Long();
	}

	public boolean booleanValue() {
		return Bool();
	}

	/** Sets the value, converted to this kind. */
	public abstract void setValue(double value);

	@Override
	public CvtNumber clone() {
		try {
			return (CvtNumber) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Compared by value with any number (NaN after all). */
	@Override
	public int compareTo(Object o) {
		return Double.compare(Float(), getDoubleValue(o));
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && Double.compare(Float(), ((CvtNumber) obj).Float()) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(Float());
	}

	// ------------------------------------------------------------------ static

	/** The value of a Number, CvtNumber, Boolean or numeric text (NaN for anything else). */
	public static double getDoubleValue(Object value) {
		if (value == null)
			return Double.NaN;
		if (value instanceof Number n)
			return n.doubleValue();
		if (value instanceof CvtNumber n)
			return n.Float();
		if (value instanceof Boolean b)
			return b ? 1 : 0;
		try {
			return parseDouble(value.toString());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	public static boolean isNumberClass(Class<?> cl) {
		if (cl == null)
			return false;
		if (cl.isPrimitive())
			return cl != boolean.class && cl != char.class && cl != void.class;
		return Number.class.isAssignableFrom(cl) || CvtNumber.class.isAssignableFrom(cl);
	}

	/** Parses a decimal number; a decimal comma is read as a point. */
	public static double parseDouble(String str) {
		return Double.parseDouble(str.trim().replace(',', '.'));
	}

	/** A CvtBool for "true"/"false", a CvtLong for an integer, a CvtFloat otherwise. */
	public static CvtNumber createNumber(String str) {
		String s = str.trim();
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
			return new CvtBool(Boolean.parseBoolean(s));
		try {
			return new CvtLong(Long.parseLong(s));
		} catch (NumberFormatException e) {
			return new CvtFloat(parseDouble(s));
		}
	}

	/** The number of class cl read from str (NumberFormatException when str does not fit). */
	public static CvtNumber createNumber(String str, Class<?> cl) {
		if (CvtBool.class.isAssignableFrom(cl))
			return new CvtBool(str);
		if (CvtLong.class.isAssignableFrom(cl))
			return new CvtLong(str);
		if (CvtFloat.class.isAssignableFrom(cl))
			return new CvtFloat(str);
		return createNumber(str);
	}

	/** 0 (false) of the domain: FLOAT, INT or BOOL. */
	public static CvtNumber createDefaultNumber(CvtDomain domain) {
		return switch (domain.name()) {
			case "INT" -> new CvtLong(0);
			case "BOOL" -> new CvtBool(false);
			default -> new CvtFloat(0.0);
		};
	}

	/** The value of the domain read from str (NumberFormatException when str does not fit). */
	public static CvtNumber parseValue(String str, CvtDomain domain) {
		return switch (domain.name()) {
			case "INT" -> {
				double d = parseDouble(str);
				if (d != Math.rint(d) || Double.isInfinite(d))
					throw new NumberFormatException(str);
				yield new CvtLong((long) d);
			}
			case "BOOL" -> new CvtBool(str);
			default -> new CvtFloat(str);
		};
	}
}
