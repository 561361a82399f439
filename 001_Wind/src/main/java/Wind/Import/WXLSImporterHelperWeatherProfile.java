/*
 * Imports a date-indexed weather table into the weather-profile dialog. The "date" column drives
 * the rows: each non-null date yields five cells, flattened into one list. Wave height, both wind
 * speeds and daylight are each used only when their column has exactly as many entries as dates;
 * otherwise defaults fill them. No command is ever added, so the returned CmdArray is always
 * empty.
 */
package Wind.Import;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petri12.Import.Xls.QXLSImporterHelperTabs;

import Plugins.XLSImporterHelper;

import Util.Time.DateTimeUtility;

import Wind.Log.WeatherAndProdProfile;
import Wind.Ui.Box.WBoxEditWeatherProfile;
import Wind.WAppl;

import com.draririo.grif.messages.GRIFMessages;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class WXLSImporterHelperWeatherProfile extends QXLSImporterHelperTabs {

    public WXLSImporterHelperWeatherProfile(Document doc, WBoxEditWeatherProfile dlg) {
        super(doc, "IMPORT_XLS_WEATHER_PROFILE", dlg);
        setXlsJsonFilepathRootClass(WAppl.class);
        setXlsJsonFilepath("grif-xls-weather.json");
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

        // With no parsed values, the method returns quietly without touching the dialog.
        if (resultXls == null || resultXls.newValue == null)
            return cmds;

        // Récupérer les listes typées
        List<LocalDateTime> dates = (List<LocalDateTime>) resultXls.newValue.get("date");
        List<Double> wave_height =  (List<Double>) resultXls.newValue.get("wave_height");
        List<Double> wind_speed_10_m  =  (List<Double>) resultXls.newValue.get("wind_speed_10_m");
        List<Double> wind_speed_100_m = (List<Double>) resultXls.newValue.get("wind_speed_100_m");
        List<Boolean> daylight = (List<Boolean>) resultXls.newValue.get("daylight");

        // Dates are required because every row is keyed on one. Without them, VERIFY_DEFINE_EMPTY
        // is reported.
        if (dates == null) {
                msgs.addError(ResCvt.getString("VERIFY_DEFINE_EMPTY"));
            return cmds;
        }

        // Each flag checks the length once for all rows. For example, with 10 dates and 9 wave
        // heights, every row gets the default wave height, not just the last one.
        boolean wave_height_p = ((wave_height != null) && (wave_height.size() == dates.size()));
        boolean wind_speed_10_m_p = ((wind_speed_10_m != null) && (wind_speed_10_m.size() == dates.size()));
        boolean wind_speed_100_m_p = ((wind_speed_100_m != null) && (wind_speed_100_m.size() == dates.size()));
        boolean daylight_p = ((daylight != null) && (daylight.size() == dates.size()));

        List<FormatLogicals> args = new ArrayList<>();

        // Construire les lignes à partir des dates
        for (int i=0; i<dates.size(); ++i) {

            if (dates.get(i) != null) {
                // Five null slots let each column be set by its index constant.
                List<FormatLogicals> row = new ArrayList<>(5);
                for (int k = 0; k < 5; ++k) {
                    row.add(null);
                }

                LocalDateTime localDateTime = dates.get(i);
                // The date is stored as text in the format of DateTimeUtility.getStrFromDateTime.
                row.set(WeatherAndProdProfile.COL_DATE, new FormatLogicals(DateTimeUtility.getStrFromDateTime(localDateTime)));

                // A usable column with a null cell falls back to "0.0" for that row only.
                if (wave_height_p && (wave_height.get(i) != null))
                    row.set(WeatherAndProdProfile.COL_WAVE_HEIGHT, new FormatLogicals(String.valueOf(wave_height.get(i))));
                else
                    row.set(WeatherAndProdProfile.COL_WAVE_HEIGHT, new FormatLogicals("0.0"));

                if (wind_speed_10_m_p && (wind_speed_10_m.get(i) != null))
                    row.set(WeatherAndProdProfile.COL_WIND_10M, new FormatLogicals(String.valueOf(wind_speed_10_m.get(i))));
                else
                    row.set(WeatherAndProdProfile.COL_WIND_10M, new FormatLogicals("0.0"));

                if (wind_speed_100_m_p && (wind_speed_100_m.get(i) != null))
                    row.set(WeatherAndProdProfile.COL_WIND_100M, new FormatLogicals(String.valueOf(wind_speed_100_m.get(i))));
                else
                    row.set(WeatherAndProdProfile.COL_WIND_100M, new FormatLogicals("0.0"));

                // true becomes "1" and false becomes "0". A missing or mismatched daylight value
                // defaults to "1", not "0".
                if (daylight_p && (daylight.get(i) != null))
                    row.set(WeatherAndProdProfile.COL_DAYLIGHT, new FormatLogicals(daylight.get(i) ? "1" : "0"));
                else
                    row.set(WeatherAndProdProfile.COL_DAYLIGHT, new FormatLogicals("1"));

                // Rows are flattened, so the dialog receives five consecutive cells per kept date,
                // in column-index order.
                args.addAll(row);
            }



        }

        // The args are set before updateArgs, so the update sees the new rows.
        dlg.setArgs(args);
        dlg.updateArgs(msgs);

        return cmds;
    }
    
}
