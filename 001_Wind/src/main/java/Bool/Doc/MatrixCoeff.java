package Bool.Doc;

import java.util.List;

/**
 * A coefficient (an axis, the gravity for instance) of a risk matrix, cut into classes by
 * increasing lower bounds.
 */
public class MatrixCoeff {

	private final LogMatrixModel _parent;
	private final String _name;
	private final List<String> _classes;
	private final double[] _lowerBounds;

	public MatrixCoeff(LogMatrixModel parent, String name, List<String> classes, double[] lowerBounds) {
		_parent = parent;
		_name = name;
		_classes = classes;
		_lowerBounds = lowerBounds;
	}

	public LogMatrixModel getParent() {
		return _parent;
	}

	public String getName() {
		return _name;
	}

	public List<String> getClasses() {
		return _classes;
	}

	/** Index of the class holding the value, -1 below the first class. */
	public int getClassIndex(double value) {
		int idx = -1;
		for (int i = 0; i < _lowerBounds.length; i++) {
			if (value >= _lowerBounds[i]) {
				idx = i;
			}
		}
		return idx;
	}

	/** Class of the value given as a class name or a number, -1 when none. */
	public int getClassIndex(String value) {
		if (value == null) {
			return -1;
		}
		int byName = _classes.indexOf(value.trim());
		if (byName >= 0) {
			return byName;
		}
		try {
			return getClassIndex(Double.parseDouble(value.trim()));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public String toString() {
		return _name;
	}
}
