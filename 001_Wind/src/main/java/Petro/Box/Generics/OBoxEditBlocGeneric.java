package Petro.Box.Generics;

import java.awt.Window;

/**
 * Edition of a user component or a user resource: its prototype and the values it gives to the
 * prototype's variables and parameters.
 */
public class OBoxEditBlocGeneric extends OBoxEditWithGenericAbstract {

	public OBoxEditBlocGeneric(Window parent) {
		super(parent);
	}
}
