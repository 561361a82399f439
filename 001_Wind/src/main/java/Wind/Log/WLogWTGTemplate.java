/*
 * A turbine template shared by child turbine nodes. It reads its power curve, substructure and
 * production-profile threshold from its own properties, and its weather profile from the farm it
 * belongs to. Its mobilisation start date merges its own start date with the defined start dates
 * of its child WLogWTG nodes. Thresholds follow the WithFailure template logic, and no property is
 * inhibited by a parent.
 */
package Wind.Log;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogDataWithDefine;
import Cvt.Logical.LogSet;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;

import Util.Exception.GrifException;

import Wind.Log.Location.WithFarm;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class WLogWTGTemplate extends LogDataWithDefine implements WLogical, LogSet, WithCapacity, WithStartUp, WithFailure, WithFarm, WithIconCustom.Log, WithIconCustom.TypeDef {
    public static final String ID_XML = "wtg_template";

    public static final String PROP_START_DATE = "operational_start_date";
    public static final String PROP_POWER_CURVE = "power_curve";
    public static final String PROP_POWER_CURVE_WIND_UNIT = "power_curve_wind_unit";
    public static final String PROP_POWER_CURVE_POWER_UNIT = "power_curve_power_unit";
    public static final String PROP_SUBSTRUCTURE = "substructure";
    public static final String PROP_PRODUCTION_PROFILE_THRESHOLD = "prod_profile_threshold";

    ///////// Constructors
    public WLogWTGTemplate() {
        super(602, 15);
    }

    ///////// Clone method
    @Override
    public WLogWTGTemplate clone() {
        WLogWTGTemplate clone = new WLogWTGTemplate();
        clone.copy(this, "$Create", "Logicals");
        return clone;
    }

    public QLogTab getWeatherProfile() {
        final Logical farm = getFarm();
        // Null when there is no farm or the farm has no "weather_profile" property. A first
        // logical that is not a QLogTab throws ClassCastException on the cast below.
        final FormatLogicals fl = farm == null ? null : farm.getFLProperty("weather_profile");
        return fl == null ? null : (QLogTab) fl.getFirstLogical();
    }

    public QLogTab getPowerCurve() {
        final FormatLogicals fl = getFLProperty(PROP_POWER_CURVE);
        return fl == null ? null : (QLogTab) fl.getFirstLogical();
    }

    public WLogWTGSubStructureTemplate getSubStructure() {
        final FormatLogicals fl = getFLProperty(PROP_SUBSTRUCTURE);
        // Null when the property is absent. Otherwise the first logical must be a
        // WLogWTGSubStructureTemplate, or the cast fails.
        return fl == null ? null : (WLogWTGSubStructureTemplate) fl.getFirstLogical();
    }

    public double getThreshold() {
        final FormatLogicals fl = getFLProperty(PROP_PRODUCTION_PROFILE_THRESHOLD);
        // An absent threshold and a failed evaluation both give 0, so callers cannot tell them
        // apart from a real 0.
        if (fl == null) {
            return 0;
        }
        // Evaluation goes through the document's shared evaluate helper, so the threshold may be
        // an expression rather than a plain number.
        final EvaluateHelper _evaluateHelper = getDoc().getLogicalManager().getEvaluateHelper();
        try {
            return _evaluateHelper.evaluate(fl);
        } catch (GrifException ex) {
            return 0;
        }
    }

    ///////// Sort of methods	
    @Override
    public long getMobilisationStartDate() {
        long startDate = getStartDate();
        // When isEmpty() holds, the template's own date is returned without looking at any child
        // turbine.
        if (isEmpty()) {
            return startDate;
        }
        Collection<WLogWTG> wtgs = this.<WLogWTG>getLogChildren(WLogWTG.class);
        // The result is the smaller of the template's own date and each child turbine's defined
        // date. Children with no date (≤ 0) are skipped, as they start at the template's date; a
        // template with no date of its own counts only when such a child exists.
        if (startDate <= 0 && !wtgs.isEmpty() && wtgs.stream().allMatch(WLogWTG::withStartDateDefined)) {
            // Worked cases: template 0 with children 300 and 200 becomes MAX_VALUE, then 200.
            // Template 0 with children 300 and undated stays 0, since min(0, 300) is 0.
            startDate = Long.MAX_VALUE;
        }
        for (WLogWTG log : wtgs) {
            if (log.withStartDateDefined()) {
                // Template 100 with a child at 50 gives 50. With a child at 150 it stays 100.
                startDate = Math.min(startDate, log.getStartDate());
            }
        }
        return startDate;
    }

    @Override
    public HashMap<Integer, TreeSet<Double>> getThershold() throws GrifException {
        // Uses the WithFailure template thresholds instead of the WLogical zero-threshold default.
        return WithFailure.super.getThersholdTemplate();
    }

    public long getStartDate() {
        // Returns 0 when the property is absent, which getMobilisationStartDate treats as no date.
        return getLongProperty(PROP_START_DATE, 0L);
    }

    @Override
    public final Set<String> getPmInhibitedPropByParent() {
        return Set.of();
    }

    @Override
    public final Set<String> getFmInhibitedPropByParent() {
        return Set.of();
    }

}
