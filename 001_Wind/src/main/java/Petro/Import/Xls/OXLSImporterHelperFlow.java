/*
 * Builds an XLSX import for a flow table: a time column followed by one column per flow in the
 * document. getDefinitionJsonAdapter resizes the bundled JSON column definition to the document's
 * current flow count and labels each flow field. xlsResultParse then checks the parsed columns
 * against that same count and passes them to the dialog row by row. Both methods read the flow
 * count from the logical manager when they are called.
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

public class OXLSImporterHelperFlow extends QXLSImporterHelperTabs {

    /**
     * Points the parent at the flow JSON definition, resolved relative to OAppl; subclasses can
     * replace the file name after this call.
     */
    public OXLSImporterHelperFlow(Document doc, QBoxEditOneTabProfil dlg) {
        super(doc, "IMPORT_TABLE_FROM_XLSX", dlg);
        setXlsJsonFilepathRootClass(OAppl.class);
        setXlsJsonFilepath("grif-xls-tabsprof-flow.json");
    }

    /**
     * Returns a function that maps definition text to adjusted definition text; on a parse error,
     * or when no flow_1 field exists, the input comes back unchanged.
     */
    @Override
    public Function<String, String> getDefinitionJsonAdapter() {
        return jsonDefinition -> {
            ObjectMapper mapper = new ObjectMapper();
            ObjectReader reader = mapper.reader();
            try {
                JsonNode node = reader.readTree(jsonDefinition);
                ArrayNode fields = (ArrayNode) node.get("fields");

                // Insertion order keeps the flow fields in their JSON order, and map.size() later
                // gives how many were declared.
                Map<String, ObjectNode> map = new LinkedHashMap<>();
                for (JsonNode field: fields) {
                    String code = field.get("code").asText();
                    if (code.startsWith("flow_")) {
                        map.put(code, (ObjectNode) field);
                    }
                }
                var baseFlow = map.get("flow_1");
                if (baseFlow == null) {
                    return jsonDefinition;
                }
                // Example: if only flow_1 is declared and the document has three flows, flow_2 and
                // flow_3 are cloned from flow_1 and appended.
                int nbFlux = getDocument().getLogicalManager().size(89);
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
                // Drop the trailing flow fields that exceed the document's flow count
                for (int i = nbFlux; i < map.size(); i++) {
                    // Example: with four declared flow fields and two flows, the last two array
                    // entries are removed, so the flow fields must end the array.
                    fields.remove(fields.size() - 1);
                }
                return node.toPrettyString();
            } catch (IOException e) {
                Loggeur.log(e);
                return jsonDefinition;
            }
        };
    }

    /**
     * Code of the leading column whose row count every flow column must match.
     */
    protected String getFirstColCode() {
        return "date";
    }

    /**
     * Validates the parsed columns and gives them to the dialog as a flat row-major table; the
     * returned command list stays empty on every path.
     */
    @Override
    protected CmdArray xlsResultParse(XLSImporterBox dlg, GRIFMessages msgs, XLSImporterHelper.ResultXls resultXls) {
        Document doc = getDocument();
        CmdArray cmds = new CmdArray(doc);
        if (doc == null) {
            return cmds;
        }
        if (resultXls != null && resultXls.newValue != null) {
            var times = (List<Double>) resultXls.newValue.get(getFirstColCode());
            if (times != null && ! times.isEmpty()) {
                int nbFlux = doc.getLogicalManager().size(89);
                List<List<Double>> flows = new ArrayList<>();
                for (int i = 0; i < nbFlux; i++) {
                    var flow_i = (List<Double>) resultXls.newValue.get("flow_" + (i + 1));
                    // A missing flow column, or one with a different row count, adds a single
                    // error and stops before the dialog is changed.
                    if (flow_i == null || flow_i.size() != times.size()) {
                        msgs.addError(ResCvt.getString("DLG_MSG_IMPORT_INCOMPATIBLE_COLUMNS_FLOWS_TIMES"));
                        return cmds;
                    }
                    flows.add(flow_i);
                }
                // Example: two rows and two flows give t0, f1[0], f2[0], t1, f1[1], f2[1], with a
                // column count of three.
                List<FormatLogicals> args = new ArrayList<>();
                for (int i = 0; i < times.size(); i++) {
                    args.add(createFL(times.get(i)));
                    for (int j = 0; j < nbFlux; j++) {
                        args.add(createFL(flows.get(j).get(i)));
                    }
                }
                dlg.setArgs(args);
                dlg.setColCount(new CvtLong(nbFlux + 1));
                dlg.updateArgs(msgs);
            } else {
                msgs.addError(ResCvt.getString("VERIFY_DEFINE_EMPTY"));
            }
        }
        return cmds;
    }


}
