/*
 * Builds a Word report of the current wind document, plus xlsx exports for some data types, from
 * the contents the user picks in a dialog. firstdo collects the export configuration and the
 * target file. It then hands ExportWordAction a map from computed results to the charts to draw
 * for each. That action runs directly in console mode or inside a modal waiting box. It sizes the
 * progress bar with getNbProcesseSteps and calls writeDoc, whose insert methods each take the
 * running progress count and return it advanced. toFile and xlsxDestDoc must be set in firstdo
 * before the action runs, because writeDoc and the xlsx step read them.
 */
package Wind.Export.Word;

import Cvt.Appl;
import Cvt.Box.BoxAbout;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.SVGTransferable;
import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResFile;

import Moca.Computation.MocaEngineManager;

import Util.Action.ActionAdapter;
import Util.Action.ActionWithProgress;
import Util.Action.ProgressDisplayer;
import Util.CvtDesktop;
import Util.CvtEventQueue;
import Util.Export.Word.WordWriter;
import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Swing.CvtOptionPane;
import Util.Time.DateTimeUtility;

import Wind.Cmd.CmdExportLogForm;
import Wind.Cmd.ImportFromRawDataUtil;
import Wind.Doc.WDoc;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Res.ResProtoBundle;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.SectionListPanel;
import Wind.Ui.Computation.WResultHelper;
import Wind.Ui.Export.WExportWordBar;
import Wind.WAppl;
import Wind.WApplOptionsCreator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.draririo.grif.messages.DefaultGRIFMessage;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.table.DefaultTableModel;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFStyles;

/**
 * A non-undoable command: undo and redo do nothing, and the only lasting change to the document is
 * the saved export configuration string.
 */
public class CmdExportToWordFile extends Command {

    /**
     * When this is set by the caller, the document verification step in firstdo is skipped.
     */
    @Setter
    private Logical selectedLogical;
    @Setter
    private File toFile;
    /**
     * Folder for the per-logical xlsx files, derived from toFile in firstdo; while it is null, no
     * data type gets an xlsx export.
     */
    private File xlsxDestDoc;
    @Setter
    private boolean exportToFile = true;

    @Setter
    private boolean autoOpenFile = true;

    /**
     * The configuration read from the document options to prefill the dialog, and the one the
     * dialog returns, which is written back after the export.
     */
    private String oldExportConfig, exportConfig;

    public CmdExportToWordFile(Document d) {
        super(d);
    }

    /**
     * Runs the whole export in order: optional verification, content dialog, file choice, action
     * run, error report, then saving the configuration. Each early return marks the command as
     * without effect.
     */
    @Override
    public void firstdo() {
        final WDoc srcDoc = (WDoc) _doc;
        Window parent = srcDoc.getAppl() == null ? null : srcDoc.getAppl().getCurrentModal();
        // Verification is only done when no logical was preselected; a failed check aborts before
        // any dialog is shown.
        if (selectedLogical == null) {
            if (!verifyDoc()) {
                withoutEffect = true;
                return;
            }
        }
        // The previous choices are passed to the dialog so that it opens with the last export's
        // selection.
        oldExportConfig = (String) _doc.getDocOptions().getProperty("Options", "ExportWordResult");

        // The dialog panel is both the content chooser and the source of the chart map and the
        // configuration string read below, so it must outlive the modal dialog.
        WExportWordBar exportWordBar = new WExportWordBar(Appl.getAppl(), oldExportConfig);
        exportWordBar.setPreferredSize(new Dimension(1800,1000));
        DefaultBoxDialogEx obsDlg = new DefaultBoxDialogEx(null,exportWordBar, ResCvt.getString("EXPORT_WORD_BOX_TITLE"));
        if (!obsDlg.DoModal()){
            withoutEffect = true;
            return;
        }

        // Read only after the dialog is confirmed, so a cancelled dialog never changes the stored
        // configuration.
        exportConfig = exportWordBar.getStringFromData();
        // A file preset by the caller is kept; the save chooser only opens when none was given and
        // file output is on. With exportToFile false, toFile can stay null and the report is built
        // without being written.
        if (toFile == null && exportToFile) {
            toFile = FileChooserUtility.chooserSaveAsFile(parent, "docx", null);
        }
        if (toFile == null && exportToFile) {
            //utilisateur à annulé.
            withoutEffect = true;
            return;
        }

        // Sibling folder for the xlsx files, named after the .docx minus its last extension. For
        // example, "/out/report.docx" gives "/out/report" and "a.b.docx" gives "a.b". Without a
        // target file there is no folder, so no xlsx is written.
        if (toFile != null)
            xlsxDestDoc = new File(toFile.getParentFile(), toFile.getName().replaceFirst("\\.[^.]+$", ""));

        // The chart map comes from the dialog's choices. Its key order, kept by LinkedHashMap, is
        // the order of the result sections in the report.
        ExportWordAction repMDiAc = new ExportWordAction(exportWordBar.getChartsExport());

        // In console mode there is no frame, and the action runs synchronously on this thread.
        // Otherwise the waiting box runs it modally and shows its progress.
        Window parentFrame = CvtDesktop.isConsoleMode() ? null : Appl.getAppl().getFrame();
        if (CvtDesktop.isConsoleMode()) {
            repMDiAc.doAction();

        } else {
            EngineBoxWaiting box = new EngineBoxWaiting(parentFrame);
            box.setDefaultTitle(repMDiAc.getActionName());
            box.setAction(repMDiAc);
            box.DoModal();
            box.dispose();
        }

        // The error dialog only appears when the action failed and recorded an exception; a false
        // result without an exception falls through to saving the configuration.
        if (repMDiAc.isResultOK() == false && repMDiAc.getException() != null) {
            CvtOptionPane.showMessageDialog(parent,
                    ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR") + " :\n"
                    + repMDiAc.getException().getMessage(), ResCvt.getString("GLOBAL_ERROR"),
                    0);
            return;
        }
        // The new configuration is stored in the document options so that the next export's dialog
        // starts from it.
        try {
            _doc.getDocOptions().setProperty("Options",
                    "ExportWordResult", exportConfig);
            withoutEffect = true;
        } catch (Exception e) {
            withoutEffect = false;
        }
    }

