/*
 * Builds one separate document per ERC in the current document, keeping in each only the page that
 * holds the ERC's first state node. For each ERC it saves the whole document to a temporary file
 * named after that page and reads the file back through readDocumentFct. It then finds the same
 * state node in the copy by data type and name, and cuts the copy's pages down to that node's
 * page. Successful copies collect in documents and problems in grifMessages, both exposed by
 * getters. The source document's general-info name is restored after each save, and undo and redo
 * do nothing.
 */
package Risk.Cmd;

import Cvt.Cmd.CmdPageAdministrator;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolState;

import Util.File.TemporaryFileCreator;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import lombok.Getter;
import lombok.Setter;

/**
 * Splits the document into one document per ERC: each copy keeps only
 * the page holding the first state node of its ERC.
 */
public class DCmdImportMultiErcDoc extends Command {

    /**
     * Errors from every ERC gather here, and an ERC that fails is skipped without stopping the
     * others.
     */
    @Getter
    private final GRIFMessages grifMessages = new GRIFMessages();
    /**
     * Holds one entry per ERC that succeeded, in ERC discovery order.
     */
    @Getter
    private final List<Document> documents = new ArrayList<>();
    // default import the doc
    @Setter
    private BiFunction<File, GRIFMessages, Document> readDocumentFct =
            (file, msgs) -> _doc.getAppl().readDocument(file,
                    DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);

    public DCmdImportMultiErcDoc(Document doc) {
        super(doc);
    }

    @Override
    public void firstdo() {
        // find all ERCs
        Set<DLogState> ercs = getERCs(_doc);
        // Each ERC gets its own messages object, so only that ERC's errors are merged into
        // grifMessages.
        ercs.forEach(erc -> {
            // clone doc and filter pages that contains the first logical of erc
            GRIFMessages msgs = new GRIFMessages();

            // get first node state that belongs to the erc
            DLogStateNode dLogStateNode = (DLogStateNode) erc.getFirstLogWithDelegateOrDefault(null);
            // An ERC with no first state node, or whose node has no graphic, is skipped silently.
            if (dLogStateNode == null) {
                return;
            }
            DToolState dToolState = (DToolState) _doc.getMediator().getGraph(dLogStateNode);
            if (dToolState == null) {
                return;
            }
            Page srcPage = dToolState.getParentPage();

            // save a copy of the doc in a temporary file and read it back
            Document cloneDoc = createNewDoc(msgs, srcPage.getName());

            // Errors from saving or reading are merged and the ERC is dropped, while a null
            // document without errors gets a file-open error naming the ERC.
            if (msgs.containsErrors()) {
                grifMessages.addMessages(msgs);
                return;
            }

            if (cloneDoc == null) {
                grifMessages.addError(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR", erc.getDisplayedName()));
                return;
            }

            // then remove all pages from the doc except the one associated to the ERC
            cloneDoc = removeOtherPages(msgs, cloneDoc, erc, dLogStateNode, dToolState);


            // A null here means the copy holds no logical or graphic matching the source node.
            if (cloneDoc == null) {
                grifMessages.addError(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR", erc.getDisplayedName()));
                return;
            }

            // Documents are only collected here; this command neither opens nor shows them.
            documents.add(cloneDoc);
        });
    }

    private Document removeOtherPages(GRIFMessages msgs, Document dstDoc, DLogState srcErc,
            DLogStateNode srcDLogStateNode, DToolState srcDToolStateNode) {

        // The copy shares no objects with the source, so the node is matched again by its data
        // type and its Name property.
        DLogStateNode dstDLogStateNode = (DLogStateNode) dstDoc
                .getLogicalManager()
                .findByName(srcDLogStateNode.getDataType(), (String) srcDLogStateNode.getProperty("Name"));

        if (dstDLogStateNode == null) {
            return null;
        }
        DToolState dstDToolStateNode = (DToolState) dstDoc.getMediator().getGraph(dstDLogStateNode);
        if (dstDToolStateNode == null) {
            return null;
        }

        Page dstPage = dstDToolStateNode.getParentPage();

        // filter pages
        ArrayList<Page> newPages = new ArrayList<>();
        newPages.add(dstPage);

        // Forcing the page list to just dstPage drops every other page from the copy.
        CmdPageAdministrator cmd = new CmdPageAdministrator(dstDoc);
        cmd.forceNewPagesList(newPages);
        cmd.firstdo();

        return dstDoc;
    }

    private Document createNewDoc(GRIFMessages msgs, String suffixName) {
        // The general-info name is swapped only for the save and put back in finally, even when
        // the save throws.
        String originalGenInfo = _doc.getGenInfo().getName();

        // create file
        String fileName = originalGenInfo;
        // A blank general-info name falls back to the file name; the extension is then stripped
        // and the page suffix added, so plant plus the extension with page Zone1 becomes
        // plant_Zone1.
        if (fileName.isBlank()) {
            fileName = _doc.getFileName();
        }
        String extension = "." + _doc.getExtNameDoc();

        fileName = fileName.replace(extension, "");
        fileName = fileName + "_" + suffixName;
        File file;
        try {
            file = TemporaryFileCreator.createTempFile(fileName, extension, true);

            _doc.getGenInfo().setName(fileName + extension);
            _doc.doSave(file, false, false);

        } catch (IOException e) {
            msgs.addException(e);
            return null;
        } finally {
            _doc.getGenInfo().setName(originalGenInfo);
        }

        // The file is read back after the name is restored, and a failure shows up either as
        // errors in msgs or as a null document.
        return readDocumentFct.apply(file, msgs);
    }

    @Override
    public void undo() {
        // do nothing
    }

    @Override
    public void redo() {
        // do nothing
    }

    @Override
    public boolean isUndoable() {
        // The command only produces new documents and leaves no step to reverse.
        return false;
    }

    private Set<DLogState> getERCs(Document grifDoc) {
        DataManager mng = grifDoc.getLogicalManager();
        Set<DLogState> set = new LinkedHashSet<>();

        // seek all Node State and get ERC associated to
        for (Iterator<? extends Logical> it = mng.iterator(DLogStateNode.DATA_TYPE); it.hasNext(); ) {
            DLogStateNode stateNode = (DLogStateNode) it.next();
            // Only state nodes whose CCE boolean property is set contribute their state, and the
            // LinkedHashSet keeps each state once, in iteration order, even when several nodes
            // share it.
            if (stateNode.isBoolProperty("CCE")) {
                DLogState state = stateNode.getState();
                set.add(state);
            }
        }

        return set;
    }
}
