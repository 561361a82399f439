package Wind.Ui.Computation;

import Wind.Computation.Targets.CATargetKey;

import lombok.Getter;

/**
 * Lombok generates getCaTargetKey() and getResKey().
 */
@Getter
public enum VariableType {
    // Cross link
    LINK_POINT(CATargetKey.LINK_POINT, null),
    // Observed contribution
    CONTRIB(CATargetKey.OBS_CONTRIB, "VAR_TYPE_CONTRIB"),
    DOWNTIME(CATargetKey.DOWNTIME, "VAR_TYPE_DOWNTIME"),

    // Failure related to observers
    // Observed loss
    LOSS(CATargetKey.OBS_LOSS, "VAR_TYPE_LOSS"),
    // Observed number failure
    NB(CATargetKey.OBS_NB, "VAR_TYPE_NB"),

    //Observed backlog level
    BACKLOG(CATargetKey.OBS_BACKLOG, "VAR_TYPE_BACKLOG"),
    //Observed backlog level
    CM_BACKLOG(CATargetKey.OBS_CM_BACKLOG, "VAR_TYPE_BACKLOG_CM"),
    // Time of using vessels
    VESSEL_TIME(CATargetKey.VESSEL, null),

    // Time to Convert
    TIME_TO_CONVERT(CATargetKey.VESSEL_TIME_TO_CONVERT, null),
    
    // Number of launch
    VESSEL_LAUNCH(CATargetKey.VESSEL, null),

    // Number of Intervention
    VESSEL_INTERVENTION(CATargetKey.VESSEL, null),
    
    /**
     * Several constants share one CATargetKey (VESSEL, VENDOR), so the target key does not
     * identify a constant.
     */
    VENDOR_NB(CATargetKey.VENDOR, null),

    VENDOR_DAYS(CATargetKey.VENDOR, null);

    private final CATargetKey caTargetKey;

    /**
     * This is null for several constants, so callers must handle a missing resource key.
     */
    private final String resKey;

    VariableType(CATargetKey caTargetKey, String resKey) {
        this.caTargetKey = caTargetKey;
        this.resKey = resKey;
    }
}
