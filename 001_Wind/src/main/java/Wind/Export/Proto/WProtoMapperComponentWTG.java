/*
 * Maps a wind turbine into a component prototype and flags the item as a turbine. Capacity,
 * start-up coefficient and start-up delay come from the turbine's template, and the item id comes
 * from the turbine itself.
 */
package Wind.Export.Proto;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WithCapacity;

public class WProtoMapperComponentWTG extends WProtoMapperComponent {

    public WProtoMapperComponentWTG(WExportDocFlex exporter,
			WLogWTG wlog, ULogConnectGeneric ulog) {
        super(exporter, wlog, ulog);
    }

	@Override
	public WLogWTG getWLog() {
		return (WLogWTG) super.getWLog();
	}

    @Override
    protected boolean getItemIsWtg() {
        return true;
    }
    
    @Override
    public double getNominalCapacity() throws GrifException {
        WithCapacity template = (WithCapacity) getWLog().getTemplate();
        return template.getNominalCapacity();
    }

    @Override
    protected double getCoeffStartUp() throws GrifException {
        WLogWTGTemplate template = (WLogWTGTemplate) getWLog().getTemplate();
        // The template stores the coefficient as a percentage, so 50 becomes 0.5.
        return template.getCoeffSU() / 100.;
    }

    @Override
    protected boolean isGlobalMobStart() {
        WLogWTGTemplate wtgTemplate = (WLogWTGTemplate) getWLog().getTemplate();
        // Mobilisation start counts as global only when no turbine built from this template
        // defines its own start date.
        return wtgTemplate.getLogChildren(WLogWTG.class).stream().noneMatch(WLogWTG::withStartDateDefined);
    }

    @Override
    protected double getTimeStartUp() throws GrifException {
        WLogWTGTemplate template = (WLogWTGTemplate) getWLog().getTemplate();
        return template.getDelaySU();
    }

	@Override
	protected long getItemId() throws GrifException {
		return getWLogId(getWLog(), COMPONENTS_DATATYPE);
	}

}
