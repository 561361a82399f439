package Wind.Log.Vehicule;

import Wind.Log.Location.WithPort;

/**
 * Helicopter: flies from its port or from mother vessels, with summer and winter sub-seasonal
 * campaigns and a break in its day.
 */
public class WLogHelicopter extends WLogVehicle implements WithPort, WithEnvironment, WithMotherVessels,
		WithSubSaisonnalCampaign.WithSummerCampaign, WithSubSaisonnalCampaign.WithWinterCampaign {
	public static final String ID_XML = "helicopter";

	public WLogHelicopter() {
		super(622);
	}

	@Override
	public WLogHelicopter clone() {
		WLogHelicopter clone = new WLogHelicopter();
		clone.copy(this);
		return clone;
	}
}
