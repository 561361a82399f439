/*
 * Holds only public static final String constants and has no methods, state or logic, so nothing
 * here runs beyond class initialization. Every constant except RESOURCES is initialized to a
 * string spelled exactly like its own identifier. Because identifiers within one class are unique,
 * those values are also all distinct from one another. RESOURCES alone has a dotted value that
 * matches no other constant. The names fall into runs that share prefixes such as MENU_, GPS_,
 * WTG_, CHECK_ and RESULT_TAB_, and many base names are followed by partners ending in _TIP,
 * _TOOLTIP, _UNIT or _SYMBOL.
 */
package Wind.Res;

/**
 * Has no declared constructor, so Java supplies a public no-argument one, but an instance would
 * carry no fields of its own; every member is static and is read through the class name. Each
 * initializer is a string literal, which makes every field a compile-time constant that javac
 * copies into the bytecode of any class referring to it. A changed value therefore reaches other
 * classes only after those classes are recompiled.
 */
public class ResWind {
    /**
     * This is the one constant whose value is not a copy of its identifier; it is a dotted name.
     * No other value here contains a dot, so it cannot collide with any of the name-equals-value
     * keys below.
     */
    public static final String RESOURCES = "Wind.WStringResources";
    /**
     * Begins the MENU_ keys. As with every key after RESOURCES, the value must stay
     * letter-for-letter equal to the identifier; if the two drift apart, code that holds the
     * constant and code that spells the literal out will silently disagree.
     */
    public static final String MENU_NET_MODEL = "MENU_NET_MODEL";
    public static final String MENU_MODE_EDIT = "MENU_MODE_EDIT";
    public static final String MENU_MODE_PLAY = "MENU_MODE_PLAY";
    public static final String MENU_MODE_SIMUL = "MENU_MODE_SIMUL";
    public static final String MENU_MODE_COMPUTE = "MENU_MODE_COMPUTE";
    /**
     * The eight DATABAR_ keys on these lines have no partners here except DATABAR_IMPORT_BTN and
     * DATABAR_VEHICULES, whose _TOOLTIP keys appear much further down. The values keep exactly the
     * spelling of their names, so any lookup has to use those same letters.
     */
    public static final String DATABAR_TITLE = "DATABAR_TITLE";
    public static final String DATABAR_IMPORT_BTN = "DATABAR_IMPORT_BTN";
    public static final String DATABAR_CREATE_BTN = "DATABAR_CREATE_BTN";
    public static final String DATABAR_COMPONENTS = "DATABAR_COMPONENTS";
    public static final String DATABAR_RESSOURCES = "DATABAR_RESSOURCES";
    public static final String DATABAR_CABLES = "DATABAR_CABLES";
    public static final String DATABAR_LOCATIONS = "DATABAR_LOCATIONS";
    public static final String DATABAR_VEHICULES = "DATABAR_VEHICULES";

    /**
     * MENU_FILE_EXPORT carries a FILE_ segment, while the two entries after it use the shorter
     * MENU_EXPORT_ prefix. Code that builds keys by joining prefixes would therefore not reach all
     * three with one pattern.
     */
    public static final String MENU_FILE_EXPORT = "MENU_FILE_EXPORT";
    public static final String MENU_EXPORT_FLEX = "MENU_EXPORT_FLEX";
    public static final String MENU_EXPORT_WORD = "MENU_EXPORT_WORD";

    /**
     * Six MENU_NET_ keys, none with a _TIP partner. Tooltip keys exist later only for
     * MENU_NET_BOAT_DC and MENU_NET_BOAT_SOV, and they end in _TOOLTIP rather than _TIP.
     */
    public static final String MENU_NET_FARM = "MENU_NET_FARM";
    public static final String MENU_NET_PORT = "MENU_NET_PORT";
    public static final String MENU_NET_MOTHER_VESSEL = "MENU_NET_MOTHER_VESSEL";
    public static final String MENU_NET_BOAT_DC = "MENU_NET_BOAT_DC";
    public static final String MENU_NET_BOAT_SOV = "MENU_NET_BOAT_SOV";
    public static final String MENU_NET_HELICOPTER = "MENU_NET_HELICOPTER";

    /**
     * This run continues the MENU_NET_ keys through the environment group.
     * MENU_NET_NEEDED_VESSEL_CTVO, MENU_NET_NEEDED_VESSEL_CTVM and the two cable template keys
     * later gain _TOOLTIP partners; the rest have none in this class.
     */
    public static final String MENU_NET_FAILUREMODE = "MENU_NET_FAILUREMODE";
    public static final String MENU_NET_MAINTENANCE_SHEDULE = "MENU_NET_MAINTENANCE_SHEDULE";
    public static final String MENU_NET_NEEDED_VESSEL_CTVO = "MENU_NET_NEEDED_VESSEL_CTVO";
    public static final String MENU_NET_NEEDED_VESSEL_CTVM = "MENU_NET_NEEDED_VESSEL_CTVM";
    public static final String MENU_NET_TURBINE_TEMPLATE = "MENU_NET_TURBINE_TEMPLATE";
    public static final String MENU_NET_TURBINE = "MENU_NET_TURBINE";
    public static final String MENU_NET_SUBSTRUCTURE_TEMPLATE = "MENU_NET_SUBSTRUCTURE_TEMPLATE";
    public static final String MENU_NET_POWER_CURVE = "MENU_NET_POWER_CURVE";
    public static final String MENU_NET_PRODUCTION_PROFILE = "MENU_NET_PRODUCTION_PROFILE";
    public static final String MENU_NET_CABLE_TEMPLATE_IAC = "MENU_NET_CABLE_TEMPLATE_IAC";
    public static final String MENU_NET_CABLE_TEMPLATE_EXC = "MENU_NET_CABLE_TEMPLATE_EXC";
    public static final String MENU_NET_CABLE = "MENU_NET_CABLE";
    public static final String MENU_NET_OFSS_TEMPLATE = "MENU_NET_OFSS_TEMPLATE";
    public static final String MENU_NET_OFSS = "MENU_NET_OFSS";
    public static final String MENU_NET_ONSS_TEMPLATE = "MENU_NET_ONSS_TEMPLATE";
    public static final String MENU_NET_ONSS = "MENU_NET_ONSS";
    public static final String MENU_NET_TECHNICIAN = "MENU_NET_TECHNICIAN";
    public static final String MENU_NET_TECHNICIAN_TYPE = "MENU_NET_TECHNICIAN_TYPE";
    public static final String MENU_NET_SPARE_PART = "MENU_NET_SPARE_PART";
    public static final String MENU_NET_SPARE_PART_TYPE = "MENU_NET_SPARE_PART_TYPE";
    public static final String MENU_NET_VENDOR = "MENU_NET_VENDOR";
    /**
     * Three MENU_NET_DYNAPOSI_ keys mirror the plain DYNAPOSI_ keys further down. Because the
     * prefixes differ, the two sets hold different strings and are not interchangeable, even
     * though their endings match.
     */
    public static final String MENU_NET_DYNAPOSI_APPROACH_DISTANCE_DP = "MENU_NET_DYNAPOSI_APPROACH_DISTANCE_DP";
    public static final String MENU_NET_DYNAPOSI_SPEED_DP = "MENU_NET_DYNAPOSI_SPEED_DP";
    public static final String MENU_NET_DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION = "MENU_NET_DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION";
    /**
     * Four MENU_NET_ENVIRONNEMENT_ keys mirror the ENVIRONNEMENT_RIGHT_WHALE_ keys further down,
     * where each one also has a _TIP partner. The prefix keeps the two sets distinct.
     */
    public static final String MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT = "MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT";
    public static final String MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_END_SEASON = "MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_END_SEASON";
    public static final String MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT = "MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT";
    public static final String MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_START_SEASON = "MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_START_SEASON";

    /**
     * Six GPS_ base keys run from here to the west entry, each immediately followed by its _TIP
     * partner, which gives twelve constants. The same base-then-_TIP order is used in most groups
     * below.
     */
    public static final String GPS_LONGITUDE = "GPS_LONGITUDE";
    public static final String GPS_LONGITUDE_TIP = "GPS_LONGITUDE_TIP";
    public static final String GPS_LATITUDE = "GPS_LATITUDE";
    public static final String GPS_LATITUDE_TIP = "GPS_LATITUDE_TIP";
    public static final String GPS_NORTH = "GPS_NORTH";
    public static final String GPS_NORTH_TIP = "GPS_NORTH_TIP";
    public static final String GPS_SOUTH = "GPS_SOUTH";
    public static final String GPS_SOUTH_TIP = "GPS_SOUTH_TIP";
    public static final String GPS_EAST = "GPS_EAST";
    public static final String GPS_EAST_TIP = "GPS_EAST_TIP";
    public static final String GPS_WEST = "GPS_WEST";
    public static final String GPS_WEST_TIP = "GPS_WEST_TIP";
    /**
     * MOTHER_VESSEL has a _TIP partner and an _ADD variant. The _ADD key has no tip of its own.
     */
    public static final String MOTHER_VESSEL = "MOTHER_VESSEL";
    public static final String MOTHER_VESSEL_TIP = "MOTHER_VESSEL_TIP";
    public static final String MOTHER_VESSEL_ADD = "MOTHER_VESSEL_ADD";
    /**
     * The two WAITING_POINT_ coordinates follow the GPS_ pattern: each base key is followed by its
     * _TIP key.
     */
    public static final String WAITING_POINT_LONGITUDE = "WAITING_POINT_LONGITUDE";
    public static final String WAITING_POINT_LONGITUDE_TIP = "WAITING_POINT_LONGITUDE_TIP";
    public static final String WAITING_POINT_LATITUDE = "WAITING_POINT_LATITUDE";
    public static final String WAITING_POINT_LATITUDE_TIP = "WAITING_POINT_LATITUDE_TIP";

    /**
     * Starts the WTG_ block, which runs to the production end-date key. Here the upstream and
     * downstream bases each have one _TIP partner.
     */
    public static final String WTG_UPSTREAM = "WTG_UPSTREAM";
    public static final String WTG_UPSTREAM_TIP = "WTG_UPSTREAM_TIP";
    public static final String WTG_DOWNSTREAM = "WTG_DOWNSTREAM";
    public static final String WTG_DOWNSTREAM_TIP = "WTG_DOWNSTREAM_TIP";
    /**
     * WTG_TEMPLATE_SUBSTRUCTURE has both a _TYPE variant and a _TIP partner, but the _TYPE key
     * itself has no tip. The next four keys return to the plain base/_TIP pattern.
     */
    public static final String WTG_TEMPLATE_SUBSTRUCTURE = "WTG_TEMPLATE_SUBSTRUCTURE";
    public static final String WTG_TEMPLATE_SUBSTRUCTURE_TYPE = "WTG_TEMPLATE_SUBSTRUCTURE_TYPE";
    public static final String WTG_TEMPLATE_SUBSTRUCTURE_TIP = "WTG_TEMPLATE_SUBSTRUCTURE_TIP";
    public static final String WTG_TEMPLATE_POWERCURVE = "WTG_TEMPLATE_POWERCURVE";
    public static final String WTG_TEMPLATE_POWERCURVE_TIP = "WTG_TEMPLATE_POWERCURVE_TIP";
    public static final String WTG_TEMPLATE_OCCURENCES = "WTG_TEMPLATE_OCCURENCES";
    public static final String WTG_TEMPLATE_OCCURENCES_TIP = "WTG_TEMPLATE_OCCURENCES_TIP";
    /**
     * ICON_COLOR and its tip sit inside the WTG_ block without the WTG_ prefix. A search by prefix
     * will miss them.
     */
    public static final String ICON_COLOR = "ICON_COLOR";
    public static final String ICON_COLOR_TIP = "ICON_COLOR_TIP";
    /**
     * WTG_NK is a full pair. IAC_NK_TIP, EXC_NK_TIP and STATION_NK_TIP exist only as tips, with no
     * IAC_NK, EXC_NK or STATION_NK base key anywhere in this class.
     */
    public static final String WTG_NK = "WTG_NK";
    public static final String WTG_NK_TIP = "WTG_NK_TIP";
    public static final String IAC_NK_TIP = "IAC_NK_TIP";
    public static final String EXC_NK_TIP = "EXC_NK_TIP";
    public static final String STATION_NK_TIP = "STATION_NK_TIP";
    /**
     * From here to WTG_FARM_TIP, each WTG_ base key is directly followed by its single _TIP
     * partner.
     */
    public static final String WTG_FAILUREMODES = "WTG_FAILUREMODES";
    public static final String WTG_FAILUREMODES_TIP = "WTG_FAILUREMODES_TIP";
    public static final String WTG_PMS = "WTG_PMS";
    public static final String WTG_PMS_TIP = "WTG_PMS_TIP";
    public static final String WTG_COEFF_SU = "WTG_COEFF_SU";
    public static final String WTG_COEFF_SU_TIP = "WTG_COEFF_SU_TIP";
    public static final String WTG_DELAY_SU = "WTG_DELAY_SU";
    public static final String WTG_DELAY_SU_TIP = "WTG_DELAY_SU_TIP";
    public static final String WTG_FARM = "WTG_FARM";
    public static final String WTG_FARM_TIP = "WTG_FARM_TIP";
    /**
     * WTG_PORT has no plain _TIP partner. Instead it has four qualified tips, for SOV, CTVM, CTVO
     * and TECH, so a key built as base plus _TIP would not match any of them.
     */
    public static final String WTG_PORT = "WTG_PORT";
    public static final String WTG_PORT_SOV_TIP = "WTG_PORT_SOV_TIP";
    public static final String WTG_PORT_CTVM_TIP = "WTG_PORT_CTVM_TIP";
    public static final String WTG_PORT_CTVO_TIP = "WTG_PORT_CTVO_TIP";
    public static final String WTG_PORT_TECH_TIP = "WTG_PORT_TECH_TIP";
    /**
     * WTG_BOAT and WTG_TEMPLATE are ordinary base/_TIP pairs.
     */
    public static final String WTG_BOAT = "WTG_BOAT";
    public static final String WTG_BOAT_TIP = "WTG_BOAT_TIP";
    public static final String WTG_TEMPLATE = "WTG_TEMPLATE";
    public static final String WTG_TEMPLATE_TIP = "WTG_TEMPLATE_TIP";
    /**
     * WTG_TEMPLATE_DATE_START and WTG_DATE_START are separate keys, each with its own tip. They
     * differ only by the TEMPLATE_ segment, so they are easy to mix up.
     */
    public static final String WTG_TEMPLATE_DATE_START = "WTG_TEMPLATE_DATE_START";
    public static final String WTG_TEMPLATE_DATE_START_TIP = "WTG_TEMPLATE_DATE_START_TIP";
    public static final String WTG_DATE_START = "WTG_DATE_START";
    public static final String WTG_DATE_START_TIP = "WTG_DATE_START_TIP";
    /**
     * The production profile keys that end this block: the profile and its threshold have _TIP
     * partners, while the _ADD, FILTER, NBROWS and start/end date keys on the following lines have
     * none.
     */
    public static final String WTG_PRODUCTION_PROFILE = "WTG_PRODUCTION_PROFILE";
    public static final String WTG_PRODUCTION_PROFILE_TIP = "WTG_PRODUCTION_PROFILE_TIP";
    public static final String WTG_PRODUCTION_PROFILE_THRESHOLD = "WTG_PRODUCTION_PROFILE_THRESHOLD";
    public static final String WTG_PRODUCTION_PROFILE_THRESHOLD_TIP = "WTG_PRODUCTION_PROFILE_THRESHOLD_TIP";
    public static final String WTG_PRODUCTION_PROFILE_ADD = "WTG_PRODUCTION_PROFILE_ADD";
    public static final String WTG_PRODUCTION_FILTER = "WTG_PRODUCTION_FILTER";
    public static final String WTG_PRODUCTION_NBROWS = "WTG_PRODUCTION_NBROWS";
    public static final String WTG_PRODUCTION_START_DATE = "WTG_PRODUCTION_START_DATE";
    public static final String WTG_PRODUCTION_END_DATE = "WTG_PRODUCTION_END_DATE";

