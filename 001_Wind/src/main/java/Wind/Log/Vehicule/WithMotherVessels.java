/*
 * Lets a vehicle log refer to mother vessels through a list property of WMotherVessel entries.
 * getMotherVessels resolves each entry's "vessel" format to the vehicle it names, and isCorrect
 * limits that resolved set to six. compilFormat and writeContentsXML work on the raw entry list,
 * and define registers the list property with a read-only table model.
 */
package Wind.Log.Vehicule;

import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtList;
import Util.IO.IndentWriter;

import Wind.Ui.Tables.Delegate.ModelTabLogPropList;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public interface WithMotherVessels {
    String PROP_MOTHER_VESSELS  = "mother_vessels";

    default List<WLogVehicle> getMotherVessels() {
        final Logical logical = (Logical) this;
        // A null list gives an immutable empty list; otherwise a new ArrayList is returned, so
        // callers should not expect to modify the result.
        final List<WMotherVessel> lst = logical.getLstProperty(WithMotherVessels.PROP_MOTHER_VESSELS, WMotherVessel.class);
        if (lst == null) {
            return List.of();
        } else {
            final List<WLogVehicle> lst2 = new ArrayList<>();
            for (final WMotherVessel vessel : lst) {
                final FormatLogicals fl = vessel.getFLProperty("vessel");
                // Entries whose format is missing or resolves to no logical are skipped. contains
                // uses equals, so a vessel named by several entries appears once: entries [A, A,
                // unset, B] give [A, B].
                final WLogVehicle v = (fl == null ? null : (WLogVehicle) fl.getFirstLogical());
                if (v != null && !lst2.contains(v)) {
                    lst2.add(v);
                }
            }
            return lst2;
        }
    }
    /**
     * Returns a new array on each call, holding the single accepted type code.
     */
    static int[] getAllowedTypes(){
        return new int[]{613};
    }
    // at most 6 distinct mother vessels
    static boolean isCorrect(final WithMotherVessels log, final GRIFMessages msgs) {
        final List<WLogVehicle> lst = log.getMotherVessels();
        // Counts distinct resolved vessels, not entries. Seven entries that all name one vessel
        // give size 1 and pass, while seven different vessels fail and record
        // CHECK_MAX_MOTHER_VESSELS with the limit 6.
        if (lst.size()>6) {
            GRIFMessageLog.addLogicalError(msgs, (Logical)log, ResCvt.msgFormat("CHECK_MAX_MOTHER_VESSELS",6));
            return false;
        }
        return true;
    }
    static void compilFormat(final WithMotherVessels log, final FormatLogsCompiler lfc){
        final Logical logical = (Logical) log;
        // Compiles the formats of the raw entries, including duplicates and entries that resolve
        // to no vessel.
        final List<WMotherVessel> lstCapacity=logical.getLstProperty(WithMotherVessels.PROP_MOTHER_VESSELS, WMotherVessel.class);
        CvtList.compilFormat(lstCapacity, lfc);
    }
    static void writeContentsXML(final WithMotherVessels log, final IndentWriter out)  throws IOException{
        final Logical logical = (Logical) log;
        logical.writeLstRessource(out, WithMotherVessels.PROP_MOTHER_VESSELS, WMotherVessel.class, fl -> fl.writeExternalXML(out));
    }
    static LogTypeDefine.LogTypeDefineBuilder define(final LogTypeDefine.LogTypeDefineBuilder builder){
        // The list defaults to an empty ArrayList, and its table model builds rows with
        // WMotherVessel::new and is made non-editable.
        return builder.property(LogPropDefine.builder()
                .key(PROP_MOTHER_VESSELS)
                .type(List.class)
                .defaultValueSupplier(ArrayList::new)
                .descKey("MOTHER_VESSEL")
                .tipKey("MOTHER_VESSEL_TIP")
                .shortDescKey("MENU_NET_MOTHER_VESSEL")
                .scriptCode("mother_vessels")
                .cmdLogModifierClass(CmdLogModifierVirtualCollections.class)
                .tableModelSupplier((baseModel, define) -> new ModelTabLogPropList(baseModel, define, WMotherVessel::new).setEditable(false))
                .isDefault(false)
                .logToStringConverter(Object::toString)
                .build());
    }

}
