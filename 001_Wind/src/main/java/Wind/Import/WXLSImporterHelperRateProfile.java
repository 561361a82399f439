/*
 * Imports a single spreadsheet column of rates for the failure-rate dialog. It reads the parsed
 * "rate" list, keeps the non-null entries as cell values and passes them to the dialog. No command
 * is ever added, so an empty CmdArray is returned.
 */
package Wind.Import;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petri12.Import.Xls.QXLSImporterHelperTabs;

import Plugins.XLSImporterHelper;

import Wind.Ui.Box.WBoxEditFailureRate;
import Wind.WAppl;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

public class WXLSImporterHelperRateProfile extends QXLSImporterHelperTabs {
    public WXLSImporterHelperRateProfile(Document doc, WBoxEditFailureRate dlg) {
        super(doc, "IMPORT_XLS_TITLE", dlg);
        setXlsJsonFilepathRootClass(WAppl.class);
        // The mapping JSON is given by path, with WAppl set as its root class just above.
        setXlsJsonFilepath("grif-xls-rateprofile.json");
    }

    /*******************************************************************************************************************
     * xlsResultParse():
     * Analyse des données reçus via le Json afin de déterminer les champs remplis dans l'excel et extraction des données
     ******************************************************************************************************************/
    @Override
    protected CmdArray xlsResultParse(QXLSImporterHelperTabs.XLSImporterBox dlg, GRIFMessages msgs, XLSImporterHelper.ResultXls resultXls) {

        Document doc = getDocument();
        CmdArray cmds = new CmdArray(doc);
        if (doc==null)
            return cmds;

        // A missing result is not an error here; the dialog is simply left as it was.
        if (resultXls == null || resultXls.newValue == null)
            return cmds;

        List<Double> rates  = (List<Double>)  resultXls.newValue.get("rate");

        // Only an absent "rate" column is reported as an error. An empty column still reaches the
        // dialog, as an empty list.
        if (rates == null) {
                msgs.addError(ResCvt.getString("GLOBAL_ERROR"));
            return cmds;
        }

        List<FormatLogicals> args = new ArrayList<>();

        for (int i=0; i<rates.size(); ++i) {

            // Null cells are dropped, so the args can be shorter than the sheet column.
            if (rates.get(i) != null) {
                args.add(new FormatLogicals(String.valueOf(rates.get(i))));
            }

        }

        dlg.setArgs(args);
        dlg.updateArgs(msgs);

        return cmds;

    }
    
}