    /**
     * CABLE_LENGTH is a plain pair. CABLE_LENGTH_CALCULATED has two tips, an ordinary _TIP and an
     * _ACTION_TIP, so code picking a tip for it must choose which one.
     */
    public static final String CABLE_LENGTH = "CABLE_LENGTH";
    public static final String CABLE_LENGTH_TIP = "CABLE_LENGTH_TIP";
    public static final String CABLE_LENGTH_CALCULATED = "CABLE_LENGTH_CALCULATED";
    public static final String CABLE_LENGTH_CALCULATED_TIP = "CABLE_LENGTH_CALCULATED_TIP";
    public static final String CABLE_LENGTH_CALCULATED_ACTION_TIP = "CABLE_LENGTH_CALCULATED_ACTION_TIP";
    /**
     * The two cable template occurrence keys end their partners in _TOOLTIP. The WTG_, OFSS_ and
     * ONSS_ occurrence keys use _TIP instead, so the suffix cannot be assumed when building a key.
     */
    public static final String CABLE_TEMPLATE_EXC_OCCURENCES = "CABLE_TEMPLATE_EXC_OCCURENCES";
    public static final String CABLE_TEMPLATE_EXC_OCCURENCES_TOOLTIP = "CABLE_TEMPLATE_EXC_OCCURENCES_TOOLTIP";
    public static final String CABLE_TEMPLATE_IAC_OCCURENCES = "CABLE_TEMPLATE_IAC_OCCURENCES";
    public static final String CABLE_TEMPLATE_IAC_OCCURENCES_TOOLTIP = "CABLE_TEMPLATE_IAC_OCCURENCES_TOOLTIP";
    public static final String CABLE_CONNECTED_TO = "CABLE_CONNECTED_TO";

    /**
     * The OFSS_ and ONSS_ occurrence keys follow the _TIP convention, unlike the cable template
     * occurrence keys just above.
     */
    public static final String OFSS_TEMPLATE_OCCURENCES = "OFSS_TEMPLATE_OCCURENCES";
    public static final String OFSS_TEMPLATE_OCCURENCES_TIP = "OFSS_TEMPLATE_OCCURENCES_TIP";
    public static final String ONSS_TEMPLATE_OCCURENCES = "ONSS_TEMPLATE_OCCURENCES";
    public static final String ONSS_TEMPLATE_OCCURENCES_TIP = "ONSS_TEMPLATE_OCCURENCES_TIP";

    /**
     * Five base keys on these lines, from technician type through the new campaign number, each
     * followed by its _TIP partner.
     */
    public static final String TECHNICIAN_TYPE = "TECHNICIAN_TYPE";
    public static final String TECHNICIAN_TYPE_TIP = "TECHNICIAN_TYPE_TIP";
    public static final String DURATION_SEASON = "DURATION_SEASON";
    public static final String DURATION_SEASON_TIP = "DURATION_SEASON_TIP";
    public static final String DELAY_SEASON = "DELAY_SEASON";
    public static final String DELAY_SEASON_TIP = "DELAY_SEASON_TIP";
    public static final String NUMBER_INITIAL = "NUMBER_INITIAL";
    public static final String NUMBER_INITIAL_TIP = "NUMBER_INITIAL_TIP";
    public static final String NUMBER_NEW_CAMPAIGN = "NUMBER_NEW_CAMPAIGN";
    public static final String NUMBER_NEW_CAMPAIGN_TIP = "NUMBER_NEW_CAMPAIGN_TIP";

    /**
     * Starts the WORK_SCHEDULE_ block. WORK_SCHEDULE and WORK_SCHEDULE_DAYS have no tips. In
     * WORK_SCHEDULE_24_24 the digits and underscores are part of the name, and the value copies
     * them unchanged.
     */
    public static final String WORK_SCHEDULE = "WORK_SCHEDULE";
    public static final String WORK_SCHEDULE_DAYS = "WORK_SCHEDULE_DAYS";
    public static final String WORK_SCHEDULE_24_24 = "WORK_SCHEDULE_24_24";
    public static final String WORK_SCHEDULE_24_24_TIP = "WORK_SCHEDULE_24_24_TIP";
    /**
     * Seven weekday keys, from Monday to Sunday, each directly followed by its _TIP partner,
     * giving fourteen constants in week order.
     */
    public static final String WORK_SCHEDULE_MONDAY = "WORK_SCHEDULE_MONDAY";
    public static final String WORK_SCHEDULE_MONDAY_TIP = "WORK_SCHEDULE_MONDAY_TIP";
    public static final String WORK_SCHEDULE_TUESDAY = "WORK_SCHEDULE_TUESDAY";
    public static final String WORK_SCHEDULE_TUESDAY_TIP = "WORK_SCHEDULE_TUESDAY_TIP";
    public static final String WORK_SCHEDULE_WEDNESDAY = "WORK_SCHEDULE_WEDNESDAY";
    public static final String WORK_SCHEDULE_WEDNESDAY_TIP = "WORK_SCHEDULE_WEDNESDAY_TIP";
    public static final String WORK_SCHEDULE_THURSDAY = "WORK_SCHEDULE_THURSDAY";
    public static final String WORK_SCHEDULE_THURSDAY_TIP = "WORK_SCHEDULE_THURSDAY_TIP";
    public static final String WORK_SCHEDULE_FRIDAY = "WORK_SCHEDULE_FRIDAY";
    public static final String WORK_SCHEDULE_FRIDAY_TIP = "WORK_SCHEDULE_FRIDAY_TIP";
    public static final String WORK_SCHEDULE_SATURDAY = "WORK_SCHEDULE_SATURDAY";
    public static final String WORK_SCHEDULE_SATURDAY_TIP = "WORK_SCHEDULE_SATURDAY_TIP";
    public static final String WORK_SCHEDULE_SUNDAY = "WORK_SCHEDULE_SUNDAY";
    public static final String WORK_SCHEDULE_SUNDAY_TIP = "WORK_SCHEDULE_SUNDAY_TIP";
    /**
     * WORK_SCHEDULE_START_HOUR has no unqualified tip. It has seven qualified tips, for CTVM,
     * CTVO, DC, SOV, HELI, TECH and VENDOR, in that order.
     */
    public static final String WORK_SCHEDULE_START_HOUR = "WORK_SCHEDULE_START_HOUR";
    public static final String WORK_SCHEDULE_START_HOUR_CTVM_TIP = "WORK_SCHEDULE_START_HOUR_CTVM_TIP";
    public static final String WORK_SCHEDULE_START_HOUR_CTVO_TIP = "WORK_SCHEDULE_START_HOUR_CTVO_TIP";
    public static final String WORK_SCHEDULE_START_HOUR_DC_TIP = "WORK_SCHEDULE_START_HOUR_DC_TIP";
    public static final String WORK_SCHEDULE_START_HOUR_SOV_TIP = "WORK_SCHEDULE_START_HOUR_SOV_TIP";
    public static final String WORK_SCHEDULE_START_HOUR_HELI_TIP = "WORK_SCHEDULE_START_HOUR_HELI_TIP";
    public static final String WORK_SCHEDULE_START_HOUR_TECH_TIP = "WORK_SCHEDULE_START_HOUR_TECH_TIP";
    public static final String WORK_SCHEDULE_START_HOUR_VENDOR_TIP = "WORK_SCHEDULE_START_HOUR_VENDOR_TIP";
    /**
     * WORK_SCHEDULE_END_HOUR likewise lacks a plain tip and has four qualified ones, for CTVO,
     * SOV, TECH and VENDOR. Not every qualifier used for start hours has an end-hour counterpart,
     * for example CTVM, DC and HELI.
     */
    public static final String WORK_SCHEDULE_END_HOUR = "WORK_SCHEDULE_END_HOUR";
    public static final String WORK_SCHEDULE_END_HOUR_CTVO_TIP = "WORK_SCHEDULE_END_HOUR_CTVO_TIP";
    public static final String WORK_SCHEDULE_END_HOUR_SOV_TIP = "WORK_SCHEDULE_END_HOUR_SOV_TIP";
    public static final String WORK_SCHEDULE_END_HOUR_TECH_TIP = "WORK_SCHEDULE_END_HOUR_TECH_TIP";
    public static final String WORK_SCHEDULE_END_HOUR_VENDOR_TIP = "WORK_SCHEDULE_END_HOUR_VENDOR_TIP";
    /**
     * The end drop hour and start date keys return to the plain base/_TIP pattern. The start date
     * also has an _HOURS variant with its own tip.
     */
    public static final String WORK_SCHEDULE_END_DROP_HOUR = "WORK_SCHEDULE_END_DROP_HOUR";
    public static final String WORK_SCHEDULE_END_DROP_HOUR_TIP = "WORK_SCHEDULE_END_DROP_HOUR_TIP";
    public static final String WORK_SCHEDULE_START_DATE = "WORK_SCHEDULE_START_DATE";
    public static final String WORK_SCHEDULE_START_DATE_TIP = "WORK_SCHEDULE_START_DATE_TIP";
    public static final String WORK_SCHEDULE_START_DATE_HOURS = "WORK_SCHEDULE_START_DATE_HOURS";
    public static final String WORK_SCHEDULE_START_DATE_HOURS_TIP = "WORK_SCHEDULE_START_DATE_HOURS_TIP";
    /**
     * WORK_SCHEDULE_ROTATION_FREQUENCY and DAY_FIRST_ROTATION each form a triple of base, _TIP and
     * _UNIT. The rotation start-hours key after them has only a _TIP.
     */
    public static final String WORK_SCHEDULE_ROTATION_FREQUENCY = "WORK_SCHEDULE_ROTATION_FREQUENCY";
    public static final String WORK_SCHEDULE_ROTATION_FREQUENCY_TIP = "WORK_SCHEDULE_ROTATION_FREQUENCY_TIP";
    public static final String WORK_SCHEDULE_ROTATION_FREQUENCY_UNIT = "WORK_SCHEDULE_ROTATION_FREQUENCY_UNIT";
    public static final String DAY_FIRST_ROTATION = "DAY_FIRST_ROTATION";
    public static final String DAY_FIRST_ROTATION_TIP = "DAY_FIRST_ROTATION_TIP";
    public static final String DAY_FIRST_ROTATION_UNIT = "DAY_FIRST_ROTATION_UNIT";
    public static final String WORK_SCHEDULE_ROTATION_START_DATE_HOURS = "WORK_SCHEDULE_ROTATION_START_DATE_HOURS";
    public static final String WORK_SCHEDULE_ROTATION_START_DATE_HOURS_TIP = "WORK_SCHEDULE_ROTATION_START_DATE_HOURS_TIP";
    /**
     * Starts the HELI_ keys, which run to the minimum wind speed tip. The daylight and
     * break-needed keys are base/_TIP pairs.
     */
    public static final String HELI_DAYLIGHT_SENSIBLE = "HELI_DAYLIGHT_SENSIBLE";
    public static final String HELI_DAYLIGHT_SENSIBLE_TIP = "HELI_DAYLIGHT_SENSIBLE_TIP";
    public static final String HELI_SCHEDULE_BREAK_NEEDED = "HELI_SCHEDULE_BREAK_NEEDED";
    public static final String HELI_SCHEDULE_BREAK_NEEDED_TIP = "HELI_SCHEDULE_BREAK_NEEDED_TIP";
    /**
     * The break start, break duration, schedule start date and minimum backlog keys among these
     * lines have no _TIP partner. The summer and winter schedules and the minimum wave and wind
     * keys do have one.
     */
    public static final String HELI_SCHEDULE_BREAK_HOUR_START = "HELI_SCHEDULE_BREAK_HOUR_START";
    public static final String HELI_SCHEDULE_BREAK_DURATION = "HELI_SCHEDULE_BREAK_DURATION";
    public static final String HELI_SUMMER_SCHEDULE = "HELI_SUMMER_SCHEDULE";
    public static final String HELI_SUMMER_SCHEDULE_TIP = "HELI_SUMMER_SCHEDULE_TIP";
    public static final String HELI_WINTER_SCHEDULE = "HELI_WINTER_SCHEDULE";
    public static final String HELI_WINTER_SCHEDULE_TIP = "HELI_WINTER_SCHEDULE_TIP";
    public static final String HELI_SCHEDULE_START_DATE = "HELI_SCHEDULE_START_DATE";
    public static final String HELI_SCHEDULE_MINIMUM_BACKLOG = "HELI_SCHEDULE_MINIMUM_BACKLOG";
    public static final String HELI_SCHEDULE_MINIMUM_WAVE_HEIGHT = "HELI_SCHEDULE_MINIMUM_WAVE_HEIGHT";
    public static final String HELI_SCHEDULE_MINIMUM_WAVE_HEIGHT_TIP = "HELI_SCHEDULE_MINIMUM_WAVE_HEIGHT_TIP";
    public static final String HELI_SCHEDULE_MINIMUM_WIND_SPEED = "HELI_SCHEDULE_MINIMUM_WIND_SPEED";
    public static final String HELI_SCHEDULE_MINIMUM_WIND_SPEED_TIP = "HELI_SCHEDULE_MINIMUM_WIND_SPEED_TIP";
    /**
     * LOCATION stands alone, with no prefix and no partner.
     */
    public static final String LOCATION = "LOCATION";

    /**
     * The TECHNICIAN_SEASONAL and TECHNICIAN_START_SEASON keys are plain base/_TIP pairs.
     */
    public static final String TECHNICIAN_SEASONAL = "TECHNICIAN_SEASONAL";
    public static final String TECHNICIAN_SEASONAL_TIP = "TECHNICIAN_SEASONAL_TIP";
    public static final String TECHNICIAN_START_SEASON = "TECHNICIAN_START_SEASON";
    public static final String TECHNICIAN_START_SEASON_TIP = "TECHNICIAN_START_SEASON_TIP";

