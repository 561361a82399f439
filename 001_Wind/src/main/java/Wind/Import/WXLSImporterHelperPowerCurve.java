/*
 * Reads a spreadsheet power curve through a JSON-described import. It turns the parsed
 * "wind_speed" and "power" columns into a flat list of cell values, two per row, and hands it to
 * the import dialog. The static parse can run against any document, and the instance override
 * supplies the helper's own. No command is ever added, so the returned CmdArray is always empty.
 */
package Wind.Import;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petri12.Import.Xls.QXLSImporterHelperTabs;

import Plugins.XLSImporterHelper;

import Wind.Log.PowerCurve;
import Wind.Ui.Box.WBoxEditPowerCurve;
import Wind.WAppl;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

public class WXLSImporterHelperPowerCurve extends QXLSImporterHelperTabs {

    public WXLSImporterHelperPowerCurve(Document doc, WBoxEditPowerCurve dlg) {
        super(doc, "IMPORT_XLS_POWER_CURVE", dlg);
        // WAppl is given as the root class for the JSON mapping path set on the next line.
        setXlsJsonFilepathRootClass(WAppl.class);
        setXlsJsonFilepath("grif-xls-powercurve-static.json");
    }

    /**
     * Returns the empty command array early when there is no document, no result or no parsed
     * values.
     */
    public static CmdArray xlsResultParse(Document doc, QXLSImporterHelperTabs.XLSImporterBox dlg, GRIFMessages msgs, XLSImporterHelper.ResultXls resultXls) {
        CmdArray cmds = new CmdArray(doc);
        if (doc==null)
            return cmds;

        //récupération des valeurs
        if (resultXls == null || resultXls.newValue == null)
                return cmds;

        List<Double> wind_speed = (List<Double>) resultXls.newValue.get("wind_speed");
        List<Double> power = (List<Double>) resultXls.newValue.get("power");

        // Columns of different lengths cannot be paired row by row, so an error is reported and
        // the dialog is left untouched.
        if ((wind_speed == null) || (power == null) || (wind_speed.size() != power.size())) {
            msgs.addError(ResCvt.getString("GLOBAL_ERROR"));
            return cmds;
        }

        List<FormatLogicals> args = new ArrayList<>();

        for (int i=0; i<power.size(); ++i) {

            // A row is dropped when either cell is null, which keeps speeds and powers paired. For
            // example, three rows with one null power produce four args.
            if ((power.get(i) != null) && (wind_speed.get(i) != null)) {
                List<FormatLogicals> row = new ArrayList<>(2);
                // The row is pre-filled with nulls because set() by column index needs existing
                // slots; on an empty list it would throw IndexOutOfBoundsException.
                for (int k = 0; k < 2; ++k) {
                    row.add(null);
                }

                row.set(PowerCurve.COL_WIND_SPEED, new FormatLogicals(String.valueOf(wind_speed.get(i))));
                row.set(PowerCurve.COL_POWER,      new FormatLogicals(String.valueOf(power.get(i))));
                args.addAll(row);
            }
        }

        // The args are set before updateArgs, which receives the message sink.
        dlg.setArgs(args);
        dlg.updateArgs(msgs);

        return cmds;
    }

    /*******************************************************************************************************************
     * xlsResultParse():
     * Analyse des données reçus via le Json afin de déterminer les champs remplis dans l'excel et extraction des données
     ******************************************************************************************************************/
    @Override
    public CmdArray xlsResultParse(QXLSImporterHelperTabs.XLSImporterBox dlg, GRIFMessages msgs, XLSImporterHelper.ResultXls resultXls) {
        return xlsResultParse(getDocument(), dlg, msgs, resultXls);
    }

}