    /**
     * Upper bound for the progress bar, counted the same way the insert methods advance progress.
     * It is one step for the calculation settings, one per DocItem, one per logical of each
     * xlsx-exported type, one more, and one per chart. With all 15 items, no xlsx folder, and two
     * results holding 3 and 1 charts, it gives 1 + 15 + 1 + 4 = 21. Items skipped at write time,
     * such as an absent vehicle section, leave the final progress below this maximum.
     */
    private int getNbProcesseSteps(LinkedHashMap<WResultHelper, LinkedList<ChartConfig>> resultChartConfigs) {
        int nbProcesseSteps = 0;

        //Contenu doc
        nbProcesseSteps++;
        // Every DocItem counts here, even those whose section insertDocSection leaves out because
        // no logical of that kind exists.
        for (DocItem docItem : DocItem.values()) {
            nbProcesseSteps++;
            // xlsxDestDoc is set in firstdo before the action runs (left null without a target
            // file), so this count and insertDataTypedSection agree on which types also get xlsx
            // files.
            if (isDatatypeWithXlsxExport(docItem.dataType)) {
                nbProcesseSteps += _doc.getLogicalManager().logicals(docItem.getDataType().intValue()).size();
            }
        }
        //Résultats
        nbProcesseSteps++;
        // One step per chart config over all results, matching the per-chart increment in
        // insertResultsSections. Results without charts add nothing.
        nbProcesseSteps += resultChartConfigs.values()
                .stream()
                .mapToInt(list -> list.size())
                .sum();
        return nbProcesseSteps;
    }

    @Override
    public void undo() {
    }