    /**
     * Starts the SPARE_ keys. The type and the initial, nominal and new-campaign stock keys are
     * base/_TIP pairs.
     */
    public static final String SPARE_TYPE = "SPARE_TYPE";
    public static final String SPARE_TYPE_TIP = "SPARE_TYPE_TIP";
    public static final String SPARE_INITIAL_STOCK = "SPARE_INITIAL_STOCK";
    public static final String SPARE_INITIAL_STOCK_TIP = "SPARE_INITIAL_STOCK_TIP";
    public static final String SPARE_NOMINAL_STOCK = "SPARE_NOMINAL_STOCK";
    public static final String SPARE_NOMINAL_STOCK_TIP = "SPARE_NOMINAL_STOCK_TIP";
    public static final String SPARE_NUMBER_NEW_CAMPAIGN = "SPARE_NUMBER_NEW_CAMPAIGN";
    public static final String SPARE_NUMBER_NEW_CAMPAIGN_TIP = "SPARE_NUMBER_NEW_CAMPAIGN_TIP";
    /**
     * SPARE_MOB_TIME_IN_PORT forms a triple of base, _TIP and _UNIT. The same triple appears for
     * SPARE_REQUEST_TIME and SPARE_SUPPLY_PERIOD_THETA below.
     */
    public static final String SPARE_MOB_TIME_IN_PORT = "SPARE_MOB_TIME_IN_PORT";
    public static final String SPARE_MOB_TIME_IN_PORT_TIP = "SPARE_MOB_TIME_IN_PORT_TIP";
    public static final String SPARE_MOB_TIME_IN_PORT_UNIT = "SPARE_MOB_TIME_IN_PORT_UNIT";
    /**
     * SPARE_SUPPLY_MODE has two variant keys, ONDEMAND and PERIODIC, but none of the three has a
     * _TIP. The two variants gain _TOOLTIP partners near the end of the class.
     */
    public static final String SPARE_SUPPLY_MODE = "SPARE_SUPPLY_MODE";
    public static final String SPARE_SUPPLY_MODE_ONDEMAND = "SPARE_SUPPLY_MODE_ONDEMAND";
    public static final String SPARE_SUPPLY_MODE_PERIODIC = "SPARE_SUPPLY_MODE_PERIODIC";
    /**
     * SPARE_MINIMAL_STOCK and SPARE_REQUEST_TIME have _TIP partners, and the request time also has
     * a _UNIT key.
     */
    public static final String SPARE_MINIMAL_STOCK = "SPARE_MINIMAL_STOCK";
    public static final String SPARE_MINIMAL_STOCK_TIP = "SPARE_MINIMAL_STOCK_TIP";
    public static final String SPARE_REQUEST_TIME = "SPARE_REQUEST_TIME";
    public static final String SPARE_REQUEST_TIME_TIP = "SPARE_REQUEST_TIME_TIP";
    public static final String SPARE_REQUEST_TIME_UNIT = "SPARE_REQUEST_TIME_UNIT";
    /**
     * SPARE_SUPPLY_PERIOD_TAU has only a _TIP, while its THETA sibling also has a _UNIT, so the
     * two period keys are not symmetric.
     */
    public static final String SPARE_SUPPLY_PERIOD_TAU = "SPARE_SUPPLY_PERIOD_TAU";
    public static final String SPARE_SUPPLY_PERIOD_TAU_TIP = "SPARE_SUPPLY_PERIOD_TAU_TIP";
    public static final String SPARE_SUPPLY_PERIOD_THETA = "SPARE_SUPPLY_PERIOD_THETA";
    public static final String SPARE_SUPPLY_PERIOD_THETA_TIP = "SPARE_SUPPLY_PERIOD_THETA_TIP";
    public static final String SPARE_SUPPLY_PERIOD_THETA_UNIT = "SPARE_SUPPLY_PERIOD_THETA_UNIT";

    /**
     * FM_PRIORITY has an _ENABLE variant and a _TIP partner. PM_PRIORITY_TIP is declared between
     * them without any PM_PRIORITY base key in this class.
     */
    public static final String FM_PRIORITY = "FM_PRIORITY";
    public static final String FM_PRIORITY_ENABLE = "FM_PRIORITY_ENABLE";
    public static final String PM_PRIORITY_TIP = "PM_PRIORITY_TIP";
    public static final String FM_PRIORITY_TIP = "FM_PRIORITY_TIP";
    /**
     * The detection delay, fail, degraded failure and degraded coefficient keys are base/_TIP
     * pairs. FM_DEGRADED_FAILURE_COEFF2 after them has no tip.
     */
    public static final String FM_DETECTION_DELAY = "FM_DETECTION_DELAY";
    public static final String FM_DETECTION_DELAY_TIP = "FM_DETECTION_DELAY_TIP";
    public static final String FM_FAIL_SB = "FM_FAIL_SB";
    public static final String FM_FAIL_SB_TIP = "FM_FAIL_SB_TIP";
    public static final String FM_DEGRADED_FAILURE = "FM_DEGRADED_FAILURE";
    public static final String FM_DEGRADED_FAILURE_TIP = "FM_DEGRADED_FAILURE_TIP";
    public static final String FM_DEGRADED_FAILURE_COEFF = "FM_DEGRADED_FAILURE_COEFF";
    public static final String FM_DEGRADED_FAILURE_COEFF_TIP = "FM_DEGRADED_FAILURE_COEFF_TIP";
    public static final String FM_DEGRADED_FAILURE_COEFF2 = "FM_DEGRADED_FAILURE_COEFF2";
    /**
     * Starts the FAILURELAW_ keys. The bare law key and its four variants, EXP, WBL, RATE_PROFILED
     * and RATE_CABLE, each have a _TIP.
     */
    public static final String FAILURELAW = "FAILURELAW";
    public static final String FAILURELAW_TIP = "FAILURELAW_TIP";
    public static final String FAILURELAW_EXP = "FAILURELAW_EXP";
    public static final String FAILURELAW_EXP_TIP = "FAILURELAW_EXP_TIP";
    public static final String FAILURELAW_WBL = "FAILURELAW_WBL";
    public static final String FAILURELAW_WBL_TIP = "FAILURELAW_WBL_TIP";
    public static final String FAILURELAW_RATE_PROFILED = "FAILURELAW_RATE_PROFILED";
    public static final String FAILURELAW_RATE_PROFILED_TIP = "FAILURELAW_RATE_PROFILED_TIP";
    public static final String FAILURELAW_RATE_CABLE = "FAILURELAW_RATE_CABLE";
    public static final String FAILURELAW_RATE_CABLE_TIP = "FAILURELAW_RATE_CABLE_TIP";
    /**
     * These two use the FAILURE_RATE_ prefix rather than FAILURELAW_, so they are not matched by a
     * FAILURELAW_ prefix search. Each has a _TIP.
     */
    public static final String FAILURE_RATE_YEAR = "FAILURE_RATE_YEAR";
    public static final String FAILURE_RATE_YEAR_TIP = "FAILURE_RATE_YEAR_TIP";
    public static final String FAILURE_RATE_RATE = "FAILURE_RATE_RATE";
    public static final String FAILURE_RATE_RATE_TIP = "FAILURE_RATE_RATE_TIP";
    /**
     * For FAILURELAW_LAMBDA the _UNIT key is declared before the _TIP key. Declaration order has
     * no effect on the values, which still equal their names.
     */
    public static final String FAILURELAW_LAMBDA = "FAILURELAW_LAMBDA";
    public static final String FAILURELAW_LAMBDA_UNIT = "FAILURELAW_LAMBDA_UNIT";
    public static final String FAILURELAW_LAMBDA_TIP = "FAILURELAW_LAMBDA_TIP";
    /**
     * FAILURELAW_BETA and FAILURELAW_RATE_PROFILED_TAB are base/_TIP pairs. FAILURELAW_METER_UNIT
     * has no base key called FAILURELAW_METER.
     */
    public static final String FAILURELAW_BETA = "FAILURELAW_BETA";
    public static final String FAILURELAW_BETA_TIP = "FAILURELAW_BETA_TIP";
    public static final String FAILURELAW_RATE_PROFILED_TAB = "FAILURELAW_RATE_PROFILED_TAB";
    public static final String FAILURELAW_RATE_PROFILED_TAB_TIP = "FAILURELAW_RATE_PROFILED_TAB_TIP";
    public static final String FAILURELAW_METER_UNIT = "FAILURELAW_METER_UNIT";
    /**
     * REPAIRLAW_MTTR forms a base/_TIP/_UNIT triple, and so do the periodicity and
     * reparation-duration keys that follow.
     */
    public static final String REPAIRLAW_MTTR = "REPAIRLAW_MTTR";
    public static final String REPAIRLAW_MTTR_TIP = "REPAIRLAW_MTTR_TIP";
    public static final String REPAIRLAW_MTTR_UNIT = "REPAIRLAW_MTTR_UNIT";
    /**
     * OPERATIONAL_STARTDATE and its tip are written without an underscore inside STARTDATE, unlike
     * the START_DATE keys elsewhere, so key names must be copied exactly.
     */
    public static final String OPERATIONAL_STARTDATE = "OPERATIONAL_STARTDATE";
    public static final String OPERATIONAL_STARTDATE_TIP = "OPERATIONAL_STARTDATE_TIP";
    public static final String PERIODICITY_MAINTENANCE = "PERIODICITY_MAINTENANCE";
    public static final String PERIODICITY_MAINTENANCE_TIP = "PERIODICITY_MAINTENANCE_TIP";
    public static final String PERIODICITY_MAINTENANCE_UNIT = "PERIODICITY_MAINTENANCE_UNIT";
    public static final String DURATION_REPARATION = "DURATION_REPARATION";
    public static final String DURATION_REPARATION_TIP = "DURATION_REPARATION_TIP";
    public static final String DURATION_REPARATION_UNIT = "DURATION_REPARATION_UNIT";
    /**
     * The three PM_ keys on these lines, impact, opportunist and restart night, are plain
     * base/_TIP pairs.
     */
    public static final String PM_IMPACT_PROD = "PM_IMPACT_PROD";
    public static final String PM_IMPACT_PROD_TIP = "PM_IMPACT_PROD_TIP";
    public static final String PM_OPPORTUNIST = "PM_OPPORTUNIST";
    public static final String PM_OPPORTUNIST_TIP = "PM_OPPORTUNIST_TIP";
    public static final String PM_RESTART_NIGHT = "PM_RESTART_NIGHT";
    public static final String PM_RESTART_NIGHT_TIP = "PM_RESTART_NIGHT_TIP";
    /**
     * MAX_WAVE_HEIGHT has three tips: a plain one, an _FM_TIP and a _VENDOR_TIP. Code choosing a
     * tip must pick among them.
     */
    public static final String MAX_WAVE_HEIGHT = "MAX_WAVE_HEIGHT";
    public static final String MAX_WAVE_HEIGHT_TIP = "MAX_WAVE_HEIGHT_TIP";
    public static final String MAX_WAVE_HEIGHT_FM_TIP = "MAX_WAVE_HEIGHT_FM_TIP";
    public static final String MAX_WAVE_HEIGHT_VENDOR_TIP = "MAX_WAVE_HEIGHT_VENDOR_TIP";
    /**
     * MAX_WIND_SPEED has a _TIP and a _UNIT. MAX_WIND_SPEED_SEA repeats the three-tip layout of
     * the wave height keys, and MAX_WIND_SPEED_HUB has only a plain tip.
     */
    public static final String MAX_WIND_SPEED = "MAX_WIND_SPEED";
    public static final String MAX_WIND_SPEED_TIP = "MAX_WIND_SPEED_TIP";
    public static final String MAX_WIND_SPEED_UNIT = "MAX_WIND_SPEED_UNIT";
    public static final String MAX_WIND_SPEED_SEA = "MAX_WIND_SPEED_SEA";
    public static final String MAX_WIND_SPEED_SEA_TIP = "MAX_WIND_SPEED_SEA_TIP";
    public static final String MAX_WIND_SPEED_SEA_FM_TIP = "MAX_WIND_SPEED_SEA_FM_TIP";
    public static final String MAX_WIND_SPEED_SEA_VENDOR_TIP = "MAX_WIND_SPEED_SEA_VENDOR_TIP";
    public static final String MAX_WIND_SPEED_HUB = "MAX_WIND_SPEED_HUB";
    public static final String MAX_WIND_SPEED_HUB_TIP = "MAX_WIND_SPEED_HUB_TIP";
    /**
     * MAX_SPEED_LIMIT_IN_FARM has only an SOV-qualified tip and no plain _TIP, while
     * MAX_SPEED_LIMIT_OUT_FARM has a plain _TIP.
     */
    public static final String MAX_SPEED_LIMIT_IN_FARM = "MAX_SPEED_LIMIT_IN_FARM";
    public static final String MAX_SPEED_LIMIT_IN_FARM_SOV_TIP = "MAX_SPEED_LIMIT_IN_FARM_SOV_TIP";
    public static final String MAX_SPEED_LIMIT_OUT_FARM = "MAX_SPEED_LIMIT_OUT_FARM";
    public static final String MAX_SPEED_LIMIT_OUT_FARM_TIP = "MAX_SPEED_LIMIT_OUT_FARM_TIP";

