package Cvt.Logical.Filter;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the formulas held by one of the given properties of their parent.
 */
public class LogFinderFilterProps {

	protected final List<String> _props;

	public LogFinderFilterProps(String... props) {
		_props = Arrays.asList(props);
	}

	public boolean accept(FormatLogicals fl) {
		Logical parent = fl.getParent();
		if (parent == null) {
			return false;
		}
		for (String prop : _props) {
			if (parent.getProperty(prop) == fl) {
				return true;
			}
		}
		return false;
	}
}
