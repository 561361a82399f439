/*
 * Builds the supervisor prototype's generic properties for export: a constant activation flag plus
 * effective and expected production variables for the current ONSS, and the same set for a second
 * ONSS when the document holds two. Each production variable is created as a float starting at 0.0
 * in the destination document, named by joining the ONSS export name with a link-point result
 * code. The collected definitions reach the inherited configure only when a resource bloc is
 * attached.
 */
package Wind.Export.Proto;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.OLogVar;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.WExpUtils;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogONSS;
import Wind.Ui.Computation.ResVarEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WProtoMapperSupervisor extends WProtoMapper {

    private final WLogONSS wLogONSS;

    public WProtoMapperSupervisor(WExportDocFlex exporter, WLogFarm farm, WLogONSS logONSS, OLogBlocRessourceGeneric ulog) {
        super(exporter, farm, ulog);
        this.wLogONSS = logONSS;
    }

    @Override
    public ResProtoModel getResProto() {
        return ResProtoModel.PROTO_SUPERVISOR;
    }

    @Override
    public void configure() throws GrifException {
        final Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
        // Lists the logicals matching the code 617 in the ONSS's own document; the size of this
        // list decides how many farms are described below.
        final List<Logical> onssList = this.wLogONSS.getDoc().getLogicalManager().list(Logical.class, 617);
        this.defineCst(newGenerics, ResProtoVar.ACTIVATION_FARM_1.getExportName(), true, true, true);
        final DataManager dstMng = this.getExporter().getDstDoc().getLogicalManager();
        final OLogVar varK = WExpUtils.createVar(dstMng, WExpUtils.concat(this.wLogONSS.getExport(), ResVarEnum.LINK_POINT_EFFECTIVE.getfullCode()), CvtDomain.FLOAT, "0.0");
        final OLogVar varDR = WExpUtils.createVar(dstMng, WExpUtils.concat(this.wLogONSS.getExport(), ResVarEnum.LINK_POINT_EXPECTED.getfullCode()), CvtDomain.FLOAT, "0.0");
        this.defineVariable(newGenerics, ResProtoVar.PROD_EFFECTIVE_FARM_1.getExportName(), varK.getExport(), true);
        this.defineVariable(newGenerics, ResProtoVar.PROD_EXPECTED_FARM_1.getExportName(), varDR.getExport(), true);
        // Three or more entries stop the export; exactly two add the farm-2 set built from the
        // entry that is not this ONSS; zero or one leave only farm 1.
        if (onssList.size() > 2) {
            throw new GrifException("Only 2 ONSS are supported");
        } else if (onssList.size() > 1) {
            // The second ONSS is the one that is not the current one
            final Logical wLogONSS2 = onssList.stream().filter(o -> !o.equals(this.wLogONSS)).findFirst().orElse(null);
            assert wLogONSS2 != null;
            this.defineCst(newGenerics, ResProtoVar.ACTIVATION_FARM_2.getExportName(), true, true, true);
            final OLogVar varK2 = WExpUtils.createVar(dstMng, WExpUtils.concat(wLogONSS2.getExport(), ResVarEnum.LINK_POINT_EFFECTIVE.getfullCode()), CvtDomain.FLOAT, "0.0");
            final OLogVar varDR2 = WExpUtils.createVar(dstMng, WExpUtils.concat(wLogONSS2.getExport(), ResVarEnum.LINK_POINT_EXPECTED.getfullCode()), CvtDomain.FLOAT, "0.0");
            this.defineVariable(newGenerics, ResProtoVar.PROD_EFFECTIVE_FARM_2.getExportName(), varK2.getExport(), true);
            this.defineVariable(newGenerics, ResProtoVar.PROD_EXPECTED_FARM_2.getExportName(), varDR2.getExport(), true);
        }
        // With no resource bloc the generics are built but never applied.
        if (this.getULog() != null) {
            this.configure(this.getULog(), newGenerics);
        }
    }

    @Override
    protected final String getParamPrefix(final boolean withFamilyPrefix) {
        // withFamilyPrefix is ignored: the prefix is always the farm's export name, and the cast
        // assumes the mapped logical is a WLogFarm.
        final WLogFarm farm = (WLogFarm) this.getWLog();
        return farm.getExport();
    }
}
