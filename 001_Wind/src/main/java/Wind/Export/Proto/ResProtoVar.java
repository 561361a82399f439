/*
 * Variables written into exported models. Each constant holds a numeric dataType and an export
 * name. Depending on the constructor used, it also holds a slot index, a domain with a definition
 * string, and etatStats tags. Fields not set by that constructor stay at their defaults: null for
 * objects and 0 for index.
 */
package Wind.Export.Proto;

import Cvt.Logical.CvtDomain;

import lombok.Getter;

public enum ResProtoVar implements ResProto {

    //===========================================================================
    // Simulation
    //===========================================================================
    FLOW_ENERGY(89, "Energy", 0),
    /**
     * Only these two constants set index (0 and 1), so an index of 0 cannot tell FLOW_ENERGY apart
     * from a constant that never set it.
     */
    FLOW_POTENTIAL(89, "Potential", 1),
    EPSILON(101, "epsilon", CvtDomain.FLOAT, "1E-12"),
    EPSILON_QT(101, "epsilon_qt", CvtDomain.FLOAT, "1E-3"),

    //===========================================================================
    // Indicateurs
    //===========================================================================
    INDICATOR_NOMINAL_CAPACITY(101, "nominal_capacity"),
    /**
     * The two-argument constructor leaves domain, definition and etatStats null.
     */
    INDICATOR_MAX_WIND_SPEED_10(101, "max_wind_speed"),
    INDICATOR_MAX_WAVE_HEIGHT(101, "max_wave_heights"),
    INDICATOR_MAX_WIND_SPEED_100(101, "max_wind_speed_100"),

    //===========================================================================
    // Weather profile
    //===========================================================================
    WAVE(100, "_wave_height_var", CvtDomain.FLOAT, "0.0"),
    WAVE_FORECAST(100, "_wave_height_var_forecast", CvtDomain.FLOAT, "0.0"),
    WIND_HUB(100, "_wind_speed_hub_height", CvtDomain.FLOAT, "0.0"),
    WIND_HUB_FORECAST(100, "_wind_speed_hub_height_forecast", CvtDomain.FLOAT, "0.0"),
    WIND_SEA(100, "_wind_speed_sea_level", CvtDomain.FLOAT, "0.0"),
    WIND_SEA_FORECAST(100, "_wind_speed_sea_level_forecast", CvtDomain.FLOAT, "0.0"),
    WEATHER_PROFILES_TIME(100, "_weather_profiles_time", CvtDomain.FLOAT, "0.0"),
    DAYLIGHT(100, "_daylight", CvtDomain.BOOL, "false"),
    /**
     * A definition may be an expression string rather than a literal.
     */
    HOUR(100, "hour", CvtDomain.FLOAT, "floor(time()%24)"),
    WEATHER_PROFILE_CURRENT_IDX(100, "_weather_profiles_time_Profil_Idx", CvtDomain.INT, "0"),
    /**
     * This definition names the exports of FCT_FORECAST, WEATHER_PROFILES and
     * WEATHER_PROFILE_CURRENT_IDX, so renaming any of them means editing this string too.
     */
    FORECAST_IDX(100, "Forecast_Idx", CvtDomain.INT, "Forecast_Weather_Index(weather_profiles, _weather_profiles_time_Profil_Idx, time())"),

    //===========================================================================
    // WT
    //===========================================================================

    POWER(100, "power", CvtDomain.FLOAT, "0.0", "TS3"),
    COMPENSATED_PRODUCTION(100, "compensated_production", CvtDomain.FLOAT, "0.0", "TS9"),
    CURTAILED_PRODUCTION(100, "curtailed_production", CvtDomain.FLOAT, "0.0", "TS9"),
    CURTAILMENT_PRODUCTION(100, "curtailment_production", CvtDomain.BOOL, "0.0", "TS9"),
    /**
     * Tag arrays vary in length; weather constants given no tags get an empty array, not null.
     */
    EFFECTIVE_PRODUCTION(100, "effective_production", CvtDomain.FLOAT, "0.0", "TS8", "TS9"),
    EXPECTED_PRODUCTION(100, "expected_production", CvtDomain.FLOAT, "0.0", "TS9"),
    LOSS(100, "loss", CvtDomain.FLOAT, "0.0", "TS9"),
    POTENTIAL_PRODUCTION(100, "potential_production", CvtDomain.FLOAT, "0.0", "TS9"),

    //===========================================================================
    // Strategies
    //===========================================================================
    CURTAILMENT_NEEDED(105, "_curtailment_needed"),
    /**
     * Java picks the non-varargs (int, String) constructor here, so etatStats is null.
     */
    G_LOSS(105, "_g_loss"),
    ASSIGNED_LOSS(105, "_assigned_loss"),
    NB_WTG(105, "_nb_wtg"),
    PROFILED_FAILURE_RATE(105, "_profiled_failure_rate"),
    /**
     * The varargs constructor is used here, so tags are set while domain and definition stay null.
     */
    FARM_CM_BACKLOG(105, "_a1obs_farm_cm_backlog", "TS3"),

    //===========================================================================
    // Serie temps profils meteo
    //===========================================================================
    WEATHER_PROFILES(107, "weather_profiles"),
    INSTANTANEOUS_POWER_TIME_SERIE(107, "instantaneous_power_time_serie"),

    //===========================================================================
    // Tables externes
    //===========================================================================
    TABLES(92, "tables"),

    //===========================================================================
    // Functions
    //===========================================================================
    FCT_FORECAST(34, "Forecast_Weather_Index"),

    /**
     * Farm 1 and farm 2 each have one activation variable (dataType 101) and two production
     * variables (dataType 100).
     */
    ACTIVATION_FARM_1(101, "z9get_activation_farm_1"),
    PROD_EFFECTIVE_FARM_1(100, "z9get_farm_1_prod_effective"),
    PROD_EXPECTED_FARM_1(100, "z9get_farm_1_prod_expected"),
    ACTIVATION_FARM_2(101, "z9get_activation_farm_2"),
    PROD_EFFECTIVE_FARM_2(100, "z9get_farm_2_prod_effective"),
    PROD_EXPECTED_FARM_2(100, "z9get_farm_2_prod_expected");

    @Getter
    private final int dataType;
    @Getter
    private final String exportName;
    @Getter
    private String definition;
    @Getter
    private CvtDomain domain;
    @Getter
    private int index;
    @Getter
    private String[] etatStats;

    /**
     * Overload resolution picks this constructor over the varargs one whenever exactly two
     * arguments are given.
     */
    ResProtoVar(int dataType, String exportName) {
        this.dataType = dataType;
        this.exportName = exportName;
    }

    ResProtoVar(int dataType, String exportName, int index) {
        this.dataType = dataType;
        this.exportName = exportName;
        this.index = index;
    }

    ResProtoVar(int dataType, String exportName, CvtDomain domain, String definition, String... etatStats) {
        this.dataType = dataType;
        this.exportName = exportName;
        this.definition = definition;
        this.domain = domain;
        // The varargs array is stored as passed.
        this.etatStats = etatStats;
    }

    ResProtoVar(int dataType, String exportName, String... etatStats) {
        this.dataType = dataType;
        this.exportName = exportName;
        this.etatStats = etatStats;
    }

}
