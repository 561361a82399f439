/*
 * Declares vessel capacity properties whose set depends on the type code passed to define. The
 * same file has helpers that compile and write the list of WCapacityRequirement entries. Depending
 * on the code, define adds a maximum task count, the capacity list, or maximum spare and
 * technician counts. compilFormat and writeContentsXML touch only the capacity list.
 */
package Wind.Log.Vehicule;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtList;
import Util.IO.IndentWriter;

import Wind.Ui.Tables.Delegate.ModelTabLogPropList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public interface WithResourceCapacity {

    String PROP_CAPACITY  = "capacity";
    String PROP_NB_TASK_MAX = "nb_task_max";
    String PROP_CAP_MAX_SPARE = "cap_max_spare";
    String PROP_CAP_MAX_TECH = "cap_max_tech";

    /**
     * Only the capacity list is compiled; nb_task_max, cap_max_spare and cap_max_tech are also
     * FormatLogicals but are not passed to the compiler here.
     */
    static void compilFormat(final WithResourceCapacity log, final FormatLogsCompiler lfc){
        final Logical logical = (Logical) log;
        final List<WCapacityRequirement> lstCapacity = logical.getLstProperty(WithResourceCapacity.PROP_CAPACITY, WCapacityRequirement.class);
        CvtList.compilFormat(lstCapacity,lfc);
    }

    static void writeContentsXML(final WithResourceCapacity log, final IndentWriter out)  throws IOException{
        final Logical logical = (Logical) log;
        // Each requirement is written by its own writeExternalXML on the same writer, called from
        // writeLstRessource for every element of the list.
        logical.writeLstRessource(out, WithResourceCapacity.PROP_CAPACITY, WCapacityRequirement.class, fl -> fl.writeExternalXML(out));
    }

    // the properties defined depend on the vessel data type
    static LogTypeDefine.LogTypeDefineBuilder define(final LogTypeDefine.LogTypeDefineBuilder builder, final int vesselType){
        // The added properties depend on the code. 610 and 612 get nb_task_max, cap_max_spare and
        // cap_max_tech; 611 and 613 get only capacity; 622 gets only cap_max_spare and
        // cap_max_tech. Any other code leaves the builder unchanged.
        if (vesselType == 610 || vesselType == 612) {
            // The return value of property is discarded here, so these additions reach the caller
            // only through the builder object itself.
            builder.property(LogPropDefine.builder()
                    .key(PROP_NB_TASK_MAX)
                    .type(FormatLogicals.class)
                    .descKey("CAPACITY_NB_TASK_MAX")
                    .tipKey("CAPACITY_NB_TASK_MAX_TIP")
                    .scriptCode("maximum_number_of_task_per_drop")
                    .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                    .valueChecker(ValueChecker.requiredChecker)
                    .valueChecker(ValueChecker.POSITIV_OR_NULL_INT_INTERVAL_CHECKER)
                    .isDefault(false)
                    .build());
        }
        if (vesselType == 613 || vesselType == 611) {
            // The list defaults to an empty ArrayList, and its table model is built with a
            // WCapacityRequirement::new factory and setEditable(false).
            builder.property(LogPropDefine.builder()
                    .key(PROP_CAPACITY)
                    .type(List.class)
                    .defaultValueSupplier(ArrayList::new)
                    .descKey("NEEDSPAREPART")
                    .tipKey("NEEDSPAREPART_TIP")
                    .scriptCode("capacity")
                    .cmdLogModifierClass(CmdLogModifierVirtualCollections.class)
                    .tableModelSupplier((baseModel, define) -> new ModelTabLogPropList(baseModel, define, WCapacityRequirement::new).setEditable(false))
                    .isDefault(false)
                    .build());
        }
        if (vesselType == 610 || vesselType == 612
                || vesselType == 622) {
            // Both counts are required and have no default supplier. The spare count uses
            // POSITIV_OR_NULL_INT_INTERVAL_CHECKER, while the technician count uses
            // POSITIV_OR_NULL_INTERVAL_CHECKER.
            builder.property(LogPropDefine.builder()
                    .key(PROP_CAP_MAX_SPARE)
                    .type(FormatLogicals.class)
                    .descKey("CAPACITY_CAP_MAX_SPARE")
                    .tipKey("CAPACITY_CAP_MAX_SPARE_TIP")
                    .scriptCode("capacity_max_spare")
                    .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                    .valueChecker(ValueChecker.requiredChecker)
                    .valueChecker(ValueChecker.POSITIV_OR_NULL_INT_INTERVAL_CHECKER)
                    .isDefault(false)
                    .build())
                    .property(LogPropDefine.builder()
                            .key(PROP_CAP_MAX_TECH)
                            .type(FormatLogicals.class)
                            .descKey("CAPACITY_CAP_MAX_TECH")
                            .tipKey("CAPACITY_CAP_MAX_TECH_TIP")
                            .scriptCode("capacity_max_technician")
                            .valueChecker(ValueChecker.requiredChecker)
                            .valueChecker(ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER)
                            .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                            .isDefault(false)
                            .build());
        }
        // Returns the builder that was passed in, whether or not any property was added.
        return builder;
    }
}
