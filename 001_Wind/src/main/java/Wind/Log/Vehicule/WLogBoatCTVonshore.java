package Wind.Log.Vehicule;

import Wind.Log.Location.WithFarm;
import Wind.Log.Location.WithPort;
import Wind.Log.WithCampaign;

/**
 * Onshore crew transfer vessel: works from its port for one farm, with seasonal campaigns.
 */
public class WLogBoatCTVonshore extends WLogVehicle implements WithPort, WithEnvironment, WithFarm, WithCampaign {
	public static final String ID_XML = "boat_ctv_onshore";

	public WLogBoatCTVonshore() {
		super(611);
	}

	@Override
	public WLogBoatCTVonshore clone() {
		WLogBoatCTVonshore clone = new WLogBoatCTVonshore();
		clone.copy(this);
		return clone;
	}
}
