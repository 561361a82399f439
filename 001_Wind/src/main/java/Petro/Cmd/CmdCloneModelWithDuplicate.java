/*
 * Builds a derived copy of a reference Petri model in which the graph parts marked for duplication
 * are pasted several times, then points the logical's "PetriDerivedFile" property at that copy.
 * firstdo checks the reference model, its duplicate attribute and the modified properties, and
 * evaluates each matching constant's define to an integer count. It turns those counts into a file
 * name and hands them to getDerivedFile. That method either reuses an existing file logical or
 * copies the model to a temporary file, runs performDuplicates on it, saves it and creates or
 * updates the file logical. Every sub-command that changes the document is collected in cmds,
 * which undo and redo replay; any failure sets failed and withoutEffect.
 */
package Petro.Cmd;

import Cvt.Att.Attribut;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.File.CmdCreateLogFile;
import Cvt.File.LogFile;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComparator.LogComparatorCreate;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Util.LogicalRenamer;

import Petri12.QDoc;

import Petro.Doc.PetroDoc;
import Petro.Doc.WithGeneric;
import Petro.Export.OExportPetri12DocumentData;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;
import Util.Txt.CommonPatternFinder;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

/**
 * Callers read isFailed after firstdo to tell a real failure apart from a run that had nothing to
 * duplicate.
 */
public class CmdCloneModelWithDuplicate extends Command implements CmdFailable {

    /**
     * Logical whose "PetriDerivedFile" property receives the derived file at the end of firstdo.
     */
    private final Logical log;
    /**
     * Reference model loaded from the document's export data; it stays null when loading failed,
     * and firstdo then stops at once.
     */
    private QDoc refModel;

    /**
     * Keyed by Petro property name; each value's define is evaluated to give the number of copies
     * for the matching constant.
     */
    private final Map<String, GenericPropDefine> modifiedProps;
    /**
     * Null until firstdo succeeds, and still null if the derived file could not be built.
     */
    @Getter
    private LogFile derivedFile = null;
    @Getter
    private boolean failed = false;
    /**
     * When false, an existing file logical with the derived name is returned as it is, without
     * rebuilding.
     */
    @Setter
    private boolean replaceFileIfExist = false;
    /**
     * Holds the file create or update command and the property change, so undo and redo act on
     * them as one unit.
     */
    private final CmdArray cmds;

    /**
     * Uses the logical's non-derived Petri file path as the reference model path.
     */
    public CmdCloneModelWithDuplicate(PetroDoc doc, WithGeneric log, Map<String, GenericPropDefine> modifiedProps) throws GrifException {
        this(doc, log, log.getPetriFilePathNotDerived(), modifiedProps);
    }

    public CmdCloneModelWithDuplicate(PetroDoc doc, WithGeneric log,String petriPath, Map<String, GenericPropDefine> modifiedProps) {
        super(doc);
        this.log = (Logical) log;
        // A load error is logged instead of thrown; the command is built anyway but marked as
        // failed.
        try {
            this.refModel = doc.getExportData().getModel(petriPath);
        } catch (GrifException e) {
            refModel = null;
            Loggeur.log(e);
            failed = true;
        }
        this.modifiedProps = modifiedProps;
        this.cmds = new CmdArray(doc);
    }

