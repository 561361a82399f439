/*
 * Attaches failure mode and preventive maintenance lists to a logical type, and turns their
 * weather limits into sorted threshold sets for each weather column. define registers the two list
 * properties. getFailureModes and getPreventiveMaintenances read them back from the implementing
 * Logical, and getThersholdTemplate passes every counted item through the per-item limit getters.
 * Each getter first checks the set from getPmInhibitedPropByParent or getFmInhibitedPropByParent,
 * and an inhibited property yields 40000 instead of the item's converted value. Implementors must
 * also be Logical, because the list and limit getters cast this.
 */
package Wind.Log;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogicals;

import Util.Exception.GrifException;

import Wind.Doc.WLogDefineFactory;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;
import Wind.Math.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public interface WithFailure {

    String PROP_FAILURE_MODES ="failure_modes";
    String PROP_PREVENTIVE_MAINTENANCES="preventive_maintenances";

    /**
     * Builds a fresh array of six data type codes on each call, so a caller that changes it does
     * not affect later calls.
     */
    static int[] concernedDatatype(){
        return new int[]{
                602, 603, 614, 616, 605, 606
        };
    }

    /**
     * Adds both list properties and returns the same builder so calls can chain. Both use
     * FormatLogicals, the same table model and the same modifier, and differ in keys, script codes
     * and converter, which resolves names into WLogFailureMode items (code 608) or
     * WLogPreventiveMaintenance items (code 609).
     */
    static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder){
        builder.property(LogPropDefine.builder()
                .key(PROP_FAILURE_MODES)
                .type(FormatLogicals.class)
                .descKey("WTG_FAILUREMODES")
                .tipKey("WTG_FAILUREMODES_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .scriptCode("failure_modes")
                .tableModelSupplier(ModelTableLogicals::new)
                .stringToLogConverter(WLogDefineFactory.getFLStringToLogCollectionConverterByName(WLogFailureMode::new,608))
                .build()
        ).property(
        LogPropDefine.builder()
                .key(PROP_PREVENTIVE_MAINTENANCES)
                .type(FormatLogicals.class)
                .descKey("WTG_PMS")
                .tipKey("WTG_PMS_TIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .scriptCode("preventive_maintenances")
                .tableModelSupplier(ModelTableLogicals::new)
                .stringToLogConverter(WLogDefineFactory.getFLStringToLogCollectionConverterByName(WLogPreventiveMaintenance::new,609))
                .build());
        return builder;
    }

    /**
     * Returns the used logicals of failure_modes filtered to WLogFailureMode; if the implementor
     * is not a Logical, the cast throws ClassCastException.
     */
    public default List<WLogFailureMode> getFailureModes(){
          return ((Logical)this).getLogicalsUsed(PROP_FAILURE_MODES,WLogFailureMode.class);
    }

    public default List<WLogPreventiveMaintenance> getPreventiveMaintenances(){
        return ((Logical)this).getLogicalsUsed(PROP_PREVENTIVE_MAINTENANCES, WLogPreventiveMaintenance.class);
    }


    /**
     * Builds a map with exactly three keys: wave height, 100M wind and 10M wind. Each key holds a
     * TreeSet, so limits come out sorted ascending and repeated values are kept once; for example,
     * two maintenances both limited to a wave height of 2.5 leave a single 2.5. A GrifException
     * from any limit getter aborts the whole build.
     */
    default HashMap<Integer,TreeSet<Double>> getThersholdTemplate() throws GrifException {
        HashMap<Integer,TreeSet<Double>> res = new HashMap<>();
        res.put(WeatherAndProdProfile.COL_WAVE_HEIGHT, new TreeSet<>());
        res.put(WeatherAndProdProfile.COL_WIND_100M, new TreeSet<>());
        res.put(WeatherAndProdProfile.COL_WIND_10M, new TreeSet<>());
        // add pm values
        List<WLogPreventiveMaintenance> pms= getPreventiveMaintenances();
        // Only the first 10 preventive maintenances are read, and later ones add no thresholds.
        for(int i=0;i<Math.min(10,pms.size());i++){
            WLogPreventiveMaintenance pm=pms.get(i);
            res.get(WeatherAndProdProfile.COL_WAVE_HEIGHT).add(this.getPmMaxHsWork(pm));
            res.get(WeatherAndProdProfile.COL_WIND_10M).add(this.getPmMaxWindSeaWork(pm));
            // The 100M column receives two values per maintenance, its maxWindSpeed limit and its
            // hub limit, while the other columns receive one each.
            res.get(WeatherAndProdProfile.COL_WIND_100M).add(this.getPmMaxWindSpeed(pm));
            res.get(WeatherAndProdProfile.COL_WIND_100M).add(this.getPmMaxWindHubWork(pm));
        }
        //add fm values
        List<WLogFailureMode> fms=getFailureModes();
        // Only the first 18 failure modes count, and each gives the 100M column just its hub
        // limit.
        for(int i=0;i<Math.min(18,fms.size());i++){
            WLogFailureMode fm=fms.get(i);
            res.get(WeatherAndProdProfile.COL_WAVE_HEIGHT).add(this.getFmMaxHsWork(fm));
            res.get(WeatherAndProdProfile.COL_WIND_10M).add(this.getFmMaxWindSeaWork(fm));
            res.get(WeatherAndProdProfile.COL_WIND_100M).add(this.getFmMaxWindHubWork(fm));
        }
        return res;
    }

    /**
     * Returns 40000 when the parent inhibits wave height; otherwise it reads maxWaveHeight with
     * its unit property and converts the value to meters through Utils.getUnitValue.
     */
    default double getPmMaxHsWork(WLogPreventiveMaintenance pm) throws GrifException {
        if(getPmInhibitedPropByParent().contains(WithWeatherCondition.PROP_MAX_WAVE_HEIGHT)){
            return 40000;
        }else{
            return Utils.getUnitValue(pm,WithWeatherCondition.PROP_MAX_WAVE_HEIGHT,WithWeatherCondition.PROP_MAX_WAVE_HEIGHT_UNIT, RangeUnit.METER);
        }

    }

    /**
     * Follows the same pattern for hub wind speed, converted to meters per second.
     */
    default double getPmMaxWindHubWork(WLogPreventiveMaintenance pm) throws GrifException {
        if(getPmInhibitedPropByParent().contains(WithWeatherCondition.PROP_MAX_WIND_SPEED_HUB)){
            return 40000;
        }else{
            return Utils.getUnitValue(pm,WithWeatherCondition.PROP_MAX_WIND_SPEED_HUB,WithWeatherCondition.PROP_MAX_WIND_SPEED_HUB_UNIT, SpeedUnit.METERSPERSECOND);
        }

    }

    default double getPmMaxWindSeaWork(WLogPreventiveMaintenance pm) throws GrifException {
        if(getPmInhibitedPropByParent().contains(WithWeatherCondition.PROP_MAX_WIND_SPEED_SEA)){
            return 40000;
        }else{
            return Utils.getUnitValue(pm,WithWeatherCondition.PROP_MAX_WIND_SPEED_SEA,WithWeatherCondition.PROP_MAX_WIND_SPEED_SEA_UNIT, SpeedUnit.METERSPERSECOND);
        }
    }

    /**
     * Uses the literal keys maxWindSpeed and maxWindSpeedUnit, which are not among the
     * WithWeatherCondition constants, so both the inhibition check and the lookup depend on those
     * exact names.
     */
    default double getPmMaxWindSpeed(WLogPreventiveMaintenance pm) throws GrifException {
        if(getPmInhibitedPropByParent().contains("maxWindSpeed")){
            return 40000;
        }else{
            return Utils.getUnitValue(pm,"maxWindSpeed","maxWindSpeedUnit", SpeedUnit.METERSPERSECOND);
        }
    }

    /**
     * The failure mode getters mirror the maintenance ones but consult getFmInhibitedPropByParent.
     */
    default double getFmMaxWindSeaWork(WLogFailureMode fm) throws GrifException {
        if(getFmInhibitedPropByParent().contains(WithWeatherCondition.PROP_MAX_WIND_SPEED_SEA)){
            return 40000;
        }else{
            return Utils.getUnitValue(fm,WithWeatherCondition.PROP_MAX_WIND_SPEED_SEA,WithWeatherCondition.PROP_MAX_WIND_SPEED_SEA_UNIT, SpeedUnit.METERSPERSECOND);
        }
    }

    default double getFmMaxWindHubWork(WLogFailureMode fm) throws GrifException {
        if(getFmInhibitedPropByParent().contains(WithWeatherCondition.PROP_MAX_WIND_SPEED_HUB)){
            return 40000;
        }else{
            return Utils.getUnitValue(fm,WithWeatherCondition.PROP_MAX_WIND_SPEED_HUB,WithWeatherCondition.PROP_MAX_WIND_SPEED_HUB_UNIT, SpeedUnit.METERSPERSECOND);
        }
    }

    default double getFmMaxHsWork(WLogFailureMode fm) throws GrifException {
        if(getFmInhibitedPropByParent().contains(WithWeatherCondition.PROP_MAX_WAVE_HEIGHT)){
            return 40000;
        }else{
            return Utils.getUnitValue(fm,WithWeatherCondition.PROP_MAX_WAVE_HEIGHT,WithWeatherCondition.PROP_MAX_WAVE_HEIGHT_UNIT, RangeUnit.METER);
        }

    }

    /**
     * Must return the keys the parent disables for preventive maintenances; a null set would throw
     * in every Pm getter.
     */
    Set<String> getPmInhibitedPropByParent();

    /**
     * Counterpart for failure modes, consulted by the three Fm getters.
     */
    Set<String> getFmInhibitedPropByParent();
}
