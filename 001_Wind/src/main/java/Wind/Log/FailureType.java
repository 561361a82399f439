/*
 * Lists the failure laws a failure mode can use. Each law maps to one resource key for its label
 * and one for its tooltip, and ResCvt resolves both on every call. getDefaultValues offers three
 * laws, while getValues and getValuesForCable return all four, RATE_CABLE included.
 */
package Wind.Log;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

import lombok.RequiredArgsConstructor;

/** Type of failure {@link WLogFailureMode}.
 */
@RequiredArgsConstructor
public enum FailureType implements EnumWithDesc, WithToolTip {
    EXP("FAILURELAW_EXP", "FAILURELAW_EXP_TIP"),
    WEIBULL("FAILURELAW_WBL", "FAILURELAW_WBL_TIP"),
    PROFILED("FAILURELAW_RATE_PROFILED", "FAILURELAW_RATE_PROFILED_TIP"),
    // Only for cable
    RATE_CABLE("FAILURELAW_RATE_CABLE", "FAILURELAW_RATE_CABLE_TIP");
    final String descKey;
    final String tipKey;
    @Override
    public String getDesc () { return ResCvt.getString(descKey);}
    
    @Override
    public String getToolTip() { 
        return ResCvt.getString(tipKey);
    }

    @Override
    public EnumWithDesc[] getValues() {
        return values();
    }

    public static FailureType[] getValuesForCable() {
        return values();
    }

    public static FailureType[] getDefaultValues() {
        return new FailureType[] {EXP, WEIBULL, PROFILED};
    }
}
