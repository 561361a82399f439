package Bool.Computation;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

/**
 * Importance factor of a component (a leaf) for a system over time; the system is the target.
 */
public class BDDCAResultImportanceFactor<E extends CAPoint> extends BDDCAResult<E> {

	private CATarget _component;

	public CATarget getComponent() {
		return _component;
	}

	public void setComponent(CATarget component) {
		_component = component;
	}
}
