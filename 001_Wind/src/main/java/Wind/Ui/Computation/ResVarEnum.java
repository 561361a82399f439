/*
 * Lists the result variables. Each one ties a CATargetKey target to a VariableType category, with
 * optional resource keys for a label and a tip. getByType selects the variables of one category.
 * getfullCode combines the category's target code with the variable's own target code, and that
 * string keys two static maps. Those maps attach TIME_TO_CONVERT variables to selected vessel-time
 * variables.
 */
package Wind.Ui.Computation;

import Wind.Computation.Targets.CATargetKey;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;

public enum ResVarEnum {
    /**
     * The PBA and PAA variants share target, type and resource key, so their labels and
     * getfullCode results are identical and only the enum constant tells them apart.
     */
    LINK_POINT_DISPO_PBA(CATargetKey.DISPO           ,VariableType.LINK_POINT        ,"LINK_POINT_DISPO"           ,null),
    LINK_POINT_DISPO_PAA(CATargetKey.DISPO           ,VariableType.LINK_POINT        ,"LINK_POINT_DISPO"           ,null),
    LINK_POINT_DOWNTIME (CATargetKey.DOWNTIME        ,VariableType.LINK_POINT        ,"LINK_POINT_DOWNTIME"        ,null),
    LINK_POINT_EFFECTIVE(CATargetKey.K               ,VariableType.LINK_POINT        ,"LINK_POINT_EFFECTIVE"       ,null),
    LINK_POINT_EXPECTED (CATargetKey.N               ,VariableType.LINK_POINT        ,"LINK_POINT_EXPECTED"        ,null),
    LINK_POINT_LOSS     (CATargetKey.LOSS            ,VariableType.LINK_POINT        ,"LINK_POINT_LOSS"            ,null),
    LINK_POINT_POTENTIAL(CATargetKey.POTENTIAL       ,VariableType.LINK_POINT        ,"LINK_POINT_POTENTIAL"       ,null),
    LINK_POINT_CURTAILED (CATargetKey.CURTAILED      ,VariableType.LINK_POINT        ,"LINK_POINT_CURTAILED"       ,null),
    LINK_POINT_COMPENSATED (CATargetKey.COMPENSATED  ,VariableType.LINK_POINT ,"LINK_POINT_COMPENSATED"    ,null),
    /**
     * From here to BACKLOG_FM, both resource keys are null. The FM and PM targets are reused
     * across several types, so these variables differ only through their variable type.
     */
    DOWNTIME_FM         (CATargetKey.FM              ,VariableType.DOWNTIME          ,null                         ,null),
    DOWNTIME_PM         (CATargetKey.PM              ,VariableType.DOWNTIME          ,null                         ,null),
    LOSS_FM             (CATargetKey.FM              ,VariableType.LOSS              ,null                         ,null),
    NB_FM               (CATargetKey.FM              ,VariableType.NB                ,null                         ,null),
    NB_PM               (CATargetKey.PM              ,VariableType.NB                ,null                         ,null),
    BACKLOG_PM          (CATargetKey.PM              ,VariableType.BACKLOG           ,null                         ,null),
    /**
     * BACKLOG_FM has type CM_BACKLOG while BACKLOG_PM has BACKLOG, so getByType(BACKLOG) returns
     * BACKLOG_PM alone.
     */
    BACKLOG_FM          (CATargetKey.FM              ,VariableType.CM_BACKLOG        ,null                         ,null),
    CONTRIB_FM          (CATargetKey.FM              ,VariableType.CONTRIB           ,"CONTRIB_FM_KEY"             ,"CONTRIB_FM_KEY_TIP"),
    CONTRIB_PM          (CATargetKey.PM              ,VariableType.CONTRIB           ,"CONTRIB_PM_KEY"             ,"CONTRIB_PM_KEY_TIP"),
    CONTRIB_REP         (CATargetKey.CONTRIB_REP     ,VariableType.CONTRIB           ,"CONTRIB_REP_KEY"            ,"CONTRIB_REP_KEY_TIP"),
    CONTRIB_STRAT_UP    (CATargetKey.CONTRIB_STRAT_UP,VariableType.CONTRIB           ,"CONTRIB_START_UP_KEY"       ,"CONTRIB_START_UP_KEY_TIP"),
    CONTRIB_WEATHER     (CATargetKey.CONTRIB_WEATHER ,VariableType.CONTRIB           ,"CONTRIB_WEATHER_KEY"        ,"CONTRIB_WEATHER_KEY_TIP"),
    CONTRIB_RAMP_UP     (CATargetKey.CONTRIB_RAMP_UP ,VariableType.CONTRIB           ,"CONTRIB_RAMP_UP_KEY"        ,"CONTRIB_RAMP_UP_KEY_TIP"),
    
