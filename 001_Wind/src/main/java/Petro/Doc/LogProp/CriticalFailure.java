package Petro.Doc.LogProp;

/**
 * A critical failure: it stops the component until repaired.
 */
public class CriticalFailure extends Failure {

	@Override
	public CriticalFailure clone() {
		CriticalFailure clone = new CriticalFailure();
		clone.copy(this);
		return clone;
	}
}
