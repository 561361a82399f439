package Wind.Log.Vehicule;

import Wind.Log.Location.WithFarm;
import Wind.Log.Location.WithPort;

import java.util.Collection;

/**
 * Service operation vessel: stays on its farm with technicians and spares on board, goes back to
 * its port by rotations, and may carry daughter vessels.
 */
public class WLogBoatSOV extends WLogVehicle implements WithPort, WithEnvironment, WithDynamicPosition, WithFarm {
	public static final String ID_XML = "boat_sov";

	public WLogBoatSOV() {
		super(613);
	}

	@Override
	public WLogBoatSOV clone() {
		WLogBoatSOV clone = new WLogBoatSOV();
		clone.copy(this);
		return clone;
	}

	/**
	 * Vehicles working from this vessel: those whose mother vessel is it, or whose mother vessels
	 * include it.
	 */
	public Collection<WLogVehicle> getDaughterVessels() {
		return getDoc().getLogicalManager().stream(WLogVehicle.class, getVehiculesDataTypes())
				.filter(v -> (v instanceof WithSOV sov && sov.getMotherVessel() == this)
						|| (v instanceof WithMotherVessels mv && mv.getMotherVessels().contains(this)))
				.toList();
	}
}
