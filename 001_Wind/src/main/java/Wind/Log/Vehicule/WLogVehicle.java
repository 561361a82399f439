package Wind.Log.Vehicule;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import Wind.Log.HasFarm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithFarm;
import Wind.Log.WLogNode;
import Wind.Log.WithWeatherCondition;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

/**
 * A vessel or a helicopter carrying technicians and spares to the components: schedule, task
 * durations, speed limits, capacities and weather limits. Drawn on the map at its GPS position.
 */
public abstract class WLogVehicle extends WLogNode implements WithWeatherCondition, WithGPSWaitingPoint, WithVesselSchedule,
		WithTaskDuration, WithSpeedLimit, WithFuelConsumption, WithResourceCapacity, HasFarm {

	protected WLogVehicle(int dataType) {
		super(dataType, 15);
	}

	/**
	 * Data types of the vehicles: mixed CTV, onshore CTV, daughter craft, SOV and helicopter. A
	 * new array is returned on each call.
	 */
	public static int[] getVehiculesDataTypes() {
		return new int[] { 610, 611, 612, 613, 622 };
	}

	/**
	 * Data types of the vehicles a technician team may be based on: those exported with their own
	 * vessel id (SOV and onshore CTV).
	 */
	public static int[] getVehiculesDataTypesForTechs() {
		return new int[] { 613, 611 };
	}

	/** The farm of the vessel (SOV and onshore CTV only), else null: the vessel serves every farm. */
	@Override
	public WLogFarm getFarm() {
		return getLogicalUsed(WithFarm.PROP_FARM, WLogFarm.class);
	}

	/** Mobilisation date of the vessel (epoch day), 0 when not given. */
	@Override
	public long getMobilisationStartDate() {
		return getLongProperty(PROP_SCHEDULE_START_DATE, 0L);
	}

	/** A vessel working from mother vessels also checks them. */
	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean isOK = super.isCorrect(mess, opts);
		if (this instanceof WithMotherVessels withMothers)
			isOK &= WithMotherVessels.isCorrect(withMothers, mess);
		return isOK;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		WithResourceCapacity.compilFormat(this, lfc);
		if (this instanceof WithMotherVessels withMothers)
			WithMotherVessels.compilFormat(withMothers, lfc);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		WithResourceCapacity.writeContentsXML(this, out);
		if (this instanceof WithMotherVessels withMothers)
			WithMotherVessels.writeContentsXML(withMothers, out);
	}
}
