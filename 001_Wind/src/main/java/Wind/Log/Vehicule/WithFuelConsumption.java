/*
 * Adds nothing to a log type: compilFormat does nothing, and define hands the builder back
 * unchanged.
 */
package Wind.Log.Vehicule;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogTypeDefine;

public interface WithFuelConsumption {

    static void compilFormat(final WithFuelConsumption log, final FormatLogsCompiler lfc){}

    static LogTypeDefine.LogTypeDefineBuilder define(final LogTypeDefine.LogTypeDefineBuilder builder){
        return builder;
    }
}
