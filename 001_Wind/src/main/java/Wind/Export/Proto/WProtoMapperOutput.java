/*
 * Sets up the export substation's output block. The block computes the energy flow and, as its
 * profile, carries the sum of its source inputs' profiles. The flow setup happens during
 * configure. The summation is registered with the exporter under the ONSS_SUM_TABPROFILS run order
 * and runs only when the exporter invokes that stage.
 */
package Wind.Export.Proto;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;

import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.CmdLogChgComputedFlow;
import Petro.Cmd.OCmdCreateTabWithSumOfSrc;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OLogFlow;

import Util.Exception.GrifException;
import Util.Time.DurationCounter;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.WLogONSS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WProtoMapperOutput extends WProtoMapper {

    public WProtoMapperOutput(WExportDocFlex exporter, WLogONSS wlog, OLogBlocProcessOutput ulog) {
        super(exporter, wlog, ulog);
    }

    @Override
    public ResProtoModel getResProto() {
        return null;
    }

    @Override
    public void configure() throws GrifException {
        Document dstDoc = getExporter().getDstDoc();
        OLogBlocProcessOutput logOutput = (OLogBlocProcessOutput) getULog();
        OLogFlow flowEnergy = (OLogFlow) dstDoc.getLogicalManager().findByName(89, ResProtoVar.FLOW_ENERGY.getExportName());
        // Without the energy flow in the destination document nothing can be computed, so the
        // export aborts.
        if (flowEnergy == null){
            throw new GRIFExportException("Flow " + ResProtoVar.FLOW_ENERGY.getExportName() + " is missing");
        }
        CmdLogChgComputedFlow cmd = new CmdLogChgComputedFlow(dstDoc, logOutput, flowEnergy, new FormatLogicals("0.0"));
        cmd.firstdo();
        // The summation is deferred, so the set of inputs is read when the stage runs, not when
        // this mapper is configured.
        getExporter().addTerminator(WExportDocFlex.RunOrderFlex.ONSS_SUM_TABPROFILS, () -> {
            DurationCounter ct = new DurationCounter("Sum profile computation");
            ct.start();
            // Only inputs whose Src property is true contribute to the sum.
            Collection<LogNode> inputs = logOutput.getInputs(log -> log.isBoolProperty("Src"));
            OCmdCreateTabWithSumOfSrc cmdCreateSumProfil = new OCmdCreateTabWithSumOfSrc(dstDoc, new ArrayList<>(inputs));
            cmdCreateSumProfil.setEditable(false);
            // Limits the summed table to the energy flow. The created table cannot be edited.
            cmdCreateSumProfil.setConcernedFlows(List.of(flowEnergy));
            cmdCreateSumProfil.firstdo();
            QLogTabProfils tabSum = cmdCreateSumProfil.getCreatedLog();
            ct.stop();
            ct.log();
            OTabProfile tabProfile = new OTabProfile();
            tabProfile.setProperty("Profiles", FormatLogicals.createUnAttachedFormatLogicals(tabSum, logOutput));
            tabProfile.setProperty("ProfilesMode", OTabProfile.ProfilesMode.TAB);
            logOutput.setProperty("Profiles", tabProfile);
        });
    }
}