    @Override
    public void firstdo() {
        if(refModel == null){
            failed = true;
            withoutEffect = true;
            return;
        }
        // Nothing to duplicate unless the reference model defines the duplicate attribute and at
        // least one logical uses it.
        Attribut attDupli = GRIFAttributes.PredefinedAttr.ATTR_TO_DUPLICATE.get(refModel);
        if(attDupli == null){
            withoutEffect = true;
            return;
        }

        Collection<Logical> logsWithAttDefined = attDupli.getParentUsers("Atts");
        if(logsWithAttDefined.isEmpty()){
            withoutEffect = true;
            return;
        }

        if (modifiedProps.isEmpty()) {
            withoutEffect = true;
            return;
        }

        List<LogCst> csts = new ArrayList<>();
        // Each key is converted to a Petri constant name; keys with no CST constant of that name
        // are dropped without notice.
        modifiedProps.forEach((k,v) -> {
            Logical log = refModel.getLogicalManager().findByName(DataTypes.CST, OLogBlocGenericUtils.toPetriPropName(k));

            if(log instanceof LogCst lcst){
                csts.add(lcst);
            }
        });
        // The sort fixes the order of values in the file name and the order of duplication; the
        // LinkedHashMap below keeps that order.
        csts.sort(new LogComparatorCreate());
        DataManager mng = _doc.getLogicalManager();

        Map<LogCst,Integer> paramsValue = new LinkedHashMap<>();
        for (LogCst cst : csts) {
            // The export name is converted back to the Petro key to find the define that produced
            // this constant.
            GenericPropDefine propDefine = modifiedProps.get(OLogBlocGenericUtils.toPetroPropName(cst.getExport()));
            try {
                // The define is evaluated in the current document, not the reference model, and
                // cast to int; one failed evaluation aborts the whole command.
                int value = (int) mng.getEvaluateHelper().evaluate(propDefine.getDefine());
                paramsValue.put(cst,value);
            } catch (GrifException e) {
                Loggeur.log(e);
                failed = true;
                withoutEffect = true;
                return;
            }
        }

        // Values are joined with "_", so 2 and 13 ("2_13") differ from 21 and 3 ("21_3").
        String derivedParams = paramsValue.values().stream().map(String::valueOf).collect(Collectors.joining("_"));

        // Uses the name from the model's general info, falling back to its file name when that is
        // null or blank.
        String originelFilePath = refModel.getGenInfo().getName();
        if(originelFilePath == null || originelFilePath.isBlank()){
            originelFilePath = refModel.getFileName();
        }
        String derivedFilePath = originelFilePath;
        // For example "model.jpp" with values 3 and 2 gives "model.3_2.jpp". A name without ".jpp"
        // keeps all of it, so "model" gives "model.3_2.jpp".
        if(originelFilePath.endsWith(".jpp")){
            derivedFilePath = originelFilePath.substring(0,originelFilePath.lastIndexOf("."));
        }
        derivedFilePath += "." + derivedParams + ".jpp";


        // Identical counts give the same name, so a second run finds the same file logical; this
        // call may add commands to cmds.
        this.derivedFile = getDerivedFile(mng, derivedFilePath, paramsValue);

        if(derivedFile == null){
            failed = true;
            withoutEffect = true;
            return;
        }

        // The derived file is wrapped in an unattached format and set as a property; the command
        // runs now and is kept for undo and redo.
        FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(derivedFile, log);
        CmdLogModifierFormatLogical cmdDerived = new CmdLogModifierFormatLogical(getDoc(),log,"PetriDerivedFile",fl);
        cmdDerived.firstdo();
        cmds.add(cmdDerived);

        // Only marked as having no effect if none of the collected sub-commands changed anything.
        withoutEffect = cmds.noEffect();
    }

    /**
     * Returns the file logical for derivedFilePath, or null if copying, opening, saving or
     * updating fails; with replaceFileIfExist false, an existing logical short-circuits all of
     * that.
     */
    private LogFile getDerivedFile(DataManager mng,String derivedFilePath, Map<LogCst,Integer> paramsValue) {

        LogFile derivedFile = (LogFile) mng.findByName(DataTypes.FILE, derivedFilePath);
        if(!replaceFileIfExist && derivedFile != null){
            return derivedFile;
        }

        QDoc derivedDoc;
        try {
            // The reference file is copied first so the duplication edits a copy opened under the
            // derived name, never the reference model's own file.
            File tmpFile = TemporaryFileCreator.createTempFile("tmpCloneDoc", ".jpp");
            FileUtility.copyFile(refModel.getFile(),tmpFile);
            derivedDoc = OExportPetri12DocumentData.openDoc(derivedFilePath, tmpFile);
        } catch (IOException | GrifException e) {
            Loggeur.log(e);
            return null;
        }

        // Edits the opened copy in memory; the result only reaches disk through the doSave below.
        performDuplicates(derivedDoc,paramsValue);
        File dstDerivedFile;
        try {
            // A second temporary file receives the saved result; a false return from doSave aborts
            // with null.
            dstDerivedFile = TemporaryFileCreator.createTempFile("derivedDoc", ".jpp");
            if(! derivedDoc.doSave(dstDerivedFile, false,false)){
                return null;
            }
        } catch (IOException e) {
            Loggeur.log(e);
            return null;
        }

        // A new logical is created and flagged "Intern"; an existing one (only when
        // replaceFileIfExist is true) gets an update command instead.
        if(derivedFile == null){
            CmdCreateLogFile cmdAddSvg = new CmdCreateLogFile(_doc,dstDerivedFile, derivedFilePath);
            cmdAddSvg.firstdo();
            derivedFile = cmdAddSvg.getLogical();
            derivedFile.setProperty("Intern",new CvtBool(true));
            cmds.add(cmdAddSvg);
        }
        else{
            Command cmdUpdateFile = CmdCreateLogFile.updateFile(derivedFile, dstDerivedFile);
            if(cmdUpdateFile == null){
                return null;
            }
            cmds.add(cmdUpdateFile);
        }
        return derivedFile;
    }

