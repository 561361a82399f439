/*
 * Builds an XLSX import for a looping flow table whose rows hold a phase, a duration, one value
 * per document flow and a next value. The definition adapter resizes the flow_N fields to the
 * document's flow count and keeps the "next" field last. The result parser checks that every
 * column has as many rows as the durations, then writes the columns to the dialog row by row. Both
 * read the flow count from the logical manager when they are called.
 */
package Petro.Import.Xls;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petri12.Box.QBoxEditOneTabProfil;
import Petri12.Import.Xls.QXLSImporterHelperTabs;

import Petro.Doc.OLogFlow;
import Petro.OAppl;
import Petro.Res.ResPetro;

import Plugins.XLSImporterHelper;

import Util.Bean.CvtLong;
import Util.Logging.Loggeur;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class OXLSImporterHelperFlowLoop extends QXLSImporterHelperTabs {

    public OXLSImporterHelperFlowLoop(Document doc, QBoxEditOneTabProfil dlg) {
        super(doc, "IMPORT_TABLE_FROM_XLSX", dlg);
        setXlsJsonFilepathRootClass(OAppl.class);
        setXlsJsonFilepath("grif-xls-tabsprof-flow-loop.json");
    }

    @Override
    public Function<String, String> getDefinitionJsonAdapter() {
        return jsonDefinition -> {
            ObjectMapper mapper = new ObjectMapper();
            ObjectReader reader = mapper.reader();
            try {
                JsonNode node = reader.readTree(jsonDefinition);
                ArrayNode fields = (ArrayNode) node.get("fields");

                Map<String, ObjectNode> map = new LinkedHashMap<>();
                // Holds the "next" field so it can be added back after the flow fields; it stays
                // null if the definition has no such field.
                ObjectNode nextNode = null;
                for (JsonNode field: fields) {
                    var code = field.get("code").asText();
                    if (code.startsWith("flow_")) {
                        map.put(code, (ObjectNode) field);
                    } else if ("next".equals(code)) {
                        nextNode = (ObjectNode) field;
                    }
                }
                var baseFlow = map.get("flow_1");
                if (baseFlow == null) {
                    return jsonDefinition;
                }
                // Remove the trailing "next" field; it is appended again after the flow fields
                fields.remove(fields.size() - 1);

                int nbFlux = getDocument().getLogicalManager().size(89);
                // Flows beyond the declared fields are cloned from flow_1, renamed and appended;
                // each field for an existing flow gets that flow's name and units as its
                // description.
                for (int i = 0; i < nbFlux; i++) {
                    var nodeFlow = map.get("flow_" + (i + 1));
                    if (nodeFlow == null) {
                        nodeFlow = baseFlow.deepCopy();
                        nodeFlow.put("code", "flow_" + (i + 1));
                        fields.add(nodeFlow);
                    }
                    OLogFlow flow = (OLogFlow) getDocument().getLogicalManager().get(89, i);
                    if (flow != null) {
                        nodeFlow.put("desc", flow.getDisplayedName() + " (" + flow.formatUnits() + ")");
                    }
                }
                // With "next" already removed, the flow fields must end the array; this drops
                // map.size() minus the flow count entries, for example two when four fields are
                // declared and there are two flows.
                for (int i = nbFlux; i < map.size(); i++) {
                    fields.remove(fields.size() - 1);
                }
                // Appending after the resize makes "next" the final column again.
                fields.add(nextNode);
                return node.toPrettyString();
            } catch (IOException e) {
                Loggeur.log(e);
                return jsonDefinition;
            }
        };
    }

    /**
     * Returns an empty command list on every path; the rows reach the table through the dialog's
     * setArgs and updateArgs.
     */
    @Override
    protected CmdArray xlsResultParse(XLSImporterBox dlg, GRIFMessages msgs, XLSImporterHelper.ResultXls resultXls) {
        Document doc = getDocument();
        CmdArray cmds = new CmdArray(doc);
        if (doc == null) {
            return cmds;
        }
        if (resultXls != null && resultXls.newValue != null) {
            // The phase column decides whether anything was imported; if it is missing or empty,
            // VERIFY_DEFINE_EMPTY is reported.
            var phases = (List<Integer>) resultXls.newValue.get("phase");
            if (phases != null && ! phases.isEmpty()) {
                var durations = (List<Double>) resultXls.newValue.get("duration");
                // The durations, each flow column and the nexts must all match the row count; the
                // first mismatch adds one error and stops before the dialog is changed.
                if (durations == null || durations.size() != phases.size()) {
                    msgs.addError(ResPetro.getString("DLG_MSG_IMPORT_INCOMPATIBLE_COLUMNS_FLOWS_TIMES"));
                    return cmds;
                }
                int nbFlux = doc.getLogicalManager().size(89);
                List<List<Double>> flows = new ArrayList<>();
                for (int i = 0; i < nbFlux; i++) {
                    var flow_i = (List<Double>) resultXls.newValue.get("flow_" + (i + 1));
                    if (flow_i == null || flow_i.size() != durations.size()) {
                        msgs.addError(ResPetro.getString("DLG_MSG_IMPORT_INCOMPATIBLE_COLUMNS_FLOWS_TIMES"));
                        return cmds;
                    }
                    flows.add(flow_i);
                }
                var nexts = (List<Integer>) resultXls.newValue.get("next");
                if (nexts == null || nexts.size() != durations.size()) {
                    msgs.addError(ResPetro.getString("DLG_MSG_IMPORT_INCOMPATIBLE_COLUMNS_FLOWS_TIMES"));
                    return cmds;
                }
                // Example: with two flows, each row is phase, duration, flow_1, flow_2, next,
                // which is five values per row.
                List<FormatLogicals> args = new ArrayList<>();
                for (int i = 0; i < durations.size(); i++) {
                    args.add(createFL(phases.get(i)));
                    args.add(createFL(durations.get(i)));
                    for (int j = 0; j < nbFlux; j++) {
                        args.add(createFL(flows.get(j).get(i)));
                    }
                    args.add(createFL(nexts.get(i)));
                }
                dlg.setArgs(args);
                // Three fixed columns (phase, duration and next) plus one column per flow.
                dlg.setColCount(new CvtLong(nbFlux + 3));
                dlg.updateArgs(msgs);
            } else {
                msgs.addError(ResCvt.getString("VERIFY_DEFINE_EMPTY"));
            }
        }
        return cmds;
    }

}
