package Petri.Res;

import Cvt.Res.ResModule;

/**
 * Strings of the Petri module: looked up in the "Petri.PetriStringResources" bundle first, then in the shared Cvt
 * resources.
 */
public abstract class ResPetri {

	public static final String RESOURCES = "Petri.PetriStringResources";

	private static final ResModule __res = new ResModule(RESOURCES);

	public static String getString(String key) {
		return __res.getString(key);
	}
}