    /**
     * Starts the TASK_ keys. Each of the thirteen base keys up to the technician transfer time is
     * directly followed by its _TIP partner.
     */
    public static final String TASK_LEAD_TIME = "TASK_LEAD_TIME";
    public static final String TASK_LEAD_TIME_TIP = "TASK_LEAD_TIME_TIP";
    public static final String TASK_RESPONSE_TIME_LIMIT = "TASK_RESPONSE_TIME_LIMIT";
    public static final String TASK_RESPONSE_TIME_LIMIT_TIP = "TASK_RESPONSE_TIME_LIMIT_TIP";
    public static final String TASK_TIME_DEMOBILIZATION_IN_PORT = "TASK_TIME_DEMOBILIZATION_IN_PORT";
    public static final String TASK_TIME_DEMOBILIZATION_IN_PORT_TIP = "TASK_TIME_DEMOBILIZATION_IN_PORT_TIP";
    public static final String TASK_TIME_MOBILIZATION_IN_PORT = "TASK_TIME_MOBILIZATION_IN_PORT";
    public static final String TASK_TIME_MOBILIZATION_IN_PORT_TIP = "TASK_TIME_MOBILIZATION_IN_PORT_TIP";
    public static final String TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT = "TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT";
    public static final String TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT_TIP = "TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT_TIP";
    public static final String TASK_TIME_LAUNCHING_DAUGHTER_CRAFT = "TASK_TIME_LAUNCHING_DAUGHTER_CRAFT";
    public static final String TASK_TIME_LAUNCHING_DAUGHTER_CRAFT_TIP = "TASK_TIME_LAUNCHING_DAUGHTER_CRAFT_TIP";
    public static final String TASK_TIME_MINIMUM_WORKING_LENGTH = "TASK_TIME_MINIMUM_WORKING_LENGTH";
    public static final String TASK_TIME_MINIMUM_WORKING_LENGTH_TIP = "TASK_TIME_MINIMUM_WORKING_LENGTH_TIP";
    public static final String TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME = "TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME";
    public static final String TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME_TIP = "TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME_TIP";
    public static final String TASK_CONNECTION_TIME = "TASK_CONNECTION_TIME";
    public static final String TASK_CONNECTION_TIME_TIP = "TASK_CONNECTION_TIME_TIP";
    public static final String TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME = "TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME";
    public static final String TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME_TIP = "TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME_TIP";
    public static final String TASK_DECONNECTION_TIME = "TASK_DECONNECTION_TIME";
    public static final String TASK_DECONNECTION_TIME_TIP = "TASK_DECONNECTION_TIME_TIP";
    public static final String TASK_TIME_SPARE_TRANSFER = "TASK_TIME_SPARE_TRANSFER";
    public static final String TASK_TIME_SPARE_TRANSFER_TIP = "TASK_TIME_SPARE_TRANSFER_TIP";
    public static final String TASK_TIME_TECHNICIAN_TRANSFER = "TASK_TIME_TECHNICIAN_TRANSFER";
    public static final String TASK_TIME_TECHNICIAN_TRANSFER_TIP = "TASK_TIME_TECHNICIAN_TRANSFER_TIP";
    /**
     * NEEDED_RESOURCES is a pair. Among the NEEDED_VESSEL_ keys, the SOV key has no tip, while DC,
     * CTVO, CTVM and HELI each have one.
     */
    public static final String NEEDED_RESOURCES = "NEEDED_RESOURCES";
    public static final String NEEDED_RESOURCES_TIP = "NEEDED_RESOURCES_TIP";
    public static final String NEEDED_VESSEL_SOV = "NEEDED_VESSEL_SOV";
    public static final String NEEDED_VESSEL_DC = "NEEDED_VESSEL_DC";
    public static final String NEEDED_VESSEL_DC_TIP = "NEEDED_VESSEL_DC_TIP";
    public static final String NEEDED_VESSEL_CTVO = "NEEDED_VESSEL_CTVO";
    public static final String NEEDED_VESSEL_CTVO_TIP = "NEEDED_VESSEL_CTVO_TIP";
    public static final String NEEDED_VESSEL_CTVM = "NEEDED_VESSEL_CTVM";
    public static final String NEEDED_VESSEL_CTVM_TIP = "NEEDED_VESSEL_CTVM_TIP";
    public static final String NEEDED_VESSEL_HELI = "NEEDED_VESSEL_HELI";
    public static final String NEEDED_VESSEL_HELI_TIP = "NEEDED_VESSEL_HELI_TIP";
    /**
     * NEEDED_VENDORS has no _TIP partner.
     */
    public static final String NEEDED_VENDORS = "NEEDED_VENDORS";
    /**
     * NEEDREPAIRER and NEEDSPAREPART share one layout: a base key with a _TIP, an _ADD key, and
     * _TYPE and _QUANTITY keys that each have their own _TIP. There is no underscore after NEED in
     * either name.
     */
    public static final String NEEDREPAIRER = "NEEDREPAIRER";
    public static final String NEEDREPAIRER_TIP = "NEEDREPAIRER_TIP";
    public static final String NEEDREPAIRER_ADD = "NEEDREPAIRER_ADD";
    public static final String NEEDREPAIRER_TYPE = "NEEDREPAIRER_TYPE";
    public static final String NEEDREPAIRER_TYPE_TIP = "NEEDREPAIRER_TYPE_TIP";
    public static final String NEEDREPAIRER_QUANTITY = "NEEDREPAIRER_QUANTITY";
    public static final String NEEDREPAIRER_QUANTITY_TIP = "NEEDREPAIRER_QUANTITY_TIP";
    public static final String NEEDSPAREPART = "NEEDSPAREPART";
    public static final String NEEDSPAREPART_TIP = "NEEDSPAREPART_TIP";
    public static final String NEEDSPAREPART_ADD = "NEEDSPAREPART_ADD";
    public static final String NEEDSPAREPART_TYPE = "NEEDSPAREPART_TYPE";
    public static final String NEEDSPAREPART_TYPE_TIP = "NEEDSPAREPART_TYPE_TIP";
    public static final String NEEDSPAREPART_QUANTITY = "NEEDSPAREPART_QUANTITY";
    public static final String NEEDSPAREPART_QUANTITY_TIP = "NEEDSPAREPART_QUANTITY_TIP";

    /**
     * The five CAPACITY_ base keys on these lines are each followed by a _TIP.
     * CAPACITY_CAP_MAX_SPARE_I and CAPACITY_CAP_MAX_SPARE are separate keys that differ only by
     * the trailing _I.
     */
    public static final String CAPACITY_NB_SPARE_I_INITIAL = "CAPACITY_NB_SPARE_I_INITIAL";
    public static final String CAPACITY_NB_SPARE_I_INITIAL_TIP = "CAPACITY_NB_SPARE_I_INITIAL_TIP";
    public static final String CAPACITY_CAP_MAX_SPARE_I = "CAPACITY_CAP_MAX_SPARE_I";
    public static final String CAPACITY_CAP_MAX_SPARE_I_TIP = "CAPACITY_CAP_MAX_SPARE_I_TIP";
    public static final String CAPACITY_CAP_MAX_SPARE = "CAPACITY_CAP_MAX_SPARE";
    public static final String CAPACITY_CAP_MAX_SPARE_TIP = "CAPACITY_CAP_MAX_SPARE_TIP";
    public static final String CAPACITY_CAP_MAX_TECH = "CAPACITY_CAP_MAX_TECH";
    public static final String CAPACITY_CAP_MAX_TECH_TIP = "CAPACITY_CAP_MAX_TECH_TIP";
    public static final String CAPACITY_NB_TASK_MAX = "CAPACITY_NB_TASK_MAX";
    public static final String CAPACITY_NB_TASK_MAX_TIP = "CAPACITY_NB_TASK_MAX_TIP";

    /**
     * The DYNAPOSI_ keys are base/_TIP pairs. DYNAPOSI_SPEED_DP and DYNAPOSI_SPEED_DP_R are
     * distinct keys, each with its own tip.
     */
    public static final String DYNAPOSI_APPROACH_DISTANCE_DP = "DYNAPOSI_APPROACH_DISTANCE_DP";
    public static final String DYNAPOSI_APPROACH_DISTANCE_DP_TIP = "DYNAPOSI_APPROACH_DISTANCE_DP_TIP";
    public static final String DYNAPOSI_SPEED_DP = "DYNAPOSI_SPEED_DP";
    public static final String DYNAPOSI_SPEED_DP_TIP = "DYNAPOSI_SPEED_DP_TIP";
    public static final String DYNAPOSI_SPEED_DP_R = "DYNAPOSI_SPEED_DP_R";
    public static final String DYNAPOSI_SPEED_DP_R_TIP = "DYNAPOSI_SPEED_DP_R_TIP";
    public static final String DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION = "DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION";
    public static final String DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION_TIP = "DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION_TIP";

    /**
     * The four ENVIRONNEMENT_RIGHT_WHALE_ keys each have a _TIP. They are the tipped counterparts
     * of the MENU_NET_ keys declared near the top.
     */
    public static final String ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT = "ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT";
    public static final String ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT_TIP = "ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT_TIP";
    public static final String ENVIRONNEMENT_RIGHT_WHALE_END_SEASON = "ENVIRONNEMENT_RIGHT_WHALE_END_SEASON";
    public static final String ENVIRONNEMENT_RIGHT_WHALE_END_SEASON_TIP = "ENVIRONNEMENT_RIGHT_WHALE_END_SEASON_TIP";
    public static final String ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT = "ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT";
    public static final String ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT_TIP = "ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT_TIP";
    public static final String ENVIRONNEMENT_RIGHT_WHALE_START_SEASON = "ENVIRONNEMENT_RIGHT_WHALE_START_SEASON";
    public static final String ENVIRONNEMENT_RIGHT_WHALE_START_SEASON_TIP = "ENVIRONNEMENT_RIGHT_WHALE_START_SEASON_TIP";

    /**
     * Five short unprefixed keys. IAC, EXC and STATION also begin the *_NK_TIP keys above, but
     * those values are longer strings, so none of them collide.
     */
    public static final String ONSHORE = "ONSHORE";
    public static final String MIXED = "MIXED";
    public static final String IAC = "IAC";
    public static final String EXC = "EXC";
    public static final String STATION = "STATION";

    /**
     * PORT and six numbered TYPE keys, from TYPE1 to TYPE6. The digit is part of the name, and its
     * value is copied like any other character.
     */
    public static final String PORT = "PORT";
    public static final String TYPE1 = "TYPE1";
    public static final String TYPE2 = "TYPE2";
    public static final String TYPE3 = "TYPE3";
    public static final String TYPE4 = "TYPE4";
    public static final String TYPE5 = "TYPE5";
    public static final String TYPE6 = "TYPE6";
    public static final String MECANICIAN = "MECANICIAN";
    public static final String ELECTRICIAN = "ELECTRICIAN";
    public static final String DRONE = "DRONE";
    public static final String TESTER = "TESTER";
    /**
     * These plain category keys have no partners, except VENDORS, TECHNICIANSANDSPARES and
     * REMOTE_FAILURE, which each have a _TIP. TECHNICIANSANDSPARES is written as a single word.
     */
    public static final String TECHNICIANS = "TECHNICIANS";
    public static final String SPARES = "SPARES";
    public static final String CAPACITY = "CAPACITY";
    public static final String VENDORS = "VENDORS";
    public static final String VENDORS_TIP = "VENDORS_TIP";
    public static final String TECHNICIANSANDSPARES = "TECHNICIANSANDSPARES";
    public static final String TECHNICIANSANDSPARES_TIP = "TECHNICIANSANDSPARES_TIP";
    public static final String REMOTE_FAILURE = "REMOTE_FAILURE";
    public static final String REMOTE_FAILURE_TIP = "REMOTE_FAILURE_TIP";
    /**
     * Seven unprefixed section keys, from CAMPAIGN to VESSELS_NEEDED. COMPONENTS_ATTACHED,
     * WEATHER_CONDITIONS, SPEED_LIMIT, RESOURCES_NEEDED and VESSELS_NEEDED receive _TOOLTIP
     * partners later, but CAMPAIGN, GENERAL, FUEL_CONSUMPTION and TASK_DURATION do not.
     */
    public static final String CAMPAIGN = "CAMPAIGN";
    public static final String COMPONENTS_ATTACHED = "COMPONENTS_ATTACHED";
    public static final String GENERAL = "GENERAL";
    public static final String WEATHER_CONDITIONS = "WEATHER_CONDITIONS";
    public static final String SPEED_LIMIT = "SPEED_LIMIT";
    public static final String FUEL_CONSUMPTION = "FUEL_CONSUMPTION";
    public static final String TASK_DURATION = "TASK_DURATION";
    public static final String RESOURCES_NEEDED = "RESOURCES_NEEDED";
    public static final String VESSELS_NEEDED = "VESSELS_NEEDED";

    /**
     * The twenty-six IMPORT_XLS_ keys on these lines end at the power curve key. The four lines
     * after them, GLOBAL_ERROR, NAME_ERROR, TITLE and FILE, share the prefix but are not entity
     * keys.
     */
    public static final String IMPORT_XLS_WTG = "IMPORT_XLS_WTG";
    public static final String IMPORT_XLS_WTG_TEMPLATE = "IMPORT_XLS_WTG_TEMPLATE";
    public static final String IMPORT_XLS_ONSS_TEMPLATE = "IMPORT_XLS_ONSS_TEMPLATE";
    public static final String IMPORT_XLS_OFSS_TEMPLATE = "IMPORT_XLS_OFSS_TEMPLATE";
    public static final String IMPORT_XLS_IAC_TEMPLATE = "IMPORT_XLS_IAC_TEMPLATE";
    public static final String IMPORT_XLS_EXC_TEMPLATE = "IMPORT_XLS_EXC_TEMPLATE";
    public static final String IMPORT_XLS_FM = "IMPORT_XLS_FM";
    public static final String IMPORT_XLS_PM = "IMPORT_XLS_PM";
    public static final String IMPORT_XLS_ONSS = "IMPORT_XLS_ONSS";
    public static final String IMPORT_XLS_OFSS = "IMPORT_XLS_OFSS";
    public static final String IMPORT_XLS_IAC = "IMPORT_XLS_IAC";
    public static final String IMPORT_XLS_EXC = "IMPORT_XLS_EXC";
    public static final String IMPORT_XLS_FARM = "IMPORT_XLS_FARM";
    public static final String IMPORT_XLS_SUBSTRUCTURE = "IMPORT_XLS_SUBSTRUCTURE";
    public static final String IMPORT_XLS_CTV_MIXED = "IMPORT_XLS_CTV_MIXED";
    public static final String IMPORT_XLS_CTV_ONSHORE = "IMPORT_XLS_CTV_ONSHORE";
    public static final String IMPORT_XLS_DC = "IMPORT_XLS_DC";
    public static final String IMPORT_XLS_SOV = "IMPORT_XLS_SOV";
    public static final String IMPORT_XLS_HELICOPTER = "IMPORT_XLS_HELICOPTER";
    public static final String IMPORT_XLS_TECHNICIAN = "IMPORT_XLS_TECHNICIAN";
    public static final String IMPORT_XLS_VENDOR = "IMPORT_XLS_VENDOR";
    public static final String IMPORT_XLS_SPARE_PART = "IMPORT_XLS_SPARE_PART";
    public static final String IMPORT_XLS_SPARE_PART_TYPE = "IMPORT_XLS_SPARE_PART_TYPE";
    public static final String IMPORT_XLS_TECHNICIAN_TYPE = "IMPORT_XLS_TECHNICIAN_TYPE";
    public static final String IMPORT_XLS_WEATHER_PROFILE = "IMPORT_XLS_WEATHER_PROFILE";
    public static final String IMPORT_XLS_POWER_CURVE = "IMPORT_XLS_POWER_CURVE";
    public static final String IMPORT_XLS_GLOBAL_ERROR = "IMPORT_XLS_GLOBAL_ERROR";
    public static final String IMPORT_XLS_NAME_ERROR = "IMPORT_XLS_NAME_ERROR";
    public static final String IMPORT_XLS_TITLE = "IMPORT_XLS_TITLE";
    public static final String IMPORT_XLS_FILE = "IMPORT_XLS_FILE";

    /**
     * These three error keys use the IMPORT_ prefix without XLS_, so a search for IMPORT_XLS_ does
     * not find them.
     */
    public static final String IMPORT_REQUIRED_PROP_ERROR = "IMPORT_REQUIRED_PROP_ERROR";
    public static final String IMPORT_UNCASTABLE_PROP_VALUE_ERROR = "IMPORT_UNCASTABLE_PROP_VALUE_ERROR";
    public static final String IMPORT_UNIQUE_COMPONENT_ERROR = "IMPORT_UNIQUE_COMPONENT_ERROR";

