/*
 * A base node tool for moving vehicles. isStatic returns false, so overlap grouping with other
 * nodes uses the wider collision distance rather than the static distance, which is one seventh of
 * it. In simulation mode, the position and the single extra draw image come from the simulator's
 * SimDataVehicule for the logical. Otherwise, the logical's stored coordinates apply.
 */
package Wind.Tools;

import Cvt.Graphic.ToolDrawImageProvider;

import Wind.Simul.Data.SimDataVehicule;
import Wind.Simul.WSimulator;

import java.util.Collection;
import java.util.List;

public abstract class WToolVehicule extends WToolNode {

	public static final String OPTION_KEY = "vehicle";

	protected WToolVehicule(int datType) {
		super(datType);
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	public boolean isStatic() {
		return false;
	}

	@Override
	public Collection<? extends ToolDrawImageProvider> getAdditionalDrawImages() {
		if (!isModeSimul()) {
			return List.of();
		}

		SimDataVehicule simData = getSimulator().getSimData(getLogical(), SimDataVehicule.class);
		// With no simulation data for this vehicle, no miniature is drawn.
		if (simData == null) {
			return List.of();
		}

		return List.of(simData);
	}

	@Override
	public double getLatitude() {
		if (isModeSimul()) {
			WSimulator sim = getSimulator();
			SimDataVehicule simData = sim.getSimData(getLogical(), SimDataVehicule.class);
			// A vehicle that is not connected reports the logical's stored position, not its
			// simulated one.
			if (simData != null && simData.isConnected()) {
				return simData.getLatitude();
			}
		}
		return super.getLatitude();
	}

	@Override
	public double getLongitude() {
		if (isModeSimul()) {
			WSimulator sim = getSimulator();
			SimDataVehicule simData = sim.getSimData(getLogical(), SimDataVehicule.class);
			if (simData != null && simData.isConnected()) {
				return simData.getLongitude();
			}
		}
		return super.getLongitude();
	}

}