    VESSEL_DP_APPROACH(CATargetKey.VESSEL_DP_APPROACH, VariableType.VESSEL_TIME, "VESSEL_DP_APPROACH_KEY", "VESSEL_DP_APPROACH_KEY_TIP"),
    VESSEL_DP_ACTIVATION(CATargetKey.VESSEL_DP_ACTIVATION, VariableType.VESSEL_TIME, "VESSEL_DP_ACTIVATION_KEY", "VESSEL_DP_ACTIVATION_KEY_TIP"),
    
    VESSEL_IDLE_CONNECTED(CATargetKey.VESSEL_IDLE_CONNECTED, VariableType.VESSEL_TIME, "VESSEL_IDLE_CONNECTED_KEY", "VESSEL_IDLE_CONNECTED_KEY_TIP"),
    VESSEL_IDLE_DAY_NO_TASK(CATargetKey.VESSEL_IDLE_DAY_NO_TASK, VariableType.VESSEL_TIME, "VESSEL_IDLE_DAY_NO_TASK_KEY", "VESSEL_IDLE_DAY_NO_TASK_KEY_TIP"),
    VESSEL_IDLE_DAY_TASK(CATargetKey.VESSEL_IDLE_DAY_TASK, VariableType.VESSEL_TIME, "VESSEL_IDLE_DAY_TASK_KEY", "VESSEL_IDLE_DAY_TASK_KEY_TIP"),
    VESSEL_IDLE_NIGHT(CATargetKey.VESSEL_IDLE_NIGHT, VariableType.VESSEL_TIME, "VESSEL_IDLE_NIGHT_KEY", "VESSEL_IDLE_NIGHT_KEY_TIP"),
    
    VESSEL_TRANSIT_IN_FARM(CATargetKey.VESSEL_TRANSIT_IN_FARM, VariableType.VESSEL_TIME, "VESSEL_TRANSIT_IN_FARM_KEY", "VESSEL_TRANSIT_IN_FARM_KEY_TIP"),
    VESSEL_TRANSIT_OUT_FARM(CATargetKey.VESSEL_TRANSIT_OUT_FARM, VariableType.VESSEL_TIME, "VESSEL_TRANSIT_OUT_FARM_KEY", "VESSEL_TRANSIT_OUT_FARM_KEY_TIP"),
    
    VESSEL_OUT_OF_CAMPAIGN(CATargetKey.VESSEL_OUT_OF_CAMPAIGN, VariableType.VESSEL_TIME, "VESSEL_OUT_OF_CAMPAIGN_KEY", "VESSEL_OUT_OF_CAMPAIGN_KEY_TIP"),
    VESSEL_STAND_BY_PORT(CATargetKey.VESSEL_STAND_BY_PORT, VariableType.VESSEL_TIME, "VESSEL_STAND_BY_PORT_KEY", "VESSEL_STAND_BY_PORT_KEY_TIP"),
    VESSEL_TRANSFER_DV_MV(CATargetKey.VESSEL_TRANSFER_DV_MV, VariableType.VESSEL_TIME, "VESSEL_TRANSFER_DV_MV_KEY", "VESSEL_TRANSFER_DV_MV_KEY_TIP"),
    VESSEL_ONBOARD(CATargetKey.VESSEL_ONBOARD, VariableType.VESSEL_TIME, "VESSEL_ONBOARD_KEY", "VESSEL_ONBOARD_KEY_TIP"),
    /**
     * The constant name ends in _KEY while its target is VESSEL_REFUELING. Lookups through
     * getfullCode go by the target, not by the name.
     */
    VESSEL_REFUELING_KEY(CATargetKey.VESSEL_REFUELING, VariableType.VESSEL_TIME, "VESSEL_REFUELING_KEY", "VESSEL_REFUELING_KEY_TIP"),
    VESSEL_NB_LAUNCH(CATargetKey.VESSEL_NB_LAUNCH, VariableType.VESSEL_LAUNCH, "VESSEL_NB_LAUNCH", "VESSEL_NB_LAUNCH_TIP"),

    VESSEL_NB_INTERVENTION(CATargetKey.VESSEL_NB_INTERVENTION, VariableType.VESSEL_INTERVENTION, "VESSEL_NB_INTERVENTION", "VESSEL_NB_INTERVENTION_TIP"),
    
    VENDOR_DAYS_MOBILIZED(CATargetKey.VENDOR_NB_DAYS_MOBILIZED, VariableType.VENDOR_NB, "VENDOR_NB_DAYS", "VENDOR_NB_DAYS_TIP"),
    VENDOR_NB_MOBILISATION(CATargetKey.VENDOR_NB_MOBILIZATION, VariableType.VENDOR_DAYS, "VENDOR_NB_MOBILIZATION", "VENDOR_NB_MOBILIZATION_TIP"),
    