    /**
     * Three GLOBAL_ keys with no partners. The name key exists only as a _TIP, with no GLOBAL_NAME
     * base key.
     */
    public static final String GLOBAL_NAME_TIP = "GLOBAL_NAME_TIP";
    public static final String GLOBAL_COORDINATE_PICKER = "GLOBAL_COORDINATE_PICKER";
    public static final String GLOBAL_LINK_PICKER = "GLOBAL_LINK_PICKER";

    /**
     * Four speed unit keys. Each has a _SYMBOL partner, declared later in the same order.
     */
    public static final String GLOBAL_METERSPERSECOND = "GLOBAL_METERSPERSECOND";
    public static final String GLOBAL_KILOMETERSPERHOUR = "GLOBAL_KILOMETERSPERHOUR";
    public static final String GLOBAL_MILESPERHOUR = "GLOBAL_MILESPERHOUR";
    public static final String GLOBAL_KNOTS = "GLOBAL_KNOTS";

    /**
     * Seven length unit keys, with DECIMETER listed before CENTIMETER. Their _SYMBOL partners
     * below follow the same order, so the two lists line up index by index.
     */
    public static final String GLOBAL_MILLIMETER = "GLOBAL_MILLIMETER";
    public static final String GLOBAL_DECIMETER = "GLOBAL_DECIMETER";
    public static final String GLOBAL_CENTIMETER = "GLOBAL_CENTIMETER";
    public static final String GLOBAL_METER = "GLOBAL_METER";
    public static final String GLOBAL_KILOMETER = "GLOBAL_KILOMETER";
    public static final String GLOBAL_STATUTEMILE = "GLOBAL_STATUTEMILE";
    public static final String GLOBAL_NAUTICALMILE = "GLOBAL_NAUTICALMILE";

    /**
     * Two consumption unit keys, whose _SYMBOL partners follow the length symbols.
     */
    public static final String GLOBAL_LITERPERHOUR = "GLOBAL_LITERPERHOUR";
    public static final String GLOBAL_LITERPERKNOTS = "GLOBAL_LITERPERKNOTS";

    /**
     * The symbol keys for the four speed units, in the same order as their names above.
     */
    public static final String GLOBAL_METERSPERSECOND_SYMBOL = "GLOBAL_METERSPERSECOND_SYMBOL";
    public static final String GLOBAL_KILOMETERSPERHOUR_SYMBOL = "GLOBAL_KILOMETERSPERHOUR_SYMBOL";
    public static final String GLOBAL_MILESPERHOUR_SYMBOL = "GLOBAL_MILESPERHOUR_SYMBOL";
    public static final String GLOBAL_KNOTS_SYMBOL = "GLOBAL_KNOTS_SYMBOL";

    /**
     * The symbol keys for the seven length units, in the same order as their names above.
     */
    public static final String GLOBAL_MILLIMETER_SYMBOL = "GLOBAL_MILLIMETER_SYMBOL";
    public static final String GLOBAL_DECIMETER_SYMBOL = "GLOBAL_DECIMETER_SYMBOL";
    public static final String GLOBAL_CENTIMETER_SYMBOL = "GLOBAL_CENTIMETER_SYMBOL";
    public static final String GLOBAL_METER_SYMBOL = "GLOBAL_METER_SYMBOL";
    public static final String GLOBAL_KILOMETER_SYMBOL = "GLOBAL_KILOMETER_SYMBOL";
    public static final String GLOBAL_STATUTEMILE_SYMBOL = "GLOBAL_STATUTEMILE_SYMBOL";
    public static final String GLOBAL_NAUTICALMILE_SYMBOL = "GLOBAL_NAUTICALMILE_SYMBOL";

    /**
     * The symbol keys for the two consumption units.
     */
    public static final String GLOBAL_LITERPERHOUR_SYMBOL = "GLOBAL_LITERPERHOUR_SYMBOL";
    public static final String GLOBAL_LITERPERKNOTS_SYMBOL = "GLOBAL_LITERPERKNOTS_SYMBOL";

    /**
     * Six power magnitudes, from WATT to PETAWATT, each declared directly beside its _SYMBOL
     * partner rather than in a separate list, which gives twelve constants.
     */
    public static final String GLOBAL_WATT = "GLOBAL_WATT";
    public static final String GLOBAL_WATT_SYMBOL = "GLOBAL_WATT_SYMBOL";

    public static final String GLOBAL_KILOWATT = "GLOBAL_KILOWATT";
    public static final String GLOBAL_KILOWATT_SYMBOL = "GLOBAL_KILOWATT_SYMBOL";

    public static final String GLOBAL_MEGAWATT = "GLOBAL_MEGAWATT";
    public static final String GLOBAL_MEGAWATT_SYMBOL = "GLOBAL_MEGAWATT_SYMBOL";

    public static final String GLOBAL_GIGAWATT = "GLOBAL_GIGAWATT";
    public static final String GLOBAL_GIGAWATT_SYMBOL = "GLOBAL_GIGAWATT_SYMBOL";

    public static final String GLOBAL_TERAWATT = "GLOBAL_TERAWATT";
    public static final String GLOBAL_TERAWATT_SYMBOL = "GLOBAL_TERAWATT_SYMBOL";

    public static final String GLOBAL_PETAWATT = "GLOBAL_PETAWATT";
    public static final String GLOBAL_PETAWATT_SYMBOL = "GLOBAL_PETAWATT_SYMBOL";

    /**
     * The same six magnitudes with an _H suffix, each again beside its _SYMBOL. With the block
     * above, this makes twenty-four energy and power constants.
     */
    public static final String GLOBAL_WATT_H = "GLOBAL_WATT_H";
    public static final String GLOBAL_WATT_H_SYMBOL = "GLOBAL_WATT_H_SYMBOL";

    public static final String GLOBAL_KILOWATT_H = "GLOBAL_KILOWATT_H";
    public static final String GLOBAL_KILOWATT_H_SYMBOL = "GLOBAL_KILOWATT_H_SYMBOL";

    public static final String GLOBAL_MEGAWATT_H = "GLOBAL_MEGAWATT_H";
    public static final String GLOBAL_MEGAWATT_H_SYMBOL = "GLOBAL_MEGAWATT_H_SYMBOL";

    public static final String GLOBAL_GIGAWATT_H = "GLOBAL_GIGAWATT_H";
    public static final String GLOBAL_GIGAWATT_H_SYMBOL = "GLOBAL_GIGAWATT_H_SYMBOL";

    public static final String GLOBAL_TERAWATT_H = "GLOBAL_TERAWATT_H";
    public static final String GLOBAL_TERAWATT_H_SYMBOL = "GLOBAL_TERAWATT_H_SYMBOL";

    public static final String GLOBAL_PETAWATT_H = "GLOBAL_PETAWATT_H";
    public static final String GLOBAL_PETAWATT_H_SYMBOL = "GLOBAL_PETAWATT_H_SYMBOL";

    /**
     * The three VENDOR_ base keys, for task count, mobilization and demobilization, each have a
     * _TIP.
     */
    public static final String VENDOR_NBTASKS = "VENDOR_NBTASKS";
    public static final String VENDOR_NBTASKS_TIP = "VENDOR_NBTASKS_TIP";
    public static final String VENDOR_MOBILIZATION_TIME = "VENDOR_MOBILIZATION_TIME";
    public static final String VENDOR_MOBILIZATION_TIME_TIP = "VENDOR_MOBILIZATION_TIME_TIP";
    public static final String VENDOR_DEMOBILIZATION_TIME = "VENDOR_DEMOBILIZATION_TIME";
    public static final String VENDOR_DEMOBILIZATION_TIME_TIP = "VENDOR_DEMOBILIZATION_TIME_TIP";

    /**
     * WEATHER_PROFILE and WEATHER_PROFILE_DATE have tips, while the wave height, the two wind keys
     * and the daylight key do not. The 10 and 100 are simply part of the names.
     */
    public static final String WEATHER_PROFILE = "WEATHER_PROFILE";
    public static final String WEATHER_PROFILE_TIP = "WEATHER_PROFILE_TIP";
    public static final String WEATHER_PROFILE_DATE = "WEATHER_PROFILE_DATE";
    public static final String WEATHER_PROFILE_DATE_TIP = "WEATHER_PROFILE_DATE_TIP";
    public static final String WEATHER_PROFILE_WAVE_HEIGHT = "WEATHER_PROFILE_WAVE_HEIGHT";
    public static final String WEATHER_PROFILE_WIND_SPEED_10 = "WEATHER_PROFILE_WIND_SPEED_10";
    public static final String WEATHER_PROFILE_WIND_SPEED_100 = "WEATHER_PROFILE_WIND_SPEED_100";
    public static final String WEATHER_PROFILE_DAYLIGHT = "WEATHER_PROFILE_DAYLIGHT";

    /**
     * Two POWER_CURVE_ keys, with no partners.
     */
    public static final String POWER_CURVE_WIND_SPEED = "POWER_CURVE_WIND_SPEED";
    public static final String POWER_CURVE_POWER = "POWER_CURVE_POWER";

    /**
     * The 116 in these two names is part of the text and has no numeric role. The DESC key repeats
     * the tab key with OPTION_DESC_ in place of OPTION_.
     */
    public static final String OPTION_TAB_116_PROTOTYPES = "OPTION_TAB_116_PROTOTYPES";
    public static final String OPTION_DESC_TAB_116_PROTOTYPES = "OPTION_DESC_TAB_116_PROTOTYPES";
    /**
     * OPTION_EPSILON's partner ends in _TOOLTIP, not _TIP.
     */
    public static final String OPTION_EPSILON = "OPTION_EPSILON";
    public static final String OPTION_EPSILON_TOOLTIP = "OPTION_EPSILON_TOOLTIP";
    /**
     * OPTION_PATH_PYTHON's _TOOLTIP partner is declared after the blank line, among the other
     * OPTION_PATH_PYTHON_ variants, and not directly below it.
     */
    public static final String OPTION_PATH_PYTHON = "OPTION_PATH_PYTHON";

    /**
     * Four more OPTION_PATH_PYTHON_ variants surround the tooltip. Only the tooltip is a partner;
     * the INSTALLER, PY, INPUT and OUTPUT keys have none.
     */
    public static final String OPTION_PATH_PYTHON_INSTALLER = "OPTION_PATH_PYTHON_INSTALLER";
    public static final String OPTION_PATH_PYTHON_TOOLTIP = "OPTION_PATH_PYTHON_TOOLTIP";
    public static final String OPTION_PATH_PYTHON_PY = "OPTION_PATH_PYTHON_PY";
    public static final String OPTION_PATH_PYTHON_INPUT = "OPTION_PATH_PYTHON_INPUT";
    public static final String OPTION_PATH_PYTHON_OUTPUT = "OPTION_PATH_PYTHON_OUTPUT";

    /**
     * Three OPTION_EXPORT_ keys, with no partners.
     */
    public static final String OPTION_EXPORT_DEBUG_PROTO = "OPTION_EXPORT_DEBUG_PROTO";
    public static final String OPTION_EXPORT_OPTIM_WEATHER_PROFILES = "OPTION_EXPORT_OPTIM_WEATHER_PROFILES";
    public static final String OPTION_EXPORT_WORD_RESULTS = "OPTION_EXPORT_WORD_RESULTS";

    /**
     * OBSERVATION_PERIOD and four COMPUTE_ keys. Of these, only COMPUTE_NB_HIST gains a _TOOLTIP,
     * much further down.
     */
    public static final String OBSERVATION_PERIOD = "OBSERVATION_PERIOD";
    public static final String COMPUTE_START_DATE = "COMPUTE_START_DATE";
    public static final String COMPUTE_END_DATE = "COMPUTE_END_DATE";
    public static final String COMPUTE_TIME = "COMPUTE_TIME";
    public static final String COMPUTE_NB_HIST = "COMPUTE_NB_HIST";

    /**
     * Six RESULT_ keys, with no partners. The RESULT_TAB_ and RESULT_PBA_ families below are
     * separate runs with longer prefixes.
     */
    public static final String RESULT_PRODUCTION = "RESULT_PRODUCTION";
    public static final String RESULT_LOST_PRODUCTION = "RESULT_LOST_PRODUCTION";
    public static final String RESULT_COMPLETION_OF_TASKS = "RESULT_COMPLETION_OF_TASKS";
    public static final String RESULT_MAINTENANCE_INTERVENTIONS = "RESULT_MAINTENANCE_INTERVENTIONS";
    public static final String RESULT_VESSELS = "RESULT_VESSELS";
    public static final String RESULT_VENDORS = "RESULT_VENDORS";

    /**
     * Four backlog graph titles, in PM then FM order, each with a _MONTH_ variant, followed by
     * seven _LEGEND keys. None of these has a tip.
     */
    public static final String PM_BACKLOG_TITLE_GRAPH = "PM_BACKLOG_TITLE_GRAPH";
    public static final String PM_BACKLOG_MONTH_TITLE_GRAPH = "PM_BACKLOG_MONTH_TITLE_GRAPH";
    public static final String FM_BACKLOG_TITLE_GRAPH = "FM_BACKLOG_TITLE_GRAPH";
    public static final String FM_BACKLOG_MONTH_TITLE_GRAPH = "FM_BACKLOG_MONTH_TITLE_GRAPH";
    public static final String AVG_LEGEND = "AVG_LEGEND";
    public static final String HS_LEGEND = "HS_LEGEND";
    public static final String AV_LEGEND = "AV_LEGEND";
    public static final String PROD_EFFECTIVE_LEGEND = "PROD_EFFECTIVE_LEGEND";
    public static final String PROD_EXCEPTED_LEGEND = "PROD_EXCEPTED_LEGEND";
    public static final String HS_AXIS_LEGEND = "HS_AXIS_LEGEND";
    public static final String AV_AXIS_LEGEND = "AV_AXIS_LEGEND";

    /**
     * Six graph title keys and OTHER_CAT_GRAPH, none with partners.
     */
    public static final String ALL_MIXED_CONTRIB_TITLE_GRAPH = "ALL_MIXED_CONTRIB_TITLE_GRAPH";
    public static final String LOCAL_FM_LOSS_CONTRIB_TITLE_GRAPH = "LOCAL_FM_LOSS_CONTRIB_TITLE_GRAPH";
    public static final String VESSEL_LAUNCH_TITLE_GRAPH = "VESSEL_LAUNCH_TITLE_GRAPH";
    public static final String LOCAL_VESSEL_TIME_TITLE_GRAPH = "LOCAL_VESSEL_TIME_TITLE_GRAPH";
    public static final String VESSEL_INTERVENTION_TITLE_GRAPH = "VESSEL_INTERVENTION_TITLE_GRAPH";
    public static final String VESSEL_INTERVENTION_MONTH_TITLE_GRAPH = "VESSEL_INTERVENTION_MONTH_TITLE_GRAPH";
    public static final String OTHER_CAT_GRAPH = "OTHER_CAT_GRAPH";