    @Override
    public void redo() {
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    /**
     * Assembles the full document in a fixed order: cover, summary, page break, document content,
     * results, then summary refresh and file write. Progress is threaded through each section as a
     * returned int.
     */
    private void writeDoc(LinkedHashMap<WResultHelper, LinkedList<ChartConfig>> chartsExport,
                          ProgressDisplayer progressDisplayer) {
        int progress = 0;

        XWPFDocument doc;
        boolean withTemplate;
        // A windtemplate.docx resource is used when it can be loaded. Any failure, including a
        // missing resource, falls back to an empty document, and withTemplate tells the cover page
        // which case applies.
        try {
            File template = ResFile.getResource(WAppl.class, "windtemplate.docx", false);
            try (InputStream is = new FileInputStream(template.getAbsolutePath())) {
                doc = new XWPFDocument(is);
            }
            withTemplate = true;
        } catch (Exception ex) {
            doc = new XWPFDocument();
            withTemplate = false;
        }

        WordWriter writer = new WordWriter(doc);

        XWPFStyles styles = doc.createStyles();
        // Spelling language follows the application language: code 0 gives French, and any other
        // value gives US English.
        String langCode = _doc.getAppl().getLanguage() == 0 ? "fr-FR" : "en-US";
        styles.setSpellingLanguage(langCode);

        // Numbering is switched on before the first heading is written, so every title, including
        // the section titles, gets a number.
        writer.enableTitleNumbering(true);
        XWPFParagraph cover = writer.insertCoverPage(ResCvt.msgFormat(
                "EXPORT_WORD_DOC_TITLE",
                _doc.getFileName().replace(".jwd", "")), withTemplate);

        XWPFParagraph toc = writer.insertSommaire(cover, ResCvt.getString("EXPORT_WORD_SUMMARY_TITLE"));

        writer.insertPageBreakAfter(toc);

        // Document content is always written. Results come after it and add nothing when the chart
        // map is empty.
        progress = insertDocSection(writer, progress, progressDisplayer);
        progress = insertResultsSections(
                writer,
                chartsExport,
                progressDisplayer,
                progress);

        // The summary is refreshed after every section so that it covers all the titles written
        // above.
        writer.refreshSomaire();
        // The file is written before it is opened. A failed open is only printed, while a failed
        // write is rethrown as a RuntimeException, which doAction keeps to report. Without a target
        // file nothing is written.
        if (toFile == null)
            return;
        try (FileOutputStream out = new FileOutputStream(toFile)) {
            doc.write(out);
            if (autoOpenFile && Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                try {
                    desktop.open(toFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pushes the step count and a label to the displayer. The context argument is accepted but not
     * read here.
     */
    private void setCurrentProgress(ProgressDisplayer displayer, int progress, String title, ExportContext context) {
        displayer.setCurrentProgress(progress);
        displayer.setDisplayString("Word export:" + title);
    }

    /**
     * Writes the level-1 document section. The calculation settings and locations/assets are
     * always present, vehicles and resources only when at least one matching logical exists, and
     * the layout comes last. Every part except the layout is followed by a page break.
     */
    private int insertDocSection(WordWriter writer, int progress,
                                 ProgressDisplayer displayer) {
        //Contenu documentaire
        writer.writeParagraphe(ResCvt.getString("EXPORT_WORD_DOCUMENT_SECTION"), WordWriter.TitleLevel.LEVEL_1);
        WordWriter.TitleLevel titleLevel = WordWriter.TitleLevel.LEVEL_2;
        progress++;
        setCurrentProgress(displayer, progress, DocSection.CALCULATION_SETTINGS.getTitleKey(), ExportContext.SECTION);
        insertCalculationSettings(
                writer,
                titleLevel,
                DocSection.CALCULATION_SETTINGS.getTitleKey());
        writer.insertPageBreak();

        progress = insertDataTypedSection(writer, DocSection.LOCATIONS_ASSETS, displayer, progress);
        writer.insertPageBreak();

        // The vehicle section is left out entirely, heading included, when the document holds no
        // logical of any vehicle data type.
        if (!_doc.getLogicalManager().logicals(WLogVehicle.getVehiculesDataTypes()).isEmpty()) {
            progress = insertDataTypedSection(writer, DocSection.VEHICLES, displayer, progress);
            writer.insertPageBreak();
        }
        // These three data types are those of the RESOURCES items TECHNICIAN, VENDOR and
        // SPARE_PART. The resources section appears as soon as any one of them has a logical.
        if (!_doc.getLogicalManager().logicals(
                618, 620,
                621).isEmpty()) {
            progress = insertDataTypedSection(writer, DocSection.RESOURCES, displayer, progress);
            writer.insertPageBreak();
        }

        // The layout step is counted here, while insertLayouts itself does not touch progress.
        progress++;
        setCurrentProgress(displayer, progress, DocSection.LAYOUT.getTitleKey(), ExportContext.SECTION);
        insertLayouts(writer, titleLevel);

        return progress;
    }

    /**
     * Writes the tool versions table and then the calculation period lines. A failure while
     * building the table skips only the table; the period text is still written.
     */
    private void insertCalculationSettings(WordWriter writer, WordWriter.TitleLevel titleLevel, String titleKey) {
        try {
            String[] columns = {ResCvt.getString("EXPORT_WORD_TOOL_COLUMN"), ResCvt.getString("EXPORT_WORD_VERSION_COLUMN")};

            // The HPC plugin may be absent, in which case its version cell is left empty.
            ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-hpc-moca");
            Object[][] data = {
                    {ResCvt.getString("EXPORT_WORD_TOOL_GRIF"), BoxAbout.getVersion()},
                    {ResCvt.getString("EXPORT_WORD_TOOL_FLEX_WIND_PACKAGE"),
                            ResProtoBundle.getBundleVersion("18.1.0.0")},
                    {ResCvt.getString("EXPORT_WORD_TOOL_MOCA"), MocaEngineManager.getVersion()},
                    {ResCvt.getString("EXPORT_WORD_TOOL_HPC_MOCA"), plugin == null ? "" : plugin.getPluginVersion()}};

            DefaultTableModel model = new DefaultTableModel(data, columns);
            writer.writeTable(ResCvt.getString(titleKey), ResCvt.getString("EXPORT_WORD_CALCULATION_TOOLS_INTRO"), model, false, titleLevel);
        } catch (Exception e) {
        }
        // Number of histories read from the Moca options; the total duration line multiplies it by
        // the per-run duration computed below.
        long nbHystory = _doc.getDocOptions().getLongProperty("Moca", "NbrHistory");
        long duration;
        try {
            LocalDate start = WApplOptionsCreator.getReferenceComputeStartDate(_doc);
            // The end date is moved one day later so the end day itself is included. The helper's
            // result is multiplied by 60. For example, if it returns 24 for a one-day period,
            // duration is 1440. If either date cannot be obtained, duration becomes 0, and the
            // total line then shows 0 too.
            LocalDate end = WApplOptionsCreator.getReferenceEndDate(_doc).plusDays(1);
            duration = DateTimeUtility.getDurationHoursWithoutLeap(start, end) * 60;
        } catch (Exception e) {
            duration = 0;
        }
        writer.insertLineText(ResCvt.getString("EXPORT_WORD_CALCULATION_PERIOD_TEXT"));
        try {
            writer.insertLineTextWithBullet(ResCvt.msgFormat(
                    "EXPORT_WORD_CALCULATION_START_DATE",
                    WApplOptionsCreator.getReferenceComputeStartDate(_doc)), "•");
            writer.insertLineTextWithBullet(ResCvt.msgFormat(
                    "EXPORT_WORD_CALCULATION_END_DATE",
                    WApplOptionsCreator.getReferenceEndDate(_doc)), "•");
        } catch (Exception e) {
        }
        writer.insertLineText(ResCvt.msgFormat(
                "EXPORT_WORD_CALCULATION_DURATION_RUN",
                duration));
        writer.insertLineText(ResCvt.msgFormat(
                "EXPORT_WORD_CALCULATION_RUNS_NUMBER",
                nbHystory));
        // Total is runs times per-run duration: 100 histories at 1440 give 144000.
        writer.insertLineText(ResCvt.msgFormat(
                "EXPORT_WORD_CALCULATION_TOTAL_DURATION",
                nbHystory * duration));
        writer.writeLineGape();
    }

    /**
     * Writes the title table for one computed result. The version rows are the same as in the
     * calculation settings, while the period and simulation count come from the result's own
     * computed document, not the current one. Any failure is logged, and that result's table is
     * skipped.
     */
    private void insertResultWithSettings(
            WordWriter writer,
            String title,
            WordWriter.TitleLevel titleLevel,
            WResultHelper resultHelper) {
        try {
            String[] columns = {ResCvt.getString("EXPORT_WORD_OPTION_COLUMN"), ResCvt.getString("EXPORT_WORD_VALUE_COLUMN")};
            ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-hpc-moca");
            long nbHystory = resultHelper.getComputedDoc().getDocOptions().getLongProperty("Moca", "NbrHistory");
            long duration;
            try {
                LocalDate start = WApplOptionsCreator.getReferenceComputeStartDate(resultHelper.getComputedDoc());
                LocalDate end = WApplOptionsCreator.getReferenceEndDate(resultHelper.getComputedDoc()).plusDays(1);
                duration = DateTimeUtility.getDurationHoursWithoutLeap(start, end) * 60;
            } catch (Exception e) {
                duration = 0;
            }
            // The period row divides back by 60 with long arithmetic: 100 histories at a duration
            // of 1440 give 144000 / 60 = 2400, shown with the hour symbol.
            Object[][] data = {
                    {ResCvt.getString("EXPORT_WORD_TOOL_GRIF") + " " + ResCvt.getString("EXPORT_WORD_VERSION_COLUMN").toLowerCase(), BoxAbout.getVersion()},
                    {ResCvt.getString("EXPORT_WORD_TOOL_FLEX_WIND_PACKAGE") + " " + ResCvt.getString("EXPORT_WORD_VERSION_COLUMN").toLowerCase(), ResProtoBundle.getBundleVersion("18.1.0.0")},
                    {ResCvt.getString("EXPORT_WORD_TOOL_MOCA") + " " + ResCvt.getString("EXPORT_WORD_VERSION_COLUMN").toLowerCase(), MocaEngineManager.getVersion()},
                    {ResCvt.getString("EXPORT_WORD_TOOL_HPC_MOCA") + " " + ResCvt.getString("EXPORT_WORD_VERSION_COLUMN").toLowerCase(), plugin == null ? "" : plugin.getPluginVersion()},
                    {ResCvt.getString("EXPORT_WORD_PERIODE"), nbHystory * duration / 60 + " " + TimeUnit.HOUR.getSymbol()},
                    {ResCvt.getString("EXPORT_WORD_NB_SIMU"), nbHystory}
            };
            DefaultTableModel model = new DefaultTableModel(data, columns);
            writer.writeTable(title, null, model, false, titleLevel);
            writer.writeLineGape();
        } catch (Exception e) {
            Loggeur.log(Level.SEVERE, "Erreur  à l'export word de la section " + title + " :" + e.getMessage());
        }


    }

    /**
     * True only when an xlsx folder was derived from toFile and the data type is one of the
     * re-importable types. getNbProcesseSteps and insertDataTypedSection both use this same test.
     */
    private boolean isDatatypeWithXlsxExport(int dataType) {
        return xlsxDestDoc != null && ImportFromRawDataUtil.RE_IMPORTABLE_DATA_TYPE.contains(dataType);
    }

    /**
     * Writes one item's table, then, for xlsx-exported types, one workbook per logical of that
     * type. Progress advances once for the table and once per workbook.
     */
    private int insertDataTypedSection(WordWriter writer,
                                       int dataType,
                                       WordWriter.TitleLevel titleLevel,
                                       String titleKey,
                                       String introKey,
                                       ProgressDisplayer displayer,
                                       int progress) {
        progress++;
        setCurrentProgress(displayer, progress, ResCvt.getString(titleKey), ExportContext.SECTION);
        DataTypedWordExportTableModel model = new DataTypedWordExportTableModel(
                dataType,
                _doc);
        // A table failure is logged and the method goes on to the xlsx part, so one broken table
        // does not stop the report.
        try {
            writer.writeTable(ResCvt.getString(titleKey),
                    ResCvt.getString(introKey),
                    model,
                    false,
                    titleLevel);
        } catch (Exception e) {
            Loggeur.log(Level.SEVERE, "Erreur  à l'export word de la section " + ResCvt.getString(titleKey) + " :" + e.getMessage());
        }
        // The folder is created on first need. If it cannot be created, the IllegalStateException
        // leaves writeDoc and is recorded by the action as its failure.
        if (isDatatypeWithXlsxExport(dataType)) {
            if (!xlsxDestDoc.exists()) {
                if (!xlsxDestDoc.mkdirs()) {
                    throw new IllegalStateException("Impossible de créer le dossier : " + xlsxDestDoc.getAbsolutePath());
                }
            }
            // Every logical of the data type gets its own workbook, named after its displayed
            // name. Two logicals with the same displayed name therefore target the same file path.
            for (Object o : _doc.getLogicalManager().logicals(dataType)) {
                Logical log = (Logical) o;
                progress++;
                setCurrentProgress(displayer, progress, log.getDisplayedName() + ".xlsx", ExportContext.XLSX);
                File destXlsx = new File(xlsxDestDoc.getAbsolutePath(), log.getDisplayedName() + ".xlsx");
                try {
                    // Each workbook export is built and run on the event queue, and this thread
                    // waits for it to finish. It runs in console mode and is not opened
                    // afterwards, so the export needs no user interaction.
                    CvtEventQueue.invokeAndWait(() -> {
                        CmdExportLogForm cmd = new CmdExportLogForm(_doc, log);
                        cmd.setFile(destXlsx);
                        cmd.setOpenAfter(false);
                        cmd.setUseDefaultFormat(true);
                        cmd.setConsoleMode(true);
                        cmd.firstdo();
                    });
                } catch (InterruptedException | InvocationTargetException e) {
                    // An interruption or a failure inside the export aborts the whole Word export
                    // through the action's exception handling.
                    throw new RuntimeException(e);
                }
            }
        }

        writer.writeLineGape();
        return progress;
    }

    /**
     * Label category passed with each progress update.
     */
    private enum ExportContext {SECTION, XLSX}

    /**
     * Writes a section heading at level 2, then, for each DocItem belonging to that section, its
     * table at level 3. The tables follow the enum's declaration order.
     */
    private int insertDataTypedSection(WordWriter writer, DocSection section, ProgressDisplayer displayer, int progress) {
        writer.writeParagraphe(ResCvt.getString(section.getTitleKey()), WordWriter.TitleLevel.LEVEL_2);
        writer.writeLineGape();
        WordWriter.TitleLevel subLevel = WordWriter.TitleLevel.LEVEL_3;
        for (DocItem item : DocItem.values()) {
            if (section.equals(item.section)) {
                progress = insertDataTypedSection(writer,
                        item.dataType,
                        subLevel,
                        item.titleKey,
                        item.introKey,
                        displayer,
                        progress);
            }
        }
        return progress;
    }

    /**
     * Renders the current page as the layout picture. The vector form is tried first, then a PNG
     * of the page bitmap. If both fail, only the heading is written.
     */
    private void insertLayouts(WordWriter writer, WordWriter.TitleLevel titleLevel) {
        writer.writeParagraphe(ResCvt.getString(DocSection.LAYOUT.getTitleKey()), titleLevel);

        Page page = _doc.getCurrentPage();
        boolean selectOnly = false;
        java.awt.image.BufferedImage bufferedImage = page.getImage(selectOnly, 1.0);
        double layoutHeight = 550;

        // The picture is fitted inside a box of 464 by 550 units while keeping its aspect ratio.
        // Without a bitmap, the full box is used as the SVG size.
        Dimension dim = bufferedImage != null ? scaleToFit(bufferedImage,
                (int) Math.round(464.28571428571433),
                (int) layoutHeight)
                : new Dimension((int) Math.round(464.28571428571433),
                (int) layoutHeight);
        try {
            SVGTransferable svgTransferable = new SVGTransferable(page.getGraphics(selectOnly));
            writer.insertSVG(svgTransferable, dim.width, dim.height, true);
        } catch (Exception e) {
            // The fallback uses the bitmap taken above at scale 1.0, at the same fitted size.
            if (bufferedImage != null) {
                writer.insertBufferedImage(bufferedImage, "png", "layout", dim.width, dim.height, true);
            }
        }
    }

    /**
     * Uses the smaller of the two scale ratios, so both sides fit and the proportions are kept.
     * For example, a 1000x500 image in 464x550 gives min(0.464, 1.1) = 0.464, so 464x232. A zero
     * image width or height makes the division infinite or NaN.
     */
    public Dimension scaleToFit(BufferedImage img, int maxWidth, int maxHeight) {
        double ratio = Math.min((double) maxWidth / img.getWidth(), (double) maxHeight / img.getHeight());
        return new Dimension((int) (img.getWidth() * ratio), (int) (img.getHeight() * ratio));
    }

    /**
     * Writes one level-2 block per computed result, in map order, followed by its charts at level
     * 3. An empty map writes nothing at all, not even the results heading or its page break.
     */
    private int insertResultsSections(
            WordWriter writer,
            LinkedHashMap<WResultHelper, LinkedList<ChartConfig>> chartsExport,
            ProgressDisplayer displayer,
            int progress) {
        if (chartsExport.isEmpty()) {
            return progress;
        }
        writer.insertPageBreak();
        writer.writeParagraphe(ResCvt.getString("EXPORT_WORD_RESULT_SECTION"), WordWriter.TitleLevel.LEVEL_1);
        boolean firstCa = true;
        for (Map.Entry<WResultHelper, LinkedList<ChartConfig>> entry : chartsExport.entrySet()) {
            WResultHelper wResultHelper = entry.getKey();
            LinkedList<ChartConfig> chartConfigs = entry.getValue();


            // Each result after the first starts on a new page; the first follows the results
            // heading directly.
            if (!firstCa) {
                writer.insertPageBreak();
            } else {
                firstCa = false;
            }
            insertResultWithSettings(
                    writer,
                    wResultHelper.getCA().getName(),
                    WordWriter.TitleLevel.LEVEL_2,
                    wResultHelper);

            // The result's number formatter applies only while its charts are written, and it is
            // cleared after each result, including results with no charts.
            writer.setDigitsFormater(wResultHelper.getDigitFormater());

            if ((chartConfigs == null) || (chartConfigs.isEmpty())) {
                writer.setDigitsFormater(null);
                continue;
            }
            int graphCount = 0;
            for (ChartConfig<?> chartConfig : chartConfigs) {
                progress++;
                setCurrentProgress(displayer, progress, chartConfig.getDisplayName(), ExportContext.SECTION);

                // Charts are laid out by successful count. After the first chart comes a page
                // break, after the second a line gap, after the third a break, and so on, with
                // nothing after the last. With four charts, the first shares the page with the
                // settings table, and the next three are split as [2, 3] and [4].
                try {
                    insertChart(writer, chartConfig);
                    graphCount++;
                    if (graphCount == chartConfigs.size()) {
                        continue;
                    }
                    if (graphCount % 2 == 1) {
                        writer.insertPageBreak();
                        continue;
                    }
                    writer.writeLineGape();
                } catch (Exception e) {
                    GRIFMessagesBox.showMessages(getDoc().getAppl().getFrame(),
                            new DefaultGRIFMessage(Level.WARNING, ("Error during the export of the chart "
                                    + chartConfig.getDisplayName() + ": " + e.getMessage())));
                }

            }
            writer.setDigitsFormater(null);
        }
        return progress;
    }

    /**
     * Chart panels insert themselves on the event queue while this thread waits. Checked
     * exceptions are wrapped because the queued lambda cannot throw them.
     */
    private <T> void insertChart(WordWriter writer, ChartConfig<T> chartConfig) throws Exception {
        CvtEventQueue.invokeAndWait(() -> {
            try {
                chartConfig.getPanel().wordInsertChart(writer, chartConfig, WordWriter.TitleLevel.LEVEL_3);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

    }

    /**
     * Background action that runs writeDoc with a progress bar and keeps any exception for firstdo
     * to report.
     */
    private class ExportWordAction extends ActionAdapter implements ActionWithProgress {
        private ProgressDisplayer _displayer;
        private Exception _e;
        /**
         * Chart selection per computed result, as returned by the export dialog.
         */
        LinkedHashMap<WResultHelper, LinkedList<ChartConfig>> resultChartConfigs;

        public ExportWordAction(LinkedHashMap<WResultHelper, LinkedList<ChartConfig>> resultChartConfigs) {
            super(ResCvt.getString("DLG_XSL_WAITING_REPORT"));
            this.resultChartConfigs = resultChartConfigs;
        }

        @Override
        public void setProgressDisplayer(ProgressDisplayer displayer) {
            _displayer = displayer;
        }

        /**
         * Sets a determinate maximum before any step is reported, then builds the document. Any
         * exception, including the RuntimeException from a failed write or an xlsx error, becomes
         * a false result with _e set.
         */
        @Override
        protected boolean doAction() {
            getProgressDisplayer().setIndeterminate(false);
            getProgressDisplayer().setMaximumProgress(getNbProcesseSteps(resultChartConfigs));
            getProgressDisplayer().setCurrentProgress(0.0);
            try {
                writeDoc(resultChartConfigs, getProgressDisplayer());
            } catch (Exception e) {
                _e = e;
                return false;
            }
            return true;
        }

        /**
         * Falls back to a no-op displayer when none has been set, for instance when doAction is
         * called directly in console mode.
         */
        protected final ProgressDisplayer getProgressDisplayer() {
            if (_displayer == null) {
                return ProgressDisplayer.NULLDISPLAYER;
            }
            return _displayer;
        }

        public Exception getException() {
            return _e;
        }
    }

    // Item = données
    @Getter
    @AllArgsConstructor
    public enum DocItem implements SectionListPanel.Item {
        /**
         * Each constant ties a data type to its owning section and to the resource keys for its
         * table title and intro. Declaration order sets the table order within each section.
         */
        FARM(DocSection.LOCATIONS_ASSETS, 600, "EXPORT_WORD_FARMS_SECTION", "EXPORT_WORD_FARMS_INTRO"),
        PORT(DocSection.LOCATIONS_ASSETS, 601, "EXPORT_WORD_PORTS_SECTION", "EXPORT_WORD_PORTS_INTRO"),
        WTG(DocSection.LOCATIONS_ASSETS, 602, "EXPORT_WORD_WTG_SECTION", "EXPORT_WORD_WTG_INTRO"),
        OFSS(DocSection.LOCATIONS_ASSETS, 614, "EXPORT_WORD_OFSS_SECTION", "EXPORT_WORD_OFSS_INTRO"),
        ONSS(DocSection.LOCATIONS_ASSETS, 616, "EXPORT_WORD_ONSS_SECTION", "EXPORT_WORD_ONSS_INTRO"),
        IAC(DocSection.LOCATIONS_ASSETS, 605, "EXPORT_WORD_IAC_SECTION", "EXPORT_WORD_IAC_INTRO"),
        EXC(DocSection.LOCATIONS_ASSETS, 606, "EXPORT_WORD_EXC_SECTION", "EXPORT_WORD_EXC_INTRO"),

        SOV(DocSection.VEHICLES, 613, "EXPORT_WORD_SOVS_SECTION", "EXPORT_WORD_SOVS_INTRO"),
        CTV_MIXED(DocSection.VEHICLES, 610, "EXPORT_WORD_CTVMS_SECTION", "EXPORT_WORD_CTVMS_INTRO"),
        CTV_ONSHORE(DocSection.VEHICLES, 611, "EXPORT_WORD_CTVOS_SECTION", "EXPORT_WORD_CTVOS_INTRO"),
        DC(DocSection.VEHICLES, 612, "EXPORT_WORD_DCS_SECTION", "EXPORT_WORD_DCS_INTRO"),
        HELICOPTER(DocSection.VEHICLES, 622, "EXPORT_WORD_HELIS_SECTION", "EXPORT_WORD_HELIS_INTRO"),

        TECHNICIAN(DocSection.RESOURCES, 618, "EXPORT_WORD_TECHNICIANS_SECTION", "EXPORT_WORD_TECHNICIANS_INTRO"),
        VENDOR(DocSection.RESOURCES, 620, "EXPORT_WORD_VENDORS_SECTION", "EXPORT_WORD_VENDORS_INTRO"),
        SPARE_PART(DocSection.RESOURCES, 621, "EXPORT_WORD_SPARS_SECTION", "EXPORT_WORD_SPARS_INTRO");

        private final DocSection section;
        private final Integer dataType;
        private final String titleKey;
        private final String introKey;

        /**
         * The shown name is the localized section title, as used in the chooser list.
         */
        @Override
        public String getDisplayName() {
            return ResCvt.getString(getTitleKey());
        }

        @Override
        public JsonNode getExportMetadata(ObjectMapper mapper) {
            ObjectNode node = mapper.createObjectNode();
            node.put("ItemName", this.name());
            return node;
        }
    }

    // Section = liste d’items
    @AllArgsConstructor
    public enum DocSection implements SectionListPanel.Section {
        /**
         * Top-level parts of the document content. Only LOCATIONS_ASSETS, VEHICLES and RESOURCES
         * group DocItems, while CALCULATION_SETTINGS and LAYOUT have dedicated writers.
         */
        CALCULATION_SETTINGS("EXPORT_WORD_CALCULATION_SECTION"),
        LOCATIONS_ASSETS("EXPORT_WORD_LOCATIONS_ASSETS_SECTION"),
        VEHICLES("EXPORT_WORD_VEHICLES_SECTION"),
        RESOURCES("EXPORT_WORD_RESSOURCES_SECTION"),
        LAYOUT("EXPORT_WORD_LAYOUT_SECTION");
        @Getter
        private final String titleKey;

        @Override
        public String getDisplayName() {
            return ResCvt.getString(titleKey);
        }

        /**
         * Same metadata form as DocItem: just the constant name under ItemName.
         */
        @Override
        public JsonNode getExportMetadata(ObjectMapper mapper) {
            ObjectNode node = mapper.createObjectNode();
            node.put("ItemName", this.name());
            return node;
        }
    }


}
