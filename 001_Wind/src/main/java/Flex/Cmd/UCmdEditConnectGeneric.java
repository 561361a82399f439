/*
 * Edits a connection logical through a dialog, including two ordering properties, "AmontOrder" and
 * "AvalOrder", which rank its previous and next nodes. toDlg sorts the actual linked nodes by the
 * stored orders and flags stored nodes that are no longer linked. fromDlg builds new unattached
 * orders from the dialog lists, and compile runs a shared compiler on them. undo and redo put the
 * old or new orders back on the logical. firstdo also assigns an image for a new path, reusing a
 * document image with the same file name or adding a clone of the prototype icon.
 */
package Flex.Cmd;

import Cvt.Appl;
import Cvt.Bloc.LogConnect;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdChgImage;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Graphic.ToolNode;
import Cvt.Images.CmdImagesListChangeNoGUI;
import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCollectionCompiler;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Flex.Box.UBoxEditConnectGeneric;
import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Petro.Cmd.OCmdEditGenericAbstract;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Util.OLogBlocGenericUtils;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UCmdEditConnectGeneric extends OCmdEditGenericAbstract {

    /**
     * Old values are captured in toDlg and restored by undoProperties. New values are built in
     * fromDlg and applied by redoProperties.
     */
    protected FormatLogicals oldAmontOrder;
    protected FormatLogicals newAmontOrder;

    protected FormatLogicals oldAvalOrder;
    protected FormatLogicals newAvalOrder;

    /** Crée une nouvelle instance de UCmdEditConnectGeneric */
    public UCmdEditConnectGeneric(Document doc, UToolConnectGeneric grph) {
        super(doc, grph);
    }

    /** Crée une nouvelle instance de UCmdEditConnectGeneric */
    public UCmdEditConnectGeneric(Document doc, ULogConnectGeneric log) {
        super(doc, log);
    }

    /**
     * One dialog is shared by all instances, and getDlg rebuilds it whenever it is stale.
     */
    protected static UBoxEditConnectGeneric dlg = null;

    protected static int codeRefresh = -1;

    @Override
    protected UBoxEditConnectGeneric getDlg() {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();

        // The dialog is rebuilt when none exists, when the application's refresh code has changed
        // since the last build, or when its parent is not the current modal window.
        if (dlg == null || appl.getCodeRefresh() != codeRefresh
                || dlg.getParentWindow() != currentModal) {
            dlg = new UBoxEditConnectGeneric(currentModal);
            codeRefresh = appl.getCodeRefresh();
        }

        return dlg;
    }

    protected List<LogNode> sortNodes(List<LogNode> linkNodes,
            List<LogNode> flNodes) {

        // Sorts linkNodes in place and returns the same list. Nodes found in flNodes come first,
        // in flNodes order. Missing nodes (index -1) go last, and two missing nodes compare equal,
        // so their relative order is kept. Example: flNodes [B, A] and linkNodes [A, C, B] give
        // indexes 1, -1, 0, so the result is [B, A, C].
        linkNodes.sort((o1, o2) -> {
            int i1 = flNodes.indexOf(o1);
            int i2 = flNodes.indexOf(o2);

            if (i1 == i2) {
                return 0;
            } else if (i1 < 0) {
                return 1;
            } else if (i2 < 0) {
                return -1;
            } else {
                return i1 - i2;
            }
        });

        return linkNodes;
    }

    /**
     * Returns true when the stored order names at least one node that is not among the linked
     * nodes. An empty order gives false.
     */
    protected boolean withDetach(List<LogNode> linkNodes,
            List<LogNode> flNodes) {
        if (!flNodes.isEmpty()) {
            for (Logical attach : flNodes) {
                if (!linkNodes.contains(attach)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);

        UBoxEditConnectGeneric dlgCon = (UBoxEditConnectGeneric) dlg;

        // AmontOrder
        oldAmontOrder = log.getFLProperty("AmontOrder");
        // Added to oldFormatLogicals so the base command keeps the previous order with its other
        // format values.
        oldFormatLogicals.add(oldAmontOrder);

        List<LogNode> amontFlLogs = oldAmontOrder
                .getAttachedLogicals(LogNode.class);

        List<LogNode> amontLinksLogs = ((LogConnect) log).getPreviousNodes();

        List<LogNode> amonts = this.sortNodes(amontLinksLogs, amontFlLogs);
        dlgCon.amonts = amonts;

        // AvalOrder
        oldAvalOrder = log.getFLProperty("AvalOrder");
        oldFormatLogicals.add(oldAvalOrder);

        List<LogNode> avalFlLogs = oldAvalOrder
                .getAttachedLogicals(LogNode.class);

        List<LogNode> avalLinksLogs = ((LogConnect) log).getNextNodes();

        List<LogNode> avals = this.sortNodes(avalLinksLogs, avalFlLogs);
        dlgCon.avals = avals;

        // The flag is already set if either stored order reports detached entries. Otherwise each
        // stored order is checked against the current links.
        boolean withDetach = oldAmontOrder.withDetach()
                || oldAvalOrder.withDetach();

        if (!withDetach) {
            withDetach |= this.withDetach(amonts, amontFlLogs);
            withDetach |= this.withDetach(avals, avalFlLogs);
        }

        dlgCon.withDetach = withDetach;
    }

    /**
     * Created once and shared. getCollectionCompiler re-initialises it with the document's
     * manager, this command's logical and the component types before each use.
     */
    private static FormatLogsCollectionCompiler compiler = null;

    protected FormatLogsCollectionCompiler getCollectionCompiler() {
        if (compiler == null) {
            compiler = new FormatLogsCollectionCompiler();
        }

        PetroManager mng = (PetroManager) _doc.getLogicalManager();
        compiler.init(mng, log, mng.getComponentTypes());

        return compiler;
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);

        UBoxEditConnectGeneric dlgCon = (UBoxEditConnectGeneric) dlg;

        // Each new order follows the list the user left in the dialog, and it is not attached
        // here.
        List<FormatLogicals> collections = new ArrayList<>();

        // Update AmontOrder
        newAmontOrder = FormatLogicals
                .createUnAttachedFormatLogicals(dlgCon.amonts, log);

        // Update AvalOrder
        newAvalOrder = FormatLogicals
                .createUnAttachedFormatLogicals(dlgCon.avals, log);

        collections.add(newAmontOrder);
        collections.add(newAvalOrder);

        newFormatLogicals.addAll(collections);
    }

    @Override
    public void firstdo() {
        super.firstdo();

        // Gérer le cas où il n'y a pas d'image
        ToolNode tn = (ToolNode) _doc.getMediator().getGraph(log);
        // Runs only when a new path is set and either differs from the old one or the graphic node
        // has no image yet. It also needs the prototype's "ICON_1" image to exist.
        if (newPath != null && (!newPath.equals(oldPath) || !tn.hasImage())) {
            PetroDoc doc = (PetroDoc) _doc;
            DocImage img = OLogBlocGenericUtils.getProtoImage(doc,
                    (OComponentWithRdp) log, "ICON_1");

            if (img != null) {
                // Convert to String for Majic protocole
                String path = newPath.getFormatedText();

                // Majic name of the prototype from path (with protocole or not)
                String newImgName;

                // The image name is the file-name part of the path, taken either from a document
                // file URI or from a plain file path.
                if (LogFile.isDocumentFileURI(path)) {
                    newImgName = LogFile.getFilename(path);
                } else {
                    newImgName = new File(path).getName();
                }

                DocImage imgToUse = _doc.getGenInfo().getImages()
                        .getWithName(newImgName);
                // An image with that name already in the document is reused. Otherwise the
                // prototype image is cloned under the new name, and its id is reset to -1 before
                // it joins a copy of the images list.
                if (imgToUse == null) {
                    // Add new image
                    imgToUse = img.clone();
                    imgToUse.setId(-1L); // Reset for new ID computation
                    imgToUse.setUserKey(newImgName);
                    DocImagesList newImgList = _doc.getGenInfo().getImages()
                            .clone();

                    newImgList.addImage(imgToUse);
                    CmdImagesListChangeNoGUI addImageCmd = new CmdImagesListChangeNoGUI(
                            _doc, newImgList);
                    // Each sub-command runs at once and is kept in cmds with this command.
                    addImageCmd.firstdo();
                    cmds.add(addImageCmd);
                }

                CmdChgImage setImageCmd = new CmdChgImage(_doc);
                setImageCmd.setSelected(log);
                setImageCmd.setNewImage(imgToUse);

                setImageCmd.firstdo();
                cmds.add(setImageCmd);
            }
        }
    }

    @Override
    protected void compile() {
        super.compile();

        // Compile les ordres amont et aval
        FormatLogsCollectionCompiler collectionCompiler = this
                .getCollectionCompiler();

        collectionCompiler.action(newAmontOrder);
        collectionCompiler.action(newAvalOrder);
    }

    @Override
    protected void undoProperties() {
        super.undoProperties();

        log.setProperty("AmontOrder", oldAmontOrder);
        log.setProperty("AvalOrder", oldAvalOrder);
    }

    @Override
    protected void redoProperties() {
        super.redoProperties();

        log.setProperty("AmontOrder", newAmontOrder);
        log.setProperty("AvalOrder", newAvalOrder);
    }

    @Override
    protected String[] getModifiedProps() {
        // The two names are appended after the base names, in the same order that getOldValues and
        // getNewValues append their values, so each index pairs a name with its value.
        String[] superModifiedProps = super.getModifiedProps();

        List<String> modifiedProps = new ArrayList<String>(
                Arrays.asList(superModifiedProps));
        modifiedProps.add("AmontOrder");
        modifiedProps.add("AvalOrder");

        return modifiedProps.toArray(new String[0]);
    }

    @Override
    protected Object[] getOldValues() {
        Object[] oldValues = super.getOldValues();

        List<Object> oldValuesList = new ArrayList<Object>(
                Arrays.asList(oldValues));
        oldValuesList.add(oldAmontOrder);
        oldValuesList.add(oldAvalOrder);

        return oldValuesList.toArray();
    }

    @Override
    protected Object[] getNewValues() {
        Object[] newValues = super.getNewValues();

        List<Object> newValuesList = new ArrayList<Object>(
                Arrays.asList(newValues));
        newValuesList.add(newAmontOrder);
        newValuesList.add(newAvalOrder);

        return newValuesList.toArray();
    }
}
