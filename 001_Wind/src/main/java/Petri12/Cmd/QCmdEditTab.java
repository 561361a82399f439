/*
 * Edits a plain table. All instances share one cached dialog, rebuilt when the refresh code or the
 * current modal parent window changes, and its XLS import action is rebound to the current
 * document. toDlg loads the values, column names and column count into the dialog. fromDlg first
 * adopts the commands the dialog already ran, then applies the column count, the column names and
 * the values as separate commands, and undoes everything if none of the three changed anything.
 */
package Petri12.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri.Doc.PLogTab;

import Petri12.Box.QBoxEditOneTab;
import Petri12.Doc.QLogTab;
import Petri12.Import.Xls.QXLSImporterHelperTabGen;

import Plugins.XLSImporterHelper;

import Util.Bean.CvtLong;

import java.awt.Window;
import java.util.List;

public class QCmdEditTab extends CmdEditBasicProp {
    public QCmdEditTab(Document doc, QLogTab log) {
        super(doc, log);
    }

    /**
     * Static cache shared by every instance and every document.
     */
    private static QBoxEditOneTab __dlg = null;
    private static int __codeRefresh = -1;

    /**
     * Import action tied to the cached dialog; when the dialog is reused, only its helper is
     * replaced so it targets the current document.
     */
    private static XLSImporterHelper.GrifAbstractActionXls __xlsAction;

    @Override
    protected QBoxEditOneTab getDlg() {
        final Appl appl = this._doc.getAppl();
        final Window currentModal = appl.getCurrentModal();

        // A dialog built for another parent window is not reused, so it always opens over the
        // current modal.
        if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal) {
            __dlg = new QBoxEditOneTab(currentModal);
            __dlg.setHeaderPanelVisible(true);

            XLSImporterHelper importer = getXLSImporter(this._doc, __dlg);
            __xlsAction = importer.createActionXLSImporter();
            __dlg.setXlsImportAction(__xlsAction);

            __codeRefresh = appl.getCodeRefresh();
        } else {
            XLSImporterHelper importer = getXLSImporter(this._doc, __dlg);
            __xlsAction.setHelper(importer);
        }

        return __dlg;
    }

    protected XLSImporterHelper getXLSImporter(Document doc, QBoxEditOneTab dlg) {
        return new QXLSImporterHelperTabGen(doc, dlg, "grif-xls-tabs.json");
    }

    /**
     * The cast requires the edited table to be a QLogTab.
     */
    protected QCmdTabDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines) {
        return new QCmdTabDefine(doc, (QLogTab) tab, defines);
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);

        QBoxEditOneTab boxEdit = (QBoxEditOneTab) dlg;

        // on importe les valeurs
        boxEdit.setArgs(log.getLstProperty("Args", FormatLogicals.class));

        //on importe les colonnes   
        boxEdit.setCols(log.getLstProperty("colnames", FormatLogicals.class));

        //on importe le nb de col
        boxEdit.setColCount((CvtLong) log.getProperty("colcount"));
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);

        QBoxEditOneTab boxEdit = (QBoxEditOneTab) dlg;


        //on recupere les commandes deja effectuees par le dialogue
        final CmdArray cmdsAlreadyDone = boxEdit.getCmdAlreadyDone();
        // Commands the dialog already performed are taken into cmds so that undo also reverts
        // them.
        if (cmdsAlreadyDone != null && cmdsAlreadyDone.sizeOfCmds() > 0) {
            this.cmds.addAll(cmdsAlreadyDone);
        }

        List<FormatLogicals> args = boxEdit.getArgs();
        List<FormatLogicals> cols = boxEdit.getCols();
        CvtLong colcount = boxEdit.getColCount();


        CmdLogChgDataProperty cmdColCount = new CmdLogChgDataProperty(this._doc, this.log, "colcount", colcount);
        cmdColCount.firstdo();
        this.cmds.add(cmdColCount);


        CmdLogModifierVirtualCollections cmdCols = new CmdLogModifierVirtualCollections(this._doc, this.log, "colnames", cols);
        cmdCols.firstdo();
        this.cmds.add(cmdCols);


        QCmdTabDefine cmdDefine = getCmdTabDefine(this._doc, (PLogTab) this.log, args);
        cmdDefine.firstdo();
        this.cmds.add(cmdDefine);

        // Only when all three changes are no-ops is everything undone, including the adopted
        // dialog commands, and the edit marked without effect.
        if (cmdDefine.noEffect() && cmdColCount.noEffect() && cmdCols.noEffect()) {
            this.cmds.undo();
            this.withoutEffect = true;
            return;
        }
    }


}
