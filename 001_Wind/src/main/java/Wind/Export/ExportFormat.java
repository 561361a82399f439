/*
 * Lists the export targets offered to the user. Each target pairs a localized label, a numeric id,
 * a reimport flag, a CAExportType and two functions that open a file or directory chooser from the
 * application's current modal window and path. Callers map a stored id back with fromExportId,
 * list the choices with values(boolean), and apply a provider to get the destination or source
 * File.
 */
package Wind.Export;

import Computation.CAExportType;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.File.DocFileFilter;
import Util.File.FileChooserUtility;

import java.io.File;
import java.util.Arrays;
import java.util.function.Function;

import lombok.Getter;

public enum ExportFormat {
    /**
     * The chooser functions run only when a caller applies them. ALL_IN_ONE_XLS picks a single
     * xlsx file, while the two MULTIPLE formats pick a directory, and their save dialogs receive
     * null instead of the current path.
     */
    ALL_IN_ONE_XLS(ResCvt.getString("DLG_EXPORT_OPTION_ALL_IN_ONE_XLS"), 1,
                   true, CAExportType.XLSX,
                   appl -> FileChooserUtility.chooserSaveAsFile(appl.getCurrentModal(), "xlsx", appl.getCurrentPath()),
                   appl -> FileChooserUtility.chooserOpenFileChooser(appl.getCurrentModal(), new DocFileFilter("xlsx"), appl.getCurrentPath())),
    MULTIPLE_XLS(ResCvt.getString("DLG_EXPORT_OPTION_MULTIPLE_XLS"), 2, true, CAExportType.XLSX_MULTI,
                 appl -> FileChooserUtility.chooserSaveAsDirectory(appl.getCurrentModal(), null),
                 appl -> FileChooserUtility.chooserOpenDirectory(appl.getCurrentModal(), appl.getCurrentPath())),
    MULTIPLE_CSV(ResCvt.getString("DLG_EXPORT_OPTION_MULTIPLE_CSV"), 3, false, CAExportType.CSV,
                 appl -> FileChooserUtility.chooserSaveAsDirectory(appl.getCurrentModal(), null),
                 appl -> FileChooserUtility.chooserOpenDirectory(appl.getCurrentModal(), appl.getCurrentPath()));


    /**
     * Holds the ResCvt text already resolved when the enum is initialized, not the key itself, and
     * toString returns it for display.
     */
    private final String resKey;
    @Getter
    private final int exportId;
    @Getter
    private final boolean reimportable;
    @Getter
    private final Function<Appl, File> fileExportProvider;
    @Getter
    private final Function<Appl, File> fileImportProvider;
    @Getter
    private final CAExportType caExportType;

    ExportFormat(String resKey, int exportId, boolean reimportable,
                 CAExportType caExportType,
                 Function<Appl, File> fileExportProvider,
                 Function<Appl, File> fileImportProvider) {
        this.resKey = resKey;
        this.exportId = exportId;
        this.reimportable = reimportable;
        this.fileExportProvider = fileExportProvider;
        this.fileImportProvider = fileImportProvider;
        this.caExportType = caExportType;
    }

    /**
     * Linear search over the three constants: ids 1 to 3 resolve, and any other id, such as 0,
     * throws IllegalArgumentException rather than returning null.
     */
    public static ExportFormat fromExportId(int exportId) {
        for (ExportFormat f : ExportFormat.values()) {
            if (f.exportId == exportId) {
                return f;
            }
        }
        throw new IllegalArgumentException("ExportFormat Clé inconnue: " + exportId);
    }

    /**
     * With true, only ALL_IN_ONE_XLS and MULTIPLE_XLS are returned, in declaration order; with
     * false, every constant is returned, including MULTIPLE_CSV.
     */
    public static ExportFormat[] values(boolean reImporatble) {
        if (reImporatble) {
            return Arrays.stream(values()).filter(exportFormat -> exportFormat.reimportable).toArray(ExportFormat[]::new);
        }
        return ExportFormat.values();
    }

    @Override
    public String toString() {
        return resKey;
    }

}
