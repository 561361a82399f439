package Util.Bean;

import java.util.Objects;

/**
 * A time that may stand just before or just after its value (a discontinuity of a curve): t-, t,
 * t+ are ordered that way.
 */
public class CvtFloatEspsilon extends CvtFloat {

	private final TYPE _type;

	public CvtFloatEspsilon(double value) {
		this(value, TYPE.NORMAL);
	}

	public CvtFloatEspsilon(double value, TYPE type) {
		super(value);
		_type = type == null ? TYPE.NORMAL : type;
	}

	public TYPE getType() {
		return _type;
	}

	/** "" at the value, "-" before it, "+" after it. */
	public String getFullSuffix() {
		return _type.getSuffix();
	}

	@Override
	public int compareTo(Object o) {
		int c = super.compareTo(o);
		if (c == 0 && o instanceof CvtFloatEspsilon e)
			c = _type.compareTo(e._type);
		else if (c == 0)
			c = _type.compareTo(TYPE.NORMAL);
		return c;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && _type == ((CvtFloatEspsilon) obj)._type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(_value, _type);
	}

	@Override
	public String toString() {
		return super.toString() + getFullSuffix();
	}
}
