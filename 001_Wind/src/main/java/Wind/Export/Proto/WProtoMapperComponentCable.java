/*
 * Adapts the component mapper to cables. Nominal capacity is read from the cable's template, and
 * the loss check is turned off for EXC templates. Failure rates of the cable-rate law are scaled
 * by cable length.
 */
package Wind.Export.Proto;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;
import Util.Math.RateUnit;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WLogCableTemplateEXC;
import Wind.Log.FailureType;
import Wind.Log.WLogFailureMode;
import Wind.Log.WithCapacity;
import Wind.Math.RangeUnit;
import Wind.Math.RangeUnitInv;
import Wind.Math.Utils;

/**
 * Generic Proto mapper for cables
 */
public class WProtoMapperComponentCable extends WProtoMapperComponent
{
    public WProtoMapperComponentCable(WExportDocFlex exporter, WLogCable wLog, ULogConnectGeneric ulog)
    {
        super(exporter, wLog, ulog);
    }

    @Override
    public WLogCable getWLog()
    {
        return (WLogCable) super.getWLog();
    }

    @Override
    protected boolean getDebugLossesCheck()
    {
        // losses check for every template except EXC
        return !(getWLog().getTemplate() instanceof WLogCableTemplateEXC);
    }

    @Override
    protected double getNominalCapacity() throws GrifException
    {
        // The template is assumed to implement WithCapacity, or the cast fails.
        WithCapacity template = (WithCapacity)getWLog().getTemplate();
        return template.getNominalCapacity();
    }

    @Override
    protected double getFmLambda(WLogFailureMode fm) throws GrifException
    {
        FailureType t = fm.getEnumProperty("law_type", FailureType.class);
        // Only the RATE_CABLE law is length-scaled; every other law type falls through to the
        // parent's calculation.
        if (t == FailureType.RATE_CABLE)
        {
            double lambda_h_1 = Utils.getUnitValue(fm, "lambda", "lamnda_unit", RateUnit.HOUR_1);
            RangeUnitInv meterInvUnit = fm.getEnumProperty("meter_unit", RangeUnitInv.class);
            // This converts the per-hour rate into a per-hour-per-meter rate using the failure
            // mode's meter_unit.
            double lambda_h_1_m_1 = meterInvUnit.toStandardValue(lambda_h_1);
            double meters;
            try
            {
                // If reading the stated length throws any exception, the length calculated from
                // the cable is used instead.
                meters = Utils.getUnitValue(getWLog(), "length", "length_unit", RangeUnit.METER);
            }
            catch (Exception e)
            {
                meters = getWLog().getCalculatedLength();
            }
            // For example, 1e-6 per hour per meter on a 2000 m cable gives 2e-3 per hour.
            return lambda_h_1_m_1 * meters;
        }
        return super.getFmLambda(fm);
    }
}
