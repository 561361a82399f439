/*
 * Gives a logical a start-up coefficient and a start-up delay with its time unit, and evaluates
 * them as numbers. define registers the three properties with their defaults and checks.
 * getDelaySU and getCoeffSU read them from the implementing Logical and evaluate the formulas
 * through the document's evaluate helper.
 */
package Wind.Log;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;
import Util.Math.TimeUnit;

public interface WithStartUp {
    String PROP_COEFF_SU = "coeff_start_up";
    String PROP_DELAY_SU = "time_start_up";
    String PROP_DELAY_SU_UNIT = "time_start_up_unit";


    /**
     * The coefficient defaults to the formula 50 and must be present and pass the percent check.
     * The delay defaults to 0.0 and must be present and not negative. The unit defaults to HOUR
     * and reuses the delay's description and tip keys.
     */
    static LogTypeDefine.LogTypeDefineBuilder  define (LogTypeDefine.LogTypeDefineBuilder builder){
        return builder.property(
                LogPropDefine.builder().key(PROP_COEFF_SU)
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(()-> new FormatLogicals("50"))
                        .descKey("WTG_COEFF_SU")
                        .tipKey("WTG_COEFF_SU_TIP")
                        .valueChecker(ValueChecker.requiredChecker)
                        .valueChecker(ValueChecker.percentChecker)
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .scriptCode("coeff_start_up")
                        .build()
        ).property(
                LogPropDefine.builder().key(PROP_DELAY_SU)
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(()-> new FormatLogicals("0.0"))
                        .descKey("WTG_DELAY_SU")
                        .tipKey("WTG_DELAY_SU_TIP")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .valueChecker(ValueChecker.requiredChecker)
                        .valueChecker(ValueChecker.positiveOrNullChecker)
                        .scriptCode("time_start_up")
                        .build()
        ).property(
                 LogPropDefine.builder().key(PROP_DELAY_SU_UNIT)
                            .type(TimeUnit.class)
                            .defaultValueSupplier(()->TimeUnit.HOUR)
                            .descKey("WTG_DELAY_SU")
                            .tipKey("WTG_DELAY_SU_TIP")
                            .cmdLogModifierClass(CmdLogChgDataProperty.class)
                            .scriptCode("time_start_up_unit")
                            .build()
                    );
    }

    public default double getDelaySU() throws GrifException {
        Logical log=(Logical)this;
        // The unit is validated before the formula, so a missing unit fails without evaluating
        // anything.
        TimeUnit unit=log.getEnumProperty(PROP_DELAY_SU_UNIT, TimeUnit.class);
        if(unit==null){
            throw new GrifException("Invalid enum value for property "+PROP_DELAY_SU_UNIT);
        }

        FormatLogicals fl=log.getFLProperty(PROP_DELAY_SU);
        if(fl==null){
            throw new GrifException("Invalid "+PROP_DELAY_SU+" property value");
        }

        double res= log.getDoc().getLogicalManager().getEvaluateHelper().evaluate(fl);
        // The evaluated number is expressed in the chosen unit, so a delay of 2 with HOUR is
        // returned as TimeUnit.HOUR.toStandardValue(2), not as 2.
        return unit.toStandardValue(res);
    }

    public default double getCoeffSU() throws GrifException {
        Logical log=(Logical)this;
        FormatLogicals fl=log.getFLProperty(PROP_COEFF_SU);
        if(fl==null){
            throw new GrifException("Invalid "+PROP_COEFF_SU+" property value");
        }
        // Whatever the formula evaluates to is returned as is, with no unit conversion and no
        // division by 100.
        return log.getDoc().getLogicalManager().getEvaluateHelper().evaluate(fl);
    }

}
