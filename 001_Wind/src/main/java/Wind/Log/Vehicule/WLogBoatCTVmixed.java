package Wind.Log.Vehicule;

import Wind.Log.Location.WithPort;
import Wind.Log.WithCampaign;

/**
 * Mixed crew transfer vessel: works from a port or from mother vessels (SOV), with seasonal
 * campaigns.
 */
public class WLogBoatCTVmixed extends WLogVehicle implements WithPort, WithEnvironment, WithMotherVessels, WithCampaign {
	public static final String ID_XML = "boat_ctv_mixed";

	public WLogBoatCTVmixed() {
		super(610);
	}

	@Override
	public WLogBoatCTVmixed clone() {
		WLogBoatCTVmixed clone = new WLogBoatCTVmixed();
		clone.copy(this);
		return clone;
	}
}