    /**
     * Six VAR_TYPE_ keys. VAR_TYPE_BACKLOG and VAR_TYPE_BACKLOG_CM are distinct values.
     */
    public static final String VAR_TYPE_CONTRIB = "VAR_TYPE_CONTRIB";
    public static final String VAR_TYPE_DOWNTIME = "VAR_TYPE_DOWNTIME";
    public static final String VAR_TYPE_LOSS = "VAR_TYPE_LOSS";
    public static final String VAR_TYPE_NB = "VAR_TYPE_NB";
    public static final String VAR_TYPE_BACKLOG = "VAR_TYPE_BACKLOG";
    public static final String VAR_TYPE_BACKLOG_CM = "VAR_TYPE_BACKLOG_CM";

    /**
     * Eight LINK_POINT_ keys, with no partners.
     */
    public static final String LINK_POINT_DISPO = "LINK_POINT_DISPO";
    public static final String LINK_POINT_DOWNTIME = "LINK_POINT_DOWNTIME";
    public static final String LINK_POINT_EFFECTIVE = "LINK_POINT_EFFECTIVE";
    public static final String LINK_POINT_EXPECTED = "LINK_POINT_EXPECTED";
    public static final String LINK_POINT_LOSS = "LINK_POINT_LOSS";
    public static final String LINK_POINT_POTENTIAL = "LINK_POINT_POTENTIAL";
    public static final String LINK_POINT_CURTAILED = "LINK_POINT_CURTAILED";
    public static final String LINK_POINT_COMPENSATED = "LINK_POINT_COMPENSATED";

    /**
     * Six CONTRIB_ keys. Each has a _TIP declared later in the same order, so the two lists line
     * up one to one.
     */
    public static final String CONTRIB_FM_KEY = "CONTRIB_FM_KEY";
    public static final String CONTRIB_PM_KEY = "CONTRIB_PM_KEY";
    public static final String CONTRIB_REP_KEY = "CONTRIB_REP_KEY";
    public static final String CONTRIB_START_UP_KEY = "CONTRIB_START_UP_KEY";
    public static final String CONTRIB_WEATHER_KEY = "CONTRIB_WEATHER_KEY";
    public static final String CONTRIB_RAMP_UP_KEY = "CONTRIB_RAMP_UP_KEY";

    /**
     * Thirteen VESSEL_ state keys run from here to the refueling key. Every one of them has a _TIP
     * in the later tip block, but that block lists them in a different order.
     */
    public static final String VESSEL_DP_APPROACH_KEY = "VESSEL_DP_APPROACH_KEY";
    public static final String VESSEL_DP_ACTIVATION_KEY = "VESSEL_DP_ACTIVATION_KEY";
    public static final String VESSEL_IDLE_CONNECTED_KEY = "VESSEL_IDLE_CONNECTED_KEY";
    public static final String VESSEL_IDLE_DAY_NO_TASK_KEY = "VESSEL_IDLE_DAY_NO_TASK_KEY";
    public static final String VESSEL_IDLE_DAY_TASK_KEY = "VESSEL_IDLE_DAY_TASK_KEY";
    public static final String VESSEL_IDLE_NIGHT_KEY = "VESSEL_IDLE_NIGHT_KEY";

    public static final String VESSEL_TRANSIT_IN_FARM_KEY = "VESSEL_TRANSIT_IN_FARM_KEY";
    public static final String VESSEL_TRANSIT_OUT_FARM_KEY = "VESSEL_TRANSIT_OUT_FARM_KEY";
    public static final String VESSEL_OUT_OF_CAMPAIGN_KEY = "VESSEL_OUT_OF_CAMPAIGN_KEY";
    public static final String VESSEL_STAND_BY_PORT_KEY = "VESSEL_STAND_BY_PORT_KEY";
    public static final String VESSEL_TRANSFER_DV_MV_KEY = "VESSEL_TRANSFER_DV_MV_KEY";
    public static final String VESSEL_ONBOARD_KEY = "VESSEL_ONBOARD_KEY";
    public static final String VESSEL_REFUELING_KEY = "VESSEL_REFUELING_KEY";

    /**
     * Two VESSEL_NB_ keys, whose tips come after the vessel state tips.
     */
    public static final String VESSEL_NB_LAUNCH = "VESSEL_NB_LAUNCH";
    public static final String VESSEL_NB_INTERVENTION = "VESSEL_NB_INTERVENTION";

    /**
     * Two VENDOR_NB_ keys, whose tips close the tip block.
     */
    public static final String VENDOR_NB_DAYS = "VENDOR_NB_DAYS";
    public static final String VENDOR_NB_MOBILIZATION = "VENDOR_NB_MOBILIZATION";

    /**
     * The _TIP partners of the six CONTRIB_ keys, in their original order.
     */
    public static final String CONTRIB_FM_KEY_TIP = "CONTRIB_FM_KEY_TIP";
    public static final String CONTRIB_PM_KEY_TIP = "CONTRIB_PM_KEY_TIP";
    public static final String CONTRIB_REP_KEY_TIP = "CONTRIB_REP_KEY_TIP";
    public static final String CONTRIB_START_UP_KEY_TIP = "CONTRIB_START_UP_KEY_TIP";
    public static final String CONTRIB_WEATHER_KEY_TIP = "CONTRIB_WEATHER_KEY_TIP";
    public static final String CONTRIB_RAMP_UP_KEY_TIP = "CONTRIB_RAMP_UP_KEY_TIP";

    /**
     * Fifteen VESSEL_ tips run from here to the refueling tip, two more than there are state keys.
     * VESSEL_IDLE_KEY_TIP and VESSEL_MOBILIZED_KEY_TIP have no VESSEL_IDLE_KEY or
     * VESSEL_MOBILIZED_KEY base in this class.
     */
    public static final String VESSEL_DP_APPROACH_KEY_TIP = "VESSEL_DP_APPROACH_KEY_TIP";
    public static final String VESSEL_IDLE_KEY_TIP = "VESSEL_IDLE_KEY_TIP";
    public static final String VESSEL_IDLE_CONNECTED_KEY_TIP = "VESSEL_IDLE_CONNECTED_KEY_TIP";
    public static final String VESSEL_IDLE_DAY_NO_TASK_KEY_TIP = "VESSEL_IDLE_DAY_NO_TASK_KEY_TIP";
    public static final String VESSEL_IDLE_DAY_TASK_KEY_TIP = "VESSEL_IDLE_DAY_TASK_KEY_TIP";
    public static final String VESSEL_IDLE_NIGHT_KEY_TIP = "VESSEL_IDLE_NIGHT_KEY_TIP";

    public static final String VESSEL_TRANSIT_IN_FARM_KEY_TIP = "VESSEL_TRANSIT_IN_FARM_KEY_TIP";
    public static final String VESSEL_TRANSIT_OUT_FARM_KEY_TIP = "VESSEL_TRANSIT_OUT_FARM_KEY_TIP";
    public static final String VESSEL_OUT_OF_CAMPAIGN_KEY_TIP = "VESSEL_OUT_OF_CAMPAIGN_KEY_TIP";
    public static final String VESSEL_STAND_BY_PORT_KEY_TIP = "VESSEL_STAND_BY_PORT_KEY_TIP";
    public static final String VESSEL_TRANSFER_DV_MV_KEY_TIP = "VESSEL_TRANSFER_DV_MV_KEY_TIP";
    public static final String VESSEL_ONBOARD_KEY_TIP = "VESSEL_ONBOARD_KEY_TIP";
    public static final String VESSEL_MOBILIZED_KEY_TIP = "VESSEL_MOBILIZED_KEY_TIP";

    /**
     * The DP activation and refueling tips are declared after the other vessel tips, although
     * their base keys sit among the first and last state keys.
     */
    public static final String VESSEL_DP_ACTIVATION_KEY_TIP = "VESSEL_DP_ACTIVATION_KEY_TIP";
    public static final String VESSEL_REFUELING_KEY_TIP = "VESSEL_REFUELING_KEY_TIP";

    public static final String VESSEL_NB_LAUNCH_TIP = "VESSEL_NB_LAUNCH_TIP";
    public static final String VESSEL_NB_INTERVENTION_TIP = "VESSEL_NB_INTERVENTION_TIP";

    public static final String VENDOR_NB_DAYS_TIP = "VENDOR_NB_DAYS_TIP";
    public static final String VENDOR_NB_MOBILIZATION_TIP = "VENDOR_NB_MOBILIZATION_TIP";

    /**
     * Seven DLG_CASEANALYSIS_COLUMN_ keys. Each value ends in _KEY, and that ending is part of the
     * string.
     */
    public static final String DLG_CASEANALYSIS_COLUMN_FARM_KEY = "DLG_CASEANALYSIS_COLUMN_FARM_KEY";
    public static final String DLG_CASEANALYSIS_COLUMN_FAMILY_KEY = "DLG_CASEANALYSIS_COLUMN_FAMILY_KEY";
    public static final String DLG_CASEANALYSIS_COLUMN_TEMPLATE_KEY = "DLG_CASEANALYSIS_COLUMN_TEMPLATE_KEY";
    public static final String DLG_CASEANALYSIS_COLUMN_COMPONENT_KEY = "DLG_CASEANALYSIS_COLUMN_COMPONENT_KEY";
    public static final String DLG_CASEANALYSIS_COLUMN_TYPE_KEY = "DLG_CASEANALYSIS_COLUMN_TYPE_KEY";
    public static final String DLG_CASEANALYSIS_COLUMN_SOURCE_TYPE_KEY = "DLG_CASEANALYSIS_COLUMN_SOURCE_TYPE_KEY";
    public static final String DLG_CASEANALYSIS_COLUMN_FLEX_NAME_KEY = "DLG_CASEANALYSIS_COLUMN_FLEX_NAME_KEY";

    /**
     * COMPUTE_ action and mode keys. The two status variants of the HPC config are OK and KO, and
     * only the KO one has a _TIP.
     */
    public static final String COMPUTE_ACTION = "COMPUTE_ACTION";
    public static final String COMPUTE_MODE = "COMPUTE_MODE";
    public static final String COMPUTE_MODE_LOCAL = "COMPUTE_MODE_LOCAL";
    public static final String COMPUTE_MODE_HPC = "COMPUTE_MODE_HPC";
    public static final String COMPUTE_MODE_CONFIG = "COMPUTE_MODE_CONFIG";
    public static final String COMPUTE_MODE_CONFIG_LOCAL_CPU = "COMPUTE_MODE_CONFIG_LOCAL_CPU";
    public static final String COMPUTE_MODE_CONFIG_HPC_STATUS_OK = "COMPUTE_MODE_CONFIG_HPC_STATUS_OK";
    public static final String COMPUTE_MODE_CONFIG_HPC_STATUS_KO = "COMPUTE_MODE_CONFIG_HPC_STATUS_KO";
    public static final String COMPUTE_MODE_CONFIG_HPC_STATUS_KO_TIP = "COMPUTE_MODE_CONFIG_HPC_STATUS_KO_TIP";
    public static final String COMPUTE_MODE_CONFIG_LOCAL_ESTIMATED_TIME = "COMPUTE_MODE_CONFIG_LOCAL_ESTIMATED_TIME";
    public static final String COMPUTE_MODE_CONFIG_TITLE = "COMPUTE_MODE_CONFIG_TITLE";
    /**
     * Five RESULT_PBA_ keys, with no partners. RESULT_PBA_MONTH and RESULT_PBA_MONTH_YEAR are
     * distinct values.
     */
    public static final String RESULT_PBA_GLOBAL = "RESULT_PBA_GLOBAL";
    public static final String RESULT_PBA_GRAPH = "RESULT_PBA_GRAPH";
    public static final String RESULT_PBA_YEAR = "RESULT_PBA_YEAR";
    public static final String RESULT_PBA_MONTH = "RESULT_PBA_MONTH";
    public static final String RESULT_PBA_MONTH_YEAR = "RESULT_PBA_MONTH_YEAR";
    /**
     * COMPUTE_MANAGER_TITLE and COMPUTE_RESULTS_TITLE each have a _TIP. COMPUTE_MANAGER_NO_COMPUTE
     * has none.
     */
    public static final String COMPUTE_MANAGER_TITLE = "COMPUTE_MANAGER_TITLE";
    public static final String COMPUTE_MANAGER_TITLE_TIP = "COMPUTE_MANAGER_TITLE_TIP";
    public static final String COMPUTE_MANAGER_NO_COMPUTE = "COMPUTE_MANAGER_NO_COMPUTE";
    public static final String COMPUTE_RESULTS_TITLE = "COMPUTE_RESULTS_TITLE";
    public static final String COMPUTE_RESULTS_TITLE_TIP = "COMPUTE_RESULTS_TITLE_TIP";

    /**
     * The first of the unpartnered check keys. The CHECK_ run that follows continues to the model
     * start date key.
     */
    public static final String COMPUTE_START_DATE_AFTER_MODEL_START = "COMPUTE_START_DATE_AFTER_MODEL_START";
    public static final String CHECK_ONSS_LINKED = "CHECK_ONSS_LINKED";
    public static final String CHECK_WTG_NEEDED = "CHECK_WTG_NEEDED";
    public static final String CHECK_ONSS_NEEDED = "CHECK_ONSS_NEEDED";
    public static final String CHECK_FARM_MISSING = "CHECK_FARM_MISSING";
    public static final String CHECK_PORT_MISSING = "CHECK_PORT_MISSING";
    public static final String CHECK_PORT_VESSEL_MISSING = "CHECK_PORT_VESSEL_MISSING";
    public static final String CHECK_TECH_TYPE_MISSING = "CHECK_TECH_TYPE_MISSING";
    public static final String CHECK_TECH_TYPE_MAX = "CHECK_TECH_TYPE_MAX";
    public static final String CHECK_TECH_TYPE_QTT_MIN = "CHECK_TECH_TYPE_QTT_MIN";
    public static final String CHECK_SPARE_TYPE_MISSING = "CHECK_SPARE_TYPE_MISSING";
    public static final String CHECK_SPARE_TYPE_MAX = "CHECK_SPARE_TYPE_MAX";
    public static final String CHECK_MOTHER_VESSEL_UNIQUE = "CHECK_MOTHER_VESSEL_UNIQUE";

    public static final String CHECK_POWER_CURVE_ON_WTG = "CHECK_POWER_CURVE_ON_WTG";
    public static final String CHECK_WEATHER_PROFILE_ON_FARM = "CHECK_WEATHER_PROFILE_ON_FARM";

    public static final String CHECK_CABLE_SOURCE_DEST = "CHECK_CABLE_SOURCE_DEST";

