/*
 * Graphic of a connector whose copy is built by reflection, so each concrete subclass needs a
 * no-argument constructor.
 */
package Petro.Doc;

import Cvt.Bloc.ToolConnect;

import java.lang.reflect.InvocationTargetException;

/**
 * Graphic of a connector of a production flow model.
 */
public abstract class OToolConnect extends ToolConnect {

	@Override
	public Object clone() {
		try {
			// Instantiates the runtime subclass, not this abstract class, then copies the state
			// into it.
			OToolConnect clone = getClass().getDeclaredConstructor().newInstance();
			clone.copy(this);
			return clone;
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}
}
