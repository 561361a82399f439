/*
 * Enumerates the keys under which computed target quantities are published, each constant carrying
 * a string code that getCode returns. A constant gets its code either from a literal or from a
 * ResProtoVar, in which case the code is that variable's export name.
 */
package Wind.Computation.Targets;

import Wind.Export.Proto.ResProtoVar;

public enum CATargetKey {

	// lié à Wind ou à la long period
	LINK_POINT("Link_Point"),
	DISPO("availability"),
	DOWNTIME("downtime"),
	K(ResProtoVar.EFFECTIVE_PRODUCTION),
	N(ResProtoVar.EXPECTED_PRODUCTION),
	G_LOSS(ResProtoVar.G_LOSS),
	LOSS(ResProtoVar.LOSS),
	POTENTIAL(ResProtoVar.POTENTIAL_PRODUCTION),
	CURTAILED(ResProtoVar.CURTAILED_PRODUCTION),
	COMPENSATED(ResProtoVar.COMPENSATED_PRODUCTION),
	OBS_LOSS("a1obs_loss"),
	OBS_CONTRIB("a1obs_contrib"),
	OBS_BACKLOG("a1obs_scheduled_backlog"),
	OBS_NB("a1obs_nb"),
	/**
	 * OBS_CM_BACKLOG is the only observation key whose code comes from ResProtoVar rather than
	 * from a literal.
	 */
	OBS_CM_BACKLOG(ResProtoVar.FARM_CM_BACKLOG),
	FM("fm"),
	PM("pm"),

	// les fonds
	FUND("_Fund"),
	CONTRIB_REP("rep"),
	CONTRIB_STRAT_UP("start_up"),
	CONTRIB_WEATHER("weather"),
	CONTRIB_RAMP_UP("ramp_up"),

	// quantités spécifiques à un navire
	VESSEL("a1obs"),
	VESSEL_TIME_TO_CONVERT("a1obs_time_to_convert"),
	VESSEL_DP_APPROACH("dp_approach"),
	VESSEL_DP_ACTIVATION("dp_activation"),
	VESSEL_REFUELING("refueling"),
	VESSEL_IDLE("idle"),
	VESSEL_IDLE_CONNECTED("idle_connected"),
	VESSEL_IDLE_DAY_NO_TASK("idle_day_no_task"),
	VESSEL_IDLE_DAY_TASK("idle_day_task"),
	VESSEL_IDLE_NIGHT("idle_night"),
	VESSEL_TRANSIT_IN_FARM("transit_in_farm"),
	VESSEL_TRANSIT_OUT_FARM("transit_out_farm"),
	VESSEL_OUT_OF_CAMPAIGN("out_of_campaign"),
	VESSEL_STAND_BY_PORT("stand_by_port"),
	VESSEL_TRANSFER_DV_MV("transfer_dv_mv"),
	VESSEL_ONBOARD("onboard"),
	VESSEL_MOBILIZED("nb_hours_mobilized"),

	// Publication des corrections calculées
	CORRECTOR_IDLE_TO_TRAVEL("idle_to_travel"),
	CORRECTOR_IDLE_TO_TRAVEL_IN("idle_to_travel_in"),
	CORRECTOR_IDLE_TO_TRAVEL_OUT("idle_to_travel_out"),
	CORRECTOR_EXCHANGE_TO_TRAVEL_IN("exchange_to_travel_in"),
	CORRECTOR_EXCHANGE_TO_TRAVEL_OUT("exchange_to_travel_out"),

	// Compteur du nombre de missions
	VESSEL_NB_LAUNCH("nb_launch"),
	VESSEL_NB_INTERVENTION("nb_intervention_done"),

	// quantités spécifiques à un Vendor
	VENDOR("a1obs"),
	VENDOR_NB_DAYS_MOBILIZED("nb_days_mobilized"),
	VENDOR_NB_MOBILIZATION("nb_mobilization");
	
	private final String _code;

	/**
	 * Delegates to the String constructor with the variable's export name. K, N, G_LOSS and the
	 * other ResProtoVar-based keys therefore share their code with that export variable, and
	 * renaming the export name changes the key's code.
	 */
	private CATargetKey (ResProtoVar var) {
		this(var.getExportName());
	}

	private CATargetKey (String code) {
		_code = code;
	}

	public String getCode() {
		return _code;
	}
}
