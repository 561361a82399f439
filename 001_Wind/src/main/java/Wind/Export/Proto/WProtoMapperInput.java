/*
 * Feeds a turbine's production profile table into its process input block. configure fetches the
 * turbine's log exporter, so that exporter must already hold its profile table. The input's
 * Profiles property is then pointed at that table in tabulated mode.
 */
package Wind.Export.Proto;

import Cvt.Logging.GrifLogException;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.QLogTabProfils;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.LogProp.OTabProfile;

import Util.Exception.GrifException;

import Wind.Export.Flex.Log.WExpFlexWTG;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.WLogWTG;

public class WProtoMapperInput extends WProtoMapper {

    public WProtoMapperInput(WExportDocFlex exporter, WLogWTG wlog, OLogBlocProcessInput ulog) {
        super(exporter, wlog, ulog);
    }

    @Override
    public ResProtoModel getResProto() {
        return null;
    }

    @Override
    public void configure() throws GrifException {
        WLogWTG log = (WLogWTG) getWLog();
        WExpFlexWTG exporter = (WExpFlexWTG) getExporter().getLogExporter(log);
        QLogTabProfils tabProfils = exporter.getTabProfils();
        // A turbine without a profile table stops the export with an error tied to that turbine.
        if (tabProfils == null){
            throw new GrifLogException(log, "Production profile is missing");
        }
        OLogBlocProcessInput ulog = (OLogBlocProcessInput) getULog();
        OTabProfile tabProfile = new OTabProfile();
        // The table is referenced through format logicals resolved relative to the input block,
        // not attached to it.
        tabProfile.setProperty("Profiles", FormatLogicals.createUnAttachedFormatLogicals(tabProfils, ulog));
        tabProfile.setProperty("ProfilesMode", OTabProfile.ProfilesMode.TAB);
        ulog.setProperty("Profiles", tabProfile);
    }

	
}
