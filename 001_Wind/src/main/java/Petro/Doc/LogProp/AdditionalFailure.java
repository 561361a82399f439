package Petro.Doc.LogProp;

/**
 * A failure added by the user to the usual failures of a component.
 */
public class AdditionalFailure extends Failure {

	@Override
	public AdditionalFailure clone() {
		AdditionalFailure clone = new AdditionalFailure();
		clone.copy(this);
		return clone;
	}
}
