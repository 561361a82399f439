/*
 * Maps a turbine's substructure template into a component prototype. The farm, item id, position,
 * capacity and mobilisation start come from the turbine that owns the substructure. The
 * constructor also registers the turbine with the substructure's connector in the exporter, so
 * that connection exists as soon as the mapper is built.
 */
package Wind.Export.Proto;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WithCapacity;

import lombok.Getter;

public class WProtoMapperComponentSubStruct extends WProtoMapperComponent {

    @Getter
    private final WLogWTG wtg;

    private final ULogConnectGeneric uWtg;

    public WProtoMapperComponentSubStruct(WExportDocFlex exporter, WLogWTGSubStructureTemplate wlogSubStructTemplate,
            ULogConnectGeneric ulogsubStruc, WLogWTG wLogWTG, ULogConnectGeneric uLogWTG) {
        super(exporter, wlogSubStructTemplate, ulogsubStruc);
        this.wtg = wLogWTG;
        this.uWtg = uLogWTG;
        exporter.addConnexion(wLogWTG, ulogsubStruc);
    }

    @Override
    protected WLogFarm getFarm() throws GrifException {
        return getWtg().getFarm();
    }

    @Override
    protected long getItemId() throws GrifException {
        // The id is the turbine's id, not the template's, so the substructure is exported under
        // the same component id as its turbine.
        return getWLogId(wtg, COMPONENTS_DATATYPE);
    }

    @Override
    protected double getLatitude() {
        return getWtg().getLatitude();
    }

    @Override
    protected double getLongitude() {
        return getWtg().getLongitude();
    }

    @Override
    protected double getNominalCapacity() throws GrifException {
        WithCapacity template = (WithCapacity) getWtg().getTemplate();
        return template.getNominalCapacity();
    }

    @Override
    protected double getMobStart() {
        return getHoursFromStartDate(getWtg().getMobilisationStartDate());
    }

    @Override
    protected boolean isGlobalMobStart() {
        WLogWTGTemplate wtgTemplate = (WLogWTGTemplate) getWtg().getTemplate();
        // True when no turbine built from this turbine's template defines its own start date. This
        // includes a template with no turbine children at all.
        return wtgTemplate.getLogChildren(WLogWTG.class).stream().noneMatch(WLogWTG::withStartDateDefined);
    }

    @Override
    protected String getFamilyPrefix() {
        // Joins the farm export name and the substructure's export name with an underscore. For
        // example, farm "F1" and substructure "Jacket" give "F1_Jacket".
        return getWtg().getFarm().getExport() + "_" + getWLog().getExport();
    }

}