    /**
     * The TIME_TO_CONVERT variables carry no resource keys; they are the entries listed in the two
     * corrector maps below.
     */
    TIME_TO_CONVERT_IDLE_TO_TRAVEL(CATargetKey.CORRECTOR_IDLE_TO_TRAVEL, VariableType.TIME_TO_CONVERT, null, null),
    TIME_TO_CONVERT_IDLE_TO_TRAVEL_IN(CATargetKey.CORRECTOR_IDLE_TO_TRAVEL_IN, VariableType.TIME_TO_CONVERT, null, null),
    TIME_TO_CONVERT_IDLE_TO_TRAVEL_OUT(CATargetKey.CORRECTOR_IDLE_TO_TRAVEL_OUT, VariableType.TIME_TO_CONVERT, null, null),
    
    TIME_TO_CONVERT_EXCHANGE_TO_TRAVEL_IN(CATargetKey.CORRECTOR_EXCHANGE_TO_TRAVEL_IN, VariableType.TIME_TO_CONVERT, null, null),
    TIME_TO_CONVERT_EXCHANGE_TO_TRAVEL_OUT(CATargetKey.CORRECTOR_EXCHANGE_TO_TRAVEL_OUT, VariableType.TIME_TO_CONVERT, null, null),
    
    ;
    
    /**
     * resKey and resTipKey are null for many constants, so anything reading them must allow for
     * null.
     */
    @Getter
    private final String resKey;
    @Getter
    private final String resTipKey;
    @Getter
    private final CATargetKey caTargetKey;
    @Getter
    private final VariableType variableType;
    
    /**
     * Enum constants are built before static fields, so getfullCode can be called here. Map.of
     * builds an immutable map and throws IllegalArgumentException on a duplicate key, so the two
     * listed vessel variables must produce different full codes or class initialization fails.
     */
    public static final Map<String, List<ResVarEnum>> MAP_CORRECTOR_MINUS = Map.of(
            VESSEL_IDLE_DAY_NO_TASK.getfullCode(),
            List.of(
                    TIME_TO_CONVERT_IDLE_TO_TRAVEL,
                    TIME_TO_CONVERT_IDLE_TO_TRAVEL_IN,
                    TIME_TO_CONVERT_IDLE_TO_TRAVEL_OUT
            ),
            VESSEL_TRANSFER_DV_MV.getfullCode(),
            List.of(
                    TIME_TO_CONVERT_EXCHANGE_TO_TRAVEL_IN,
                    TIME_TO_CONVERT_EXCHANGE_TO_TRAVEL_OUT
            )
    );
    
    /**
     * TIME_TO_CONVERT_IDLE_TO_TRAVEL appears here under the in-farm transit and also in the minus
     * map under idle day without task. Each _IN converter goes under the in-farm transit and each
     * _OUT converter under the out-of-farm transit.
     */
    public static final Map<String, List<ResVarEnum>> MAP_CORRECTOR_PLUS = Map.of(
            VESSEL_TRANSIT_IN_FARM.getfullCode(),
            List.of(
                    TIME_TO_CONVERT_IDLE_TO_TRAVEL,
                    TIME_TO_CONVERT_IDLE_TO_TRAVEL_IN,
                    TIME_TO_CONVERT_EXCHANGE_TO_TRAVEL_IN
            ),
            VESSEL_TRANSIT_OUT_FARM.getfullCode(),
            List.of(
                    TIME_TO_CONVERT_IDLE_TO_TRAVEL_OUT,
                    TIME_TO_CONVERT_EXCHANGE_TO_TRAVEL_OUT
            )
    );
    
    /**
     * Stores the four values as given; only the two resource keys are passed as null by any
     * constant.
     */
    ResVarEnum(CATargetKey caTargetKey ,VariableType variableType ,String resKey ,String resTipKey) {
        this.caTargetKey          = caTargetKey;
        this.variableType         = variableType;
        this.resKey               = resKey;
        this.resTipKey            = resTipKey;
    }
    
    /**
     * Scans values() in declaration order and returns a new list on every call. The list is empty
     * when no constant matches, including for a null type.
     */
    public static List<ResVarEnum> getByType(VariableType type) {
        return
                Arrays.stream(values())
                      .filter(v -> v.variableType == type)
                      .collect(Collectors.toList());
    }
    
    /**
     * Result is "<type target code>_<own target code>": if the type's target code were A and the
     * variable's were B, the result is "A_B". The variable type must have a non-null target key.
     */
    public String getfullCode() {
        return variableType.getCaTargetKey().getCode() + "_" + caTargetKey.getCode();
    }
    
}
