package Wind.Log.Vehicule;

/**
 * Daughter craft: launched from its mother vessel (an SOV), with no port of its own.
 */
public class WLogBoatDC extends WLogVehicle implements WithSOV {
	public static final String ID_XML = "boat_dc";

	public WLogBoatDC() {
		super(612);
	}

	@Override
	public WLogBoatDC clone() {
		WLogBoatDC clone = new WLogBoatDC();
		clone.copy(this);
		return clone;
	}

	/** A daughter craft has no schedule of its own: it is mobilised with its mother vessel. */
	@Override
	public long getMobilisationStartDate() {
		WLogVehicle mother = getMotherVessel();
		return mother == null ? 0 : mother.getMobilisationStartDate();
	}
}
