/*
 * Adds a nominal capacity and its power unit to a logical type, and reads that capacity back as a
 * number. The static define call registers both properties on the builder with the same
 * description and the caller's tooltip. getNominalCapacity evaluates the capacity expression and
 * converts it through the stored unit's toStandardValue.
 */
package Wind.Log;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;

import Wind.Math.PowerUnit;

public interface WithCapacity {
    String PROP_NK = "nominal_capacity";
    String PROP_NK_UNIT = "nominal_capacity_unit";

    /**
     * The one tip key is used for both properties, which also share the description key "WTG_NK".
     */
    static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, String tip) {
        builder
                .property(LogPropDefine.builder()
                        .key(PROP_NK)
                        .type(FormatLogicals.class)
                        .descKey("WTG_NK")
                        .tipKey(tip)
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .valueChecker(ValueChecker.requiredChecker)
                        .valueChecker(ValueChecker.positiveStrictChecker)
                        .scriptCode("capacity")
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_NK_UNIT)
                        .type(PowerUnit.class)
                        .defaultValueSupplier(() -> PowerUnit.MEGAWATT)
                        .descKey("WTG_NK")
                        .tipKey(tip)
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .valueChecker(ValueChecker.requiredChecker)
                        .scriptCode("capacity_unit")
                        .build());
        return builder;
    }

    default double getNominalCapacity() throws GrifException {
        // The cast requires every implementor to also be a Logical.
        final Logical log = (Logical) this;
        final PowerUnit unit = log.getEnumProperty(PROP_NK_UNIT, PowerUnit.class);
        // The unit is checked before the value, so when both are missing the error names the unit
        // property.
        if (unit == null) {
            throw new GrifLogException(log, PROP_NK_UNIT, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
        final FormatLogicals fl = log.getFLProperty(PROP_NK);
        if (fl == null) {
            throw new GrifLogException(log, PROP_NK, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
        // Evaluation errors from the helper propagate as GrifException, and toStandardValue
        // converts the result from the stored unit.
        return unit.toStandardValue(log.getDoc().getLogicalManager().getEvaluateHelper().evaluate(fl));
    }
}
