package Cvt.Export.Csv;

import Cvt.Appl;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTable;

/**
 * Writes tables in CSV files (separator ';', texts quoted when needed).
 */
public final class CsvUtils {

    private CsvUtils() {
    }

    /**
     * Asks for a file and writes the rows of the table as shown (filtered, sorted, visible
     * columns).
     * @param withHeader writes the names of the columns first
     */
    public static void exportCsv(JTable table, Component parent, boolean withHeader) {
        if (!Appl.isExportAllowed()) {
            return;
        }
        File file = FileChooserUtility.chooserSaveAsFile(parent, "csv", null);
        if (file == null) {
            return;
        }
        try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            writeCsv(table, w, withHeader);
        } catch (IOException e) {
            Loggeur.log(e);
            CvtOptionPane.showErrorDialog(parent, e.getMessage());
        }
    }

    /** Writes the rows of the table as shown. */
    private static void writeCsv(JTable table, Writer w, boolean withHeader) throws IOException {
        if (withHeader) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                w.write((col == 0 ? "" : ";") + quote(TextWrapper.unHtml(table.getColumnName(col))));
            }
            w.write("\n");
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                w.write((col == 0 ? "" : ";") + quote(CvtJXTable.convertModelObjectToString(table.getValueAt(row, col), false)));
            }
            w.write("\n");
        }
    }

    private static String quote(String s) {
        if (s.indexOf(';') >= 0 || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0) {
            return "\"" + s.replace("\"", "\"\"") + "\"";
        }
        return s;
    }
}