    public static final String CHECK_R_VENDOR_MISSING = "CHECK_R_VENDOR_MISSING";
    public static final String CHECK_R_TECH_MISSING = "CHECK_R_TECH_MISSING";
    public static final String CHECK_R_VESSEL_MISSING = "CHECK_R_VESSEL_MISSING";
    public static final String CHECK_R_TYPE_MISSING = "CHECK_R_TYPE_MISSING";
    /**
     * Eight CHECK_P_ keys. CHECK_P_DATE_ORDER and CHECK_P_DATES_ORDER differ by a single S, and
     * CHECK_P_YEAR_MIN has _START and _END variants.
     */
    public static final String CHECK_P_START_LEAP = "CHECK_P_START_LEAP";
    public static final String CHECK_P_END_LEAP = "CHECK_P_END_LEAP";
    public static final String CHECK_P_DATE_ORDER = "CHECK_P_DATE_ORDER";
    public static final String CHECK_P_NB_DATE = "CHECK_P_NB_DATE";
    public static final String CHECK_P_DATES_ORDER = "CHECK_P_DATES_ORDER";
    public static final String CHECK_P_YEAR_MIN = "CHECK_P_YEAR_MIN";
    public static final String CHECK_P_YEAR_MIN_START = "CHECK_P_YEAR_MIN_START";
    public static final String CHECK_P_YEAR_MIN_END = "CHECK_P_YEAR_MIN_END";
    public static final String CHECK_BOAT_SPARE_INTERVAL = "CHECK_BOAT_SPARE_INTERVAL";

    /**
     * Three CHECK_QLOGTAB_ keys, followed by other CHECK_ keys that share no further prefix.
     */
    public static final String CHECK_QLOGTAB_SIZE = "CHECK_QLOGTAB_SIZE";
    public static final String CHECK_QLOGTAB_MISSING = "CHECK_QLOGTAB_MISSING";
    public static final String CHECK_QLOGTAB_ORDER = "CHECK_QLOGTAB_ORDER";
    public static final String CHECK_SAISONNAL_DATE = "CHECK_SAISONNAL_DATE";
    public static final String CHECK_NODE_MULTIPLE_DEST = "CHECK_NODE_MULTIPLE_DEST";
    public static final String CHECK_NB_FM = "CHECK_NB_FM";
    public static final String CHECK_NB_PM = "CHECK_NB_PM";

    /**
     * Five more CHECK_ keys, with no partners.
     */
    public static final String CHECK_MAX_MOTHER_VESSELS = "CHECK_MAX_MOTHER_VESSELS";
    public static final String CHECK_SPEC_WTG_PROFILE = "CHECK_SPEC_WTG_PROFILE";
    public static final String CHECK_SAISONNAL_FREQUENCY = "CHECK_SAISONNAL_FREQUENCY";
    public static final String CHECK_ANTERIOR_DATE = "CHECK_ANTERIOR_DATE";
    public static final String CHECK_PICKING = "CHECK_PICKING";

    public static final String CHECK_MODEL_START_DATE = "CHECK_MODEL_START_DATE";

    /**
     * These two use FORM_CHECK_ rather than CHECK_, so a search by CHECK_ prefix alone also
     * matches them only as a substring.
     */
    public static final String FORM_CHECK_BOAT_SCHEDULE_HOURS = "FORM_CHECK_BOAT_SCHEDULE_HOURS";
    public static final String FORM_CHECK_BOAT_SCHEDULE_DATES = "FORM_CHECK_BOAT_SCHEDULE_DATES";

    /**
     * Mixed DLG_ and RESULT_ keys, none with a tip except RESULT_SELECTOR_TARGET, whose _TOOLTIP
     * comes later.
     */
    public static final String DLG_COMPUTATION_IC = "DLG_COMPUTATION_IC";
    public static final String RESULT_PROD_GRAPH = "RESULT_PROD_GRAPH";
    public static final String RESULT_PROD_GLOBAL = "RESULT_PROD_GLOBAL";
    public static final String RESULT_OBSERVED_FM_TITLE = "RESULT_OBSERVED_FM_TITLE";
    public static final String RESULT_OBSERVED_PM_TITLE = "RESULT_OBSERVED_PM_TITLE";
    public static final String RESULT_OBSERVED_VENDOR_NB_MOBI_TITLE = "RESULT_OBSERVED_VENDOR_NB_MOBI_TITLE";
    public static final String RESULT_OBSERVED_VENDOR_NB_DAY_TITLE = "RESULT_OBSERVED_VENDOR_NB_DAY_TITLE";
    public static final String RESULT_SELECTOR_TARGET = "RESULT_SELECTOR_TARGET";
    public static final String DLG_RESULT_BANK_RUN_ANALYSIS = "DLG_RESULT_BANK_RUN_ANALYSIS";

    /**
     * From here on many fields are written public final static instead of public static final. The
     * modifier order has no effect in Java.
     */
    public final static String DEFAULT_TAB = "DEFAULT_TAB";
    public final static String SIM_DATE = "SIM_DATE";
    public final static String SIM_TIME = "SIM_TIME";
    public final static String SIM_HISTORY = "SIM_HISTORY";
    public final static String SIM_SCHEDULER = "SIM_SCHEDULER";

    /**
     * Two DLG_ keys, then GPS_AREA_UNDEFINED and two VERIFY_ keys, none with partners.
     */
    public final static String DLG_WARN_EXIT_SIMULATION = "DLG_WARN_EXIT_SIMULATION";
    public final static String DLG_SIMUL_SELECT_TRANS = "DLG_SIMUL_SELECT_TRANS";
    public static final String GPS_AREA_UNDEFINED = "GPS_AREA_UNDEFINED";
    public static final String VERIFY_CABLE_LENGTH = "VERIFY_CABLE_LENGTH";
    public static final String VERIFY_SS_NK = "VERIFY_SS_NK";
    /**
     * Three SIMBAR_ keys, then six INDIC_ keys, each followed by its _TIP. The 10 and 100 in the
     * wind keys are part of the names.
     */
    public final static String SIMBAR_INDICATORS = "SIMBAR_INDICATORS";
    public final static String SIMBAR_LEGEND = "SIMBAR_LEGEND";
    public final static String SIMBAR_FORMS = "SIMBAR_FORMS";
    public final static String INDIC_PRODUCTION = "INDIC_PRODUCTION";
    public final static String INDIC_PRODUCTION_TIP = "INDIC_PRODUCTION_TIP";
    public final static String INDIC_DISPO = "INDIC_DISPO";
    public final static String INDIC_DISPO_TIP = "INDIC_DISPO_TIP";
    public final static String INDIC_POWER = "INDIC_POWER";
    public final static String INDIC_POWER_TIP = "INDIC_POWER_TIP";
    public final static String INDIC_WAVE = "INDIC_WAVE";
    public final static String INDIC_WAVE_TIP = "INDIC_WAVE_TIP";
    public final static String INDIC_WIND_10 = "INDIC_WIND_10";
    public final static String INDIC_WIND_10_TIP = "INDIC_WIND_10_TIP";
    public final static String INDIC_WIND_100 = "INDIC_WIND_100";
    public final static String INDIC_WIND_100_TIP = "INDIC_WIND_100_TIP";

    /**
     * LEGEND_STATE_ differs from LEGEND_STATE only by a trailing underscore, which is kept in its
     * value. The two strings are therefore distinct keys.
     */
    public final static String LEGEND_STATE = "LEGEND_STATE";
    public final static String LEGEND_VESSELS = "LEGEND_VESSELS";
    public final static String LEGEND_STATE_ = "LEGEND_STATE_";

    /**
     * The 030 to 033 in these names are characters inside identifiers and strings, not integer
     * literals, so the leading zero carries no octal meaning.
     */
    public final static String OPTION_TAB_030_LINK = "OPTION_TAB_030_LINK";
    public final static String OPTION_TAB_031_WTG = "OPTION_TAB_031_WTG";
    public final static String OPTION_TAB_032_STATIONS = "OPTION_TAB_032_STATIONS";
    public final static String OPTION_TAB_033_VEHICLE = "OPTION_TAB_033_VEHICLE";

    /**
     * Six SIMUL_TIP_ keys. Here TIP is part of the prefix, not a suffix, and none of these is
     * paired with a base key.
     */
    public final static String SIMUL_TIP_STATE = "SIMUL_TIP_STATE";
    public final static String SIMUL_TIP_FLOW = "SIMUL_TIP_FLOW";
    public final static String SIMUL_TIP_FLOW_IN = "SIMUL_TIP_FLOW_IN";
    public final static String SIMUL_TIP_FLOW_OUT = "SIMUL_TIP_FLOW_OUT";
    public final static String SIMUL_TIP_TASK = "SIMUL_TIP_TASK";
    public final static String SIMUL_TIP_RESOURCES = "SIMUL_TIP_RESOURCES";

    /**
     * Starts the RESULT_TAB_ keys, which run to the days-count key. They are grouped into
     * production, observed FM, observed PM and vendor keys.
     */
    public static final String RESULT_TAB_COVER_PAGE_TITLE = "RESULT_TAB_COVER_PAGE_TITLE";
    public static final String RESULT_TAB_INDICATOR_TITLE = "RESULT_TAB_INDICATOR_TITLE";
    public static final String RESULT_TAB_PRODUCTION_CALCULATED_ON_TITLE = "RESULT_TAB_PRODUCTION_CALCULATED_ON_TITLE";
    public static final String RESULT_TAB_PRODUCTION_CALCULATED_TITLE = "RESULT_TAB_PRODUCTION_CALCULATED_TITLE";
    public static final String RESULT_TAB_PRODUCTION_ORIGINAL_TITLE = "RESULT_TAB_PRODUCTION_ORIGINAL_TITLE";
    public static final String RESULT_TAB_PRODUCTION_PAA = "RESULT_TAB_PRODUCTION_PAA";
    public static final String RESULT_TAB_PRODUCTION_POTENTIAL = "RESULT_TAB_PRODUCTION_POTENTIAL";
    public static final String RESULT_TAB_PRODUCTION_EXPECTED = "RESULT_TAB_PRODUCTION_EXPECTED";
    public static final String RESULT_TAB_PRODUCTION_EFFECTIVE = "RESULT_TAB_PRODUCTION_EFFECTIVE";
    public static final String RESULT_TAB_PRODUCTION_LOST = "RESULT_TAB_PRODUCTION_LOST";
    public static final String RESULT_TAB_PRODUCTION_CURTAILED = "RESULT_TAB_PRODUCTION_CURTAILED";
    public static final String RESULT_TAB_PRODUCTION_COMPENSATED = "RESULT_TAB_PRODUCTION_COMPENSATED";
    public static final String RESULT_TAB_PRODUCTION_MEAN_YEAR = "RESULT_TAB_PRODUCTION_MEAN_YEAR";
    public static final String RESULT_TAB_PRODUCTION_TOTAL = "RESULT_TAB_PRODUCTION_TOTAL";
    public static final String RESULT_TAB_PRODUCTION_TIME = "RESULT_TAB_PRODUCTION_TIME";
    public static final String RESULT_TAB_PRODUCTION_DATE = "RESULT_TAB_PRODUCTION_DATE";
    public static final String RESULT_TAB_PRODUCTION_YEAR = "RESULT_TAB_PRODUCTION_YEAR";
    public static final String RESULT_TAB_PRODUCTION_MONTH = "RESULT_TAB_PRODUCTION_MONTH";
    public static final String RESULT_TAB_PRODUCTION_MEAN = "RESULT_TAB_PRODUCTION_MEAN";
    public static final String RESULT_TAB_PRODUCTION_SD = "RESULT_TAB_PRODUCTION_SD";
    public static final String RESULT_TAB_OBS_FARM = "RESULT_TAB_OBS_FARM";
    public static final String RESULT_TAB_OBS_FAMILY = "RESULT_TAB_OBS_FAMILY";

    /**
     * The observed FM keys. The per-year key has a _COMPONENT variant, and the losses key closes
     * the FM subgroup.
     */
    public static final String RESULT_TAB_OBS_TEMPLATE = "RESULT_TAB_OBS_TEMPLATE";
    public static final String RESULT_TAB_OBS_FM = "RESULT_TAB_OBS_FM";
    public static final String RESULT_TAB_OBS_FM_NUMBER = "RESULT_TAB_OBS_FM_NUMBER";
    public static final String RESULT_TAB_OBS_FM_TOTAL = "RESULT_TAB_OBS_FM_TOTAL";
    public static final String RESULT_TAB_OBS_FM_PER_YEAR = "RESULT_TAB_OBS_FM_PER_YEAR";

    public static final String RESULT_TAB_OBS_FM_PER_YEAR_COMPONENT = "RESULT_TAB_OBS_FM_PER_YEAR_COMPONENT";
    public static final String RESULT_TAB_OBS_FM_LOSSES = "RESULT_TAB_OBS_FM_LOSSES";
    /**
     * The observed PM keys and a shared observation time key.
     */
    public static final String RESULT_TAB_OBS_PM = "RESULT_TAB_OBS_PM";
    public static final String RESULT_TAB_OBS_PM_TOTAL = "RESULT_TAB_OBS_PM_TOTAL";
    public static final String RESULT_TAB_OBS_PM_PER_COMPONENT = "RESULT_TAB_OBS_PM_PER_COMPONENT";
    public static final String RESULT_TAB_OBS_TIME = "RESULT_TAB_OBS_TIME";

    /**
     * The cumulative keys list PM before FM, the reverse of the subgroup order just above.
     */
    public static final String RESULT_TAB_OBS_PM_CUMULATIVE = "RESULT_TAB_OBS_PM_CUMULATIVE";
    public static final String RESULT_TAB_OBS_FM_CUMULATIVE = "RESULT_TAB_OBS_FM_CUMULATIVE";

    public static final String RESULT_TAB_OBS_VENDOR = "RESULT_TAB_OBS_VENDOR";
    public static final String RESULT_TAB_OBS_NB_MOBILIZATION = "RESULT_TAB_OBS_NB_MOBILIZATION";
    public static final String RESULT_TAB_OBS_NB_DAYS = "RESULT_TAB_OBS_NB_DAYS";
    /**
     * Starts the PROTO_ keys. PROTO_DEFAULT_TOOLTIP is the only tip-like key in this group and has
     * no PROTO_DEFAULT base.
     */
    public final static String PROTO_DEFAULT_TOOLTIP = "PROTO_DEFAULT_TOOLTIP";
    public final static String PROTO_COMPONENT = "PROTO_COMPONENT";
    public static final String PROTO_CONV_EQUI = "PROTO_CONV_EQUI";
    public static final String PROTO_CONV_PRIO = "PROTO_CONV_PRIO";
    public static final String PROTO_DIV = "PROTO_DIV";
    public static final String PROTO_IND_POWERCURVE = "PROTO_IND_POWERCURVE";
    public static final String PROTO_IND_WAVE = "PROTO_IND_WAVE";
    public static final String PROTO_IND_WIND = "PROTO_IND_WIND";
    public static final String PROTO_SUPERVISOR = "PROTO_SUPERVISOR";
    public static final String PROTO_SPARE = "PROTO_SPARE";
    public static final String PROTO_TECH = "PROTO_TECH";
    public static final String PROTO_VENDOR = "PROTO_VENDOR";
    /**
     * Four PROTO_VESSEL_ keys followed by PROTO_HELI, which lacks the VESSEL_ segment.
     */
    public static final String PROTO_VESSEL_CTVM = "PROTO_VESSEL_CTVM";
    public static final String PROTO_VESSEL_CTVO = "PROTO_VESSEL_CTVO";
    public static final String PROTO_VESSEL_DC = "PROTO_VESSEL_DC";
    public static final String PROTO_VESSEL_SOV = "PROTO_VESSEL_SOV";
    public static final String PROTO_HELI = "PROTO_HELI";

