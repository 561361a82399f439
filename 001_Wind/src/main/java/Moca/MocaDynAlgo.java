/*
 * Lists the dynamic-transition algorithms, each with a numeric code kept in the Moca DynTransAlgo
 * option and resource keys for its label and tooltip. getAlgo turns the stored code back into a
 * constant. getValues gives the order for choice lists, with MOCADYNAAUTOMATIC first.
 */
package Moca;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

public enum MocaDynAlgo implements EnumWithDesc, WithToolTip {
    MOCADYNAREFIRE(1L, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAREFIRE", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAREFIRE_TOOLTIP"),
    MOCADYNAPERCENT(2L, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAPERCENT", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAPERCENT_TOOLTIP"),
    MOCADYNACOPROBBYREC(3L, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYREC", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYREC_TOOLTIP"),
    MOCADYNACOPROBBYECH(4L, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYECH", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYECH_TOOLTIP"),
    MOCADYNACOPROBBYINV(5L, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYINV", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOPROBBYINV_TOOLTIP"),
    MOCADYNACOTIMEBYREC(6L, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYREC", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYREC_TOOLTIP"),
    MOCADYNACOTIMEBYTRUNC(7L, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYTRUNC", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNACOTIMEBYTRUNC_TOOLTIP"),
    MOCADYNAAUTOMATIC(0L, "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAAUTOMATIC", "DLG_DATABOX_DYNATRANS_ALGO_MOCADYNAAUTOMATIC_TOOLTIP");

    /**
     * This is the value stored under DynTransAlgo. Codes run 1 to 7 in declaration order, and
     * MOCADYNAAUTOMATIC uses 0.
     */
    private final long _mocaCode;
    private final String _descKey;
    private final String _tooltipKey;

    MocaDynAlgo(long mocaCode, String desc, String tooltip) {
        _mocaCode = mocaCode;
        _descKey = desc;
        _tooltipKey = tooltip;
    }

    public long getCode() {
        return _mocaCode;
    }

    public static MocaDynAlgo getAlgo(OptionsToolsInterface opts) {
        return getAlgo(opts.getLongProperty("Moca", "DynTransAlgo"));
    }

    /**
     * A linear scan over values(). For example code 3 returns MOCADYNACOPROBBYREC. An unknown code
     * trips the assert when assertions are enabled and otherwise falls back to MOCADYNAAUTOMATIC.
     */
    private static MocaDynAlgo getAlgo(long code) {
        for (MocaDynAlgo mocaDynAlgo : MocaDynAlgo.values()) {
            if (mocaDynAlgo.getCode() == code) {
                return mocaDynAlgo;
            }
        }
        assert false;
        return MOCADYNAAUTOMATIC;
    }

    @Override
    public String getToolTip() {
        // The text is looked up in the resources on each call, not cached.
        return ResMoca.getString(_tooltipKey);
    }

    @Override
    public String getDesc() {
        return ResMoca.getString(_descKey);
    }

    /**
     * Holds the same eight constants as values(), but with MOCADYNAAUTOMATIC moved to the front.
     * getValues returns this array itself, so a change made by a caller shows in every later call.
     */
    private static final EnumWithDesc[] USABLE_ALGO = new EnumWithDesc[]{MOCADYNAAUTOMATIC, MOCADYNAREFIRE, MOCADYNAPERCENT, MOCADYNACOPROBBYREC,
            MOCADYNACOPROBBYECH, MOCADYNACOPROBBYINV, MOCADYNACOTIMEBYREC, MOCADYNACOTIMEBYTRUNC};

    @Override
    public EnumWithDesc[] getValues() {
        return USABLE_ALGO;
    }
}
