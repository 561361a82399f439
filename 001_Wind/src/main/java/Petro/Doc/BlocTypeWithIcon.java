package Petro.Doc;

/**
 * A kind of equipment ("Type" of a rotating machine) shown with its own icon.
 */
public interface BlocTypeWithIcon {

	/** Resource key of the kind's name, also the key of its icon. */
	String getKeyName();
}
