package Cvt.Att.Constraint;

import Cvt.Logical.CvtProperties;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Bean.CvtNumber;
import Util.Bean.WithShapeConf;
import Util.Bean.WithTextConf;
import Util.Graphics.TextPaintConfiguration;

import java.awt.Color;

/**
 * An allowed value of an enumerated attribute (property val), with its description (desc) and how
 * a graphic carrying it is drawn (rect, font).
 */
public class AttConstraintEnumValue extends CvtProperties implements WithShapeConf, WithTextConf {

	public static final String PROP_VAL = "val";
	public static final String PROP_DESC = "desc";
	public static final String PROP_RECT = "rect";
	public static final String PROP_FONT = "font";

	/** Text of the graphics carrying a value. */
	public static final TextPaintConfiguration __DEFAULT_FONT = new TextPaintConfiguration(Color.black, "SansSerif", false, false, 10);
	/** Frame of the graphics carrying a value. */
	public static final ShapePaintConfiguration __DEFAULT_RECT = new ShapePaintConfiguration(Color.black, 0, 1, false);

	public AttConstraintEnumValue() {
		this("");
	}

	/** Value val: a text, or a number (CvtLong, CvtBool...) for the numeric domains. */
	public AttConstraintEnumValue(Object val) {
		setProperty(PROP_VAL, val);
		setProperty(PROP_DESC, "");
	}

	public Object getValue() {
		return getProperty(PROP_VAL);
	}

	/** Text of the value. */
	public String getValueStr() {
		Object val = getValue();
		return val == null ? "" : val.toString();
	}

	/** True when value (its text) is this one; numbers are compared by value. */
	public boolean isValue(Object value) {
		if (value == null) {
			return false;
		}
		String txt = value.toString().trim();
		if (getValue() instanceof CvtNumber) {
			try {
				return ((CvtNumber) getValue()).Float() == CvtNumber.parseDouble(txt)
						|| ("true".equalsIgnoreCase(txt) && ((CvtNumber) getValue()).Bool())
						|| ("false".equalsIgnoreCase(txt) && !((CvtNumber) getValue()).Bool());
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return getValueStr().equals(txt);
	}

	/** Background color of the frame of the graphics carrying the value. */
	public void setColor(Color color) {
		ShapePaintConfiguration rect = new ShapePaintConfiguration(__DEFAULT_RECT);
		rect.setBgColor(color);
		setConfiguration(rect);
	}

	@Override
	public void setConfiguration(ShapePaintConfiguration conf) {
		setProperty(PROP_RECT, conf);
	}

	@Override
	public void setConfiguration(TextPaintConfiguration conf) {
		setProperty(PROP_FONT, conf);
	}

	@Override
	public AttConstraintEnumValue clone() {
		AttConstraintEnumValue clone = new AttConstraintEnumValue();
		clone.copy(this);
		return clone;
	}

	@Override
	public String toString() {
		return getValueStr();
	}
}