    /**
     * The DLG_EXPORT_ and DLG_IMPORT_ title and description keys, then two MENU_NET_EXPORT_ format
     * keys.
     */
    public static final String DLG_EXPORT_TITLE = "DLG_EXPORT_TITLE";
    public static final String DLG_EXPORT_DATA_DESC = "DLG_EXPORT_DATA_DESC";
    public static final String DLG_IMPORT_TITLE = "DLG_IMPORT_TITLE";
    public static final String DLG_IMPORT_DATA_DESC = "DLG_IMPORT_DATA_DESC";
    public static final String MENU_NET_EXPORT_CSV = "MENU_NET_EXPORT_CSV";
    public static final String MENU_NET_EXPORT_XLS = "MENU_NET_EXPORT_XLS";
    /**
     * Each _TOOLTIP key from here to the periodic supply mode tooltip is a late partner for a base
     * declared earlier, for example MENU_MODE_EDIT. MENU_MODE_SIMUL gets no tooltip, while EDIT,
     * PLAY and COMPUTE do.
     */
    public static final String MENU_MODE_EDIT_TOOLTIP = "MENU_MODE_EDIT_TOOLTIP";
    public static final String MENU_MODE_PLAY_TOOLTIP = "MENU_MODE_PLAY_TOOLTIP";
    public static final String MENU_MODE_COMPUTE_TOOLTIP = "MENU_MODE_COMPUTE_TOOLTIP";
    public static final String MENU_NET_CABLE_TEMPLATE_IAC_TOOLTIP = "MENU_NET_CABLE_TEMPLATE_IAC_TOOLTIP";
    public static final String MENU_NET_CABLE_TEMPLATE_EXC_TOOLTIP = "MENU_NET_CABLE_TEMPLATE_EXC_TOOLTIP";
    public static final String MENU_NET_NEEDED_VESSEL_CTVM_TOOLTIP = "MENU_NET_NEEDED_VESSEL_CTVM_TOOLTIP";
    public static final String MENU_NET_NEEDED_VESSEL_CTVO_TOOLTIP = "MENU_NET_NEEDED_VESSEL_CTVO_TOOLTIP";
    public static final String MENU_NET_BOAT_DC_TOOLTIP = "MENU_NET_BOAT_DC_TOOLTIP";
    public static final String MENU_NET_BOAT_SOV_TOOLTIP = "MENU_NET_BOAT_SOV_TOOLTIP";
    public static final String MENU_NET_VENDOR_TOOLTIP = "MENU_NET_VENDOR_TOOLTIP";
    public static final String DATABAR_IMPORT_BTN_TOOLTIP = "DATABAR_IMPORT_BTN_TOOLTIP";
    public static final String DATABAR_VEHICULES_TOOLTIP = "DATABAR_VEHICULES_TOOLTIP";
    public static final String WEATHER_CONDITIONS_TOOLTIP = "WEATHER_CONDITIONS_TOOLTIP";
    public static final String RESOURCES_NEEDED_TOOLTIP = "RESOURCES_NEEDED_TOOLTIP";
    public static final String VESSELS_NEEDED_TOOLTIP = "VESSELS_NEEDED_TOOLTIP";
    public static final String SPEED_LIMIT_TOOLTIP = "SPEED_LIMIT_TOOLTIP";
    /**
     * CAPACITY_2_TOOLTIP and CAPACITY_ROWS_TOOLTIP have no CAPACITY_2 or CAPACITY_ROWS base key.
     * The only near match is the plain CAPACITY key.
     */
    public static final String CAPACITY_2_TOOLTIP = "CAPACITY_2_TOOLTIP";
    public static final String CAPACITY_ROWS_TOOLTIP = "CAPACITY_ROWS_TOOLTIP";
    public static final String COMPONENTS_ATTACHED_TOOLTIP = "COMPONENTS_ATTACHED_TOOLTIP";
    /**
     * The tooltip partners of the two SPARE_SUPPLY_MODE_ variants declared in the spare block.
     */
    public static final String SPARE_SUPPLY_MODE_ONDEMAND_TOOLTIP = "SPARE_SUPPLY_MODE_ONDEMAND_TOOLTIP";
    public static final String SPARE_SUPPLY_MODE_PERIODIC_TOOLTIP = "SPARE_SUPPLY_MODE_PERIODIC_TOOLTIP";

    /**
     * The late _TOOLTIP partners of COMPUTE_NB_HIST and RESULT_SELECTOR_TARGET.
     */
    public static final String COMPUTE_NB_HIST_TOOLTIP = "COMPUTE_NB_HIST_TOOLTIP";
    public static final String RESULT_SELECTOR_TARGET_TOOLTIP = "RESULT_SELECTOR_TARGET_TOOLTIP";
    /**
     * Two PROTO_ keys declared apart from the main PROTO_ run.
     */
    public static final String PROTO_AUTO_UPGRADED = "PROTO_AUTO_UPGRADED";
    public static final String PROTO_VERIFY_REF = "PROTO_VERIFY_REF";

    /**
     * Starts the EXPORT_WORD_ block, which runs to the end of the class. It contains box and
     * document titles, sections, intros, dialog labels, columns and calculation keys.
     */
    public static final String EXPORT_WORD_BOX_TITLE = "EXPORT_WORD_BOX_TITLE";
    public static final String EXPORT_WORD_BOX_DOC_TITLE = "EXPORT_WORD_BOX_DOC_TITLE";
    public static final String EXPORT_WORD_BOX_RESULT_TITLE = "EXPORT_WORD_BOX_RESULT_TITLE";
    public static final String EXPORT_WORD_DOC_TITLE = "EXPORT_WORD_DOC_TITLE";
    public static final String EXPORT_WORD_SUMMARY_TITLE = "EXPORT_WORD_SUMMARY_TITLE";
    /**
     * Twenty-two _SECTION keys. The last fifteen, from FARMS to HELIS, each have an _INTRO key
     * below in the same order; the first seven, from DOCUMENT to RESULT, have none.
     */
    public static final String EXPORT_WORD_DOCUMENT_SECTION = "EXPORT_WORD_DOCUMENT_SECTION";
    public static final String EXPORT_WORD_CALCULATION_SECTION = "EXPORT_WORD_CALCULATION_SECTION";
    public static final String EXPORT_WORD_LOCATIONS_ASSETS_SECTION = "EXPORT_WORD_LOCATIONS_ASSETS_SECTION";
    public static final String EXPORT_WORD_VEHICLES_SECTION = "EXPORT_WORD_VEHICLES_SECTION";
    public static final String EXPORT_WORD_RESSOURCES_SECTION = "EXPORT_WORD_RESSOURCES_SECTION";
    public static final String EXPORT_WORD_LAYOUT_SECTION = "EXPORT_WORD_LAYOUT_SECTION";
    public static final String EXPORT_WORD_RESULT_SECTION = "EXPORT_WORD_RESULT_SECTION";
    public static final String EXPORT_WORD_FARMS_SECTION = "EXPORT_WORD_FARMS_SECTION";
    public static final String EXPORT_WORD_PORTS_SECTION = "EXPORT_WORD_PORTS_SECTION";
    public static final String EXPORT_WORD_WTG_SECTION = "EXPORT_WORD_WTG_SECTION";
    public static final String EXPORT_WORD_OFSS_SECTION = "EXPORT_WORD_OFSS_SECTION";
    public static final String EXPORT_WORD_ONSS_SECTION = "EXPORT_WORD_ONSS_SECTION";
    public static final String EXPORT_WORD_IAC_SECTION = "EXPORT_WORD_IAC_SECTION";
    public static final String EXPORT_WORD_EXC_SECTION = "EXPORT_WORD_EXC_SECTION";
    public static final String EXPORT_WORD_TECHNICIANS_SECTION = "EXPORT_WORD_TECHNICIANS_SECTION";
    public static final String EXPORT_WORD_VENDORS_SECTION = "EXPORT_WORD_VENDORS_SECTION";
    public static final String EXPORT_WORD_SPARS_SECTION = "EXPORT_WORD_SPARS_SECTION";
    public static final String EXPORT_WORD_SOVS_SECTION = "EXPORT_WORD_SOVS_SECTION";
    public static final String EXPORT_WORD_CTVMS_SECTION = "EXPORT_WORD_CTVMS_SECTION";
    public static final String EXPORT_WORD_CTVOS_SECTION = "EXPORT_WORD_CTVOS_SECTION";
    public static final String EXPORT_WORD_DCS_SECTION = "EXPORT_WORD_DCS_SECTION";
    public static final String EXPORT_WORD_HELIS_SECTION = "EXPORT_WORD_HELIS_SECTION";

    /**
     * The fifteen _INTRO keys, one for each section from FARMS to HELIS and in the same order, so
     * the two lists line up index by index.
     */
    public static final String EXPORT_WORD_FARMS_INTRO = "EXPORT_WORD_FARMS_INTRO";
    public static final String EXPORT_WORD_PORTS_INTRO = "EXPORT_WORD_PORTS_INTRO";
    public static final String EXPORT_WORD_WTG_INTRO = "EXPORT_WORD_WTG_INTRO";
    public static final String EXPORT_WORD_OFSS_INTRO = "EXPORT_WORD_OFSS_INTRO";
    public static final String EXPORT_WORD_ONSS_INTRO = "EXPORT_WORD_ONSS_INTRO";
    public static final String EXPORT_WORD_IAC_INTRO = "EXPORT_WORD_IAC_INTRO";
    public static final String EXPORT_WORD_EXC_INTRO = "EXPORT_WORD_EXC_INTRO";
    public static final String EXPORT_WORD_TECHNICIANS_INTRO = "EXPORT_WORD_TECHNICIANS_INTRO";
    public static final String EXPORT_WORD_VENDORS_INTRO = "EXPORT_WORD_VENDORS_INTRO";
    public static final String EXPORT_WORD_SPARS_INTRO = "EXPORT_WORD_SPARS_INTRO";
    public static final String EXPORT_WORD_SOVS_INTRO = "EXPORT_WORD_SOVS_INTRO";
    public static final String EXPORT_WORD_CTVMS_INTRO = "EXPORT_WORD_CTVMS_INTRO";
    public static final String EXPORT_WORD_CTVOS_INTRO = "EXPORT_WORD_CTVOS_INTRO";
    public static final String EXPORT_WORD_DCS_INTRO = "EXPORT_WORD_DCS_INTRO";
    public static final String EXPORT_WORD_HELIS_INTRO = "EXPORT_WORD_HELIS_INTRO";

    /**
     * Thirteen EXPORT_WORD_DLG_ keys. WEEK_7J7 and 24H24 keep their digits and letters as part of
     * the names.
     */
    public static final String EXPORT_WORD_DLG_NOT_APPLICABLE = "EXPORT_WORD_DLG_NOT_APPLICABLE";
    public static final String EXPORT_WORD_DLG_TYPE = "EXPORT_WORD_DLG_TYPE";
    public static final String EXPORT_WORD_DLG_NAME = "EXPORT_WORD_DLG_NAME";
    public static final String EXPORT_WORD_DLG_NUMBER = "EXPORT_WORD_DLG_NUMBER";
    public static final String EXPORT_WORD_DLG_CAPACITY = "EXPORT_WORD_DLG_CAPACITY";
    public static final String EXPORT_WORD_DLG_FM = "EXPORT_WORD_DLG_FM";
    public static final String EXPORT_WORD_DLG_PM = "EXPORT_WORD_DLG_PM";
    public static final String EXPORT_WORD_DLG_WEEK_7J7 = "EXPORT_WORD_DLG_WEEK_7J7";
    public static final String EXPORT_WORD_DLG_WORKING_HOURS = "EXPORT_WORD_DLG_WORKING_HOURS";
    public static final String EXPORT_WORD_DLG_24H24 = "EXPORT_WORD_DLG_24H24";
    public static final String EXPORT_WORD_DLG_REPLENISHMENT = "EXPORT_WORD_DLG_REPLENISHMENT";
    public static final String EXPORT_WORD_DLG_ON_DEMAND = "EXPORT_WORD_DLG_ON_DEMAND";
    public static final String EXPORT_WORD_DLG_PERIODIC = "EXPORT_WORD_DLG_PERIODIC";

    /**
     * Four column keys, then the period and simulation-count keys.
     */
    public static final String EXPORT_WORD_TOOL_COLUMN = "EXPORT_WORD_TOOL_COLUMN";
    public static final String EXPORT_WORD_VERSION_COLUMN = "EXPORT_WORD_VERSION_COLUMN";
    public static final String EXPORT_WORD_OPTION_COLUMN = "EXPORT_WORD_OPTION_COLUMN";
    public static final String EXPORT_WORD_VALUE_COLUMN = "EXPORT_WORD_VALUE_COLUMN";
    public static final String EXPORT_WORD_PERIODE = "EXPORT_WORD_PERIODE";
    public static final String EXPORT_WORD_NB_SIMU = "EXPORT_WORD_NB_SIMU";

    /**
     * The calculation tools intro, four EXPORT_WORD_TOOL_ keys, and six calculation keys that end
     * the class. None of them has a partner.
     */
    public static final String EXPORT_WORD_CALCULATION_TOOLS_INTRO = "EXPORT_WORD_CALCULATION_TOOLS_INTRO";
    public static final String EXPORT_WORD_TOOL_GRIF = "EXPORT_WORD_TOOL_GRIF";
    public static final String EXPORT_WORD_TOOL_FLEX_WIND_PACKAGE = "EXPORT_WORD_TOOL_FLEX_WIND_PACKAGE";
    public static final String EXPORT_WORD_TOOL_MOCA = "EXPORT_WORD_TOOL_MOCA";
    public static final String EXPORT_WORD_TOOL_HPC_MOCA = "EXPORT_WORD_TOOL_HPC_MOCA";
    public static final String EXPORT_WORD_CALCULATION_PERIOD_TEXT = "EXPORT_WORD_CALCULATION_PERIOD_TEXT";
    public static final String EXPORT_WORD_CALCULATION_START_DATE = "EXPORT_WORD_CALCULATION_START_DATE";
    public static final String EXPORT_WORD_CALCULATION_END_DATE = "EXPORT_WORD_CALCULATION_END_DATE";
    public static final String EXPORT_WORD_CALCULATION_DURATION_RUN = "EXPORT_WORD_CALCULATION_DURATION_RUN";
    public static final String EXPORT_WORD_CALCULATION_RUNS_NUMBER = "EXPORT_WORD_CALCULATION_RUNS_NUMBER";
    public static final String EXPORT_WORD_CALCULATION_TOTAL_DURATION = "EXPORT_WORD_CALCULATION_TOTAL_DURATION";

}
