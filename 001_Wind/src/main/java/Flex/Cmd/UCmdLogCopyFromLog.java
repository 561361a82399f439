/*
 * Copies properties from a reference logical onto other logicals, with extra rules for
 * ULogConnectGeneric targets. Their "AmontOrder" and "AvalOrder" are never overwritten, and the
 * reference's Petri properties are added to the copied keys. The copy is refused when a target is
 * itself referenced by the reference's two orders.
 */
package Flex.Cmd;

import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Document;
import Cvt.Logical.Filter.LogFinderFilterProps;
import Cvt.Logical.FormatLogicals.LogFinderCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Flex.Doc.ULogConnectGeneric;

import Petro.Util.OLogBlocGenericUtils;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Commande 'edit / copy properties from ...' pour les ULogConnectGeneric
 *
 */
public class UCmdLogCopyFromLog extends CmdLogCopyFromLog {

    public UCmdLogCopyFromLog(Document doc) {
        super(doc);
    }

    @Override
    public Set<String> getNotModifiablePropertiesKeys(Logical toBeModified,
            Logical ref) {
        Set<String> set = super.getNotModifiablePropertiesKeys(toBeModified,
                ref);
        // This way the target keeps its own previous-node and next-node orders.
        if (toBeModified instanceof ULogConnectGeneric) {
            set.add("AmontOrder");
            set.add("AvalOrder");
        }

        return set;
    }

    @Override
    protected Set<String> getPropertiesKeys(Logical toBeModified,
            Logical ref) {
        Set<String> set = super.getPropertiesKeys(toBeModified, ref);
        if (toBeModified instanceof ULogConnectGeneric) {
            set.addAll(OLogBlocGenericUtils.getPetriPropProperties(ref));
        }
        
        return set;
    }
    
    @Override
    protected boolean isCorrect(GRIFMessages msgs,
            ArrayList<Set<String>> keys) {

        //Récupérer les logiques utilisés par les FL amont et aval de la référence
        Set<Logical> usedByRef = new HashSet<>();
        // Filtered to the two order properties, the compiler fills usedByRef with each logical
        // those orders reference in the reference logical.
        LogFinderCompiler compiler = new LogFinderCompiler(usedByRef,
                _refLog);
        compiler.setFilter(new LogFinderFilterProps("AmontOrder", "AvalOrder"));

        _refLog.compilFormat(compiler);

        for (int i = 0; i < _toBeModifiedLog.size(); i++) {
            Logical toBeModified = _toBeModifiedLog.get(i);

            // The first target found among those logicals stops the check with a loop error.
            if (usedByRef.contains(toBeModified)) {
                msgs.addError(ResCvt.msgFormat(
                        "DLG_MSG_COPY_LOG_LOOP_MF",
                        _refLog, toBeModified));
                return false;
            }
        }

        return true;
    }

}
