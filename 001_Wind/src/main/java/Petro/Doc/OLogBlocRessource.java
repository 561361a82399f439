package Petro.Doc;

/**
 * Resource bloc (team, spare parts, common cause, user model): it carries no flow and is exported
 * from its Petri prototype.
 */
public abstract class OLogBlocRessource extends OLogBloc implements OComponentWithRdp {

	@Override
	public boolean changeToUtilityAllowed() {
		return false;
	}

	@Override
	public boolean changeToProcessAllowed() {
		return false;
	}
}