    // Copies the graph connected to each constant's marked tools and pastes it (count - 1) times with renamed names
    private void performDuplicates(QDoc doc, Map<LogCst, Integer> paramsValue) {
        // The attribute is taken from the derived document because its logicals are different
        // objects from those of the reference model.
        Attribut attDupli = GRIFAttributes.PredefinedAttr.ATTR_TO_DUPLICATE.get(doc);

        paramsValue.forEach((cstInRefDoc,count) -> {
            // Keys are constants of the reference model, so each one is looked up again by export
            // name in the derived document.
            LogCst cst = (LogCst) doc.getLogicalManager().findByName(DataTypes.CST,cstInRefDoc.getExport());
            assert cst != null;
            // Clearing the selection keeps each constant's copy limited to the graph found for
            // that constant.
            doc.getGraphicManager().clearAllSelection();
            AtomicReference<Rectangle2D> bounds = new AtomicReference<>();
            Collection<Logical> logsWithAttDefined = cst.getParentUsers();
            Set<String> usedNames = new HashSet<>();
            logsWithAttDefined.forEach(log -> {
                Logical attValue = log.getAttValueLog(attDupli);
                // Only users whose duplicate attribute points at this constant are selected; other
                // users of the constant are skipped.
                if(attValue != cst){
                    return;
                }

                // Logicals without a graph are skipped and add no name to the pattern search.
                ToolGraph tg = doc.getMediator().getGraph(log);
                if(tg == null){
                    return;
                }
                usedNames.add((String) log.getProperty("Name"));
                // Selects the whole connected graph in both directions and grows the union of
                // bounds, later used as the paste origin and spacing.
                Rectangle2D selBounds = doc.getGraphicManager().selectConnexGraph(tg, true, GraphManager.Direction.BIDIR);
                if(bounds.get() == null){
                    bounds.set(selBounds);
                }
                else{
                    bounds.set(bounds.get().createUnion(selBounds));
                }
            });

            // No marked graph for this constant, so no copy is made.
            if(bounds.get() == null){
                return;
            }

            // An explicit pattern attribute wins; otherwise the common pattern of the collected
            // names is used, trimmed of delimiters.
            String bestMotif = cst.getAttValueStr(GRIFAttributes.PredefinedAttr.ATTR_TO_DUPLICATE_PATTERN);
            if(bestMotif == null){
                bestMotif = CommonPatternFinder.findBestPattern(usedNames);
                bestMotif = CommonPatternFinder.trimTokenDelimiters(bestMotif);
            }
            Loggeur.log(Level.INFO, "Best motif found for " + cst.getExport() + " :" + bestMotif);


            // Copies the current selection without placing an image in the system clipboard.
            CmdClipboardCopy cmdCopy = new CmdClipboardCopy(doc);
            cmdCopy.setCopyImgToSystemClipBoard(false);
            cmdCopy.firstdo();

            // Starting with the pattern itself keeps every new name different from it and from the
            // earlier copies.
            Set<String> forbiddenNames = new HashSet<>();
            forbiddenNames.add(bestMotif);

            // The count includes the original, so a count of 3 gives two pastes and a count of 1
            // or less gives none.
            for (int i = 1; i < count; i++) {
                CmdPasteAndRenum  cmdPaste = new CmdPasteAndRenum(doc);
                cmdPaste.setAutoRenumAndRename(true);
                cmdPaste.setChangeNameInDesc(true);
                cmdPaste.setUsedExistingLogWhenConflictsName(true);
                LogicalRenamer dataRenamer = LogicalRenamer.NO_RENAME;
                LogicalRenamer toolRenamer = LogicalRenamer.AUTO_RENAME;

                // With a blank pattern, data keeps its names and tools are auto-renamed.
                if(!bestMotif.isBlank()){
                    // Each copy gets a fresh name, and the regex replaces literal occurrences of
                    // the pattern; the quote calls keep special characters literal.
                    String newMotif = doc.getLogicalManager().getNewName(bestMotif,101,forbiddenNames);
                    forbiddenNames.add(newMotif);

                    dataRenamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR,Pattern.quote(bestMotif),
                            Matcher.quoteReplacement(newMotif));
                    toolRenamer = new LogicalRenamer(dataRenamer);
                    // Tools whose names lack the pattern still get auto-renamed instead of
                    // clashing.
                    toolRenamer.setAutoRenameIfNoMatch(true);
                }
                // Keys 4 and 3 take the tool renamer and the other six keys take the data renamer.
                cmdPaste.setRenamers(Map.of(
                        4,toolRenamer,
                        3,toolRenamer,
                        101,dataRenamer,
                        100,dataRenamer,
                        105,dataRenamer,
                        107,dataRenamer,
                        34,dataRenamer,
                        33,dataRenamer

                ));
                cmdPaste.setRenamerForDesc(dataRenamer);
                cmdPaste.setChangeNameInAttributStringValues(true);
                // Copies go in a row to the right at the top edge; with minX 100 and width 200,
                // copy 1 starts at x 380 and copy 2 at x 660.
                cmdPaste.setPastePoint(new Point2D.Double(bounds.get().getMinX() + i* (bounds.get().getWidth()+80),bounds.get().getMinY()));
                cmdPaste.firstdo();
            }
        });

    }

    @Override
    public void undo() {
        // Reverses only the commands held in cmds, the file logical and the property change.
        cmds.undo();
    }

    @Override
    public void redo() {
        cmds.redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
