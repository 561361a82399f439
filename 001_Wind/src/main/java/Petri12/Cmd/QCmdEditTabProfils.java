/*
 * Edits a profile table through a shared, cached dialog, and can also collect a request to create
 * a linked variable. toDlg passes cloned values and column names, the step count and a default
 * variable name to the dialog. The XLS importer chosen depends on the profile's "Type". fromDlg
 * first adopts the commands the dialog already ran, then applies steps, column count, column names
 * and values as commands. It undoes all of them if the steps fail or if nothing changed. Callers
 * such as QCmdCreateTabProfils read createVar and getCreateVarName afterwards.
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
import Cvt.Logical.Logical;

import Petri12.Box.QBoxEditOneTabProfil;
import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;
import Petri12.Import.Xls.QXLSImporterHelperTV;
import Petri12.Import.Xls.QXLSImporterHelperTabGen;
import Petri12.Import.Xls.QXLSImporterHelperTabs;

import Plugins.XLSImporterHelper;

import Util.Bean.CvtLong;

import java.awt.Window;
import java.util.List;
import java.util.stream.Collectors;

public class QCmdEditTabProfils extends CmdEditBasicProp {
    protected boolean _createStepVisible;

    /**
     * Shows the variable panel; only when it is true are _createVar and _createVarName read back
     * from the dialog.
     */
    protected boolean _createVarVisible;

    protected boolean _createVar;

    protected String _createVarName;

    protected boolean _valuesEditable = true;

    /** Constructeur.
     * @param doc document
     */
    public QCmdEditTabProfils(Document doc, QLogTabProfils log) {
        super(doc, log);
        this._createVarVisible = false;
        this._createStepVisible = false;
    }

    /**
     * Controls only whether the panel is visible; the actual request comes from the dialog in
     * fromDlg.
     */
    public void setCreateVar(boolean createMode) {
        this._createVarVisible = createMode;
    }

    public void setValuesEditable(boolean editableValues) {
        this._valuesEditable = editableValues;
    }

    public void setCreateStep(boolean createMode) {
        this._createStepVisible = createMode;
    }

    public boolean createVar() {
        return this._createVar;
    }

    public String getCreateVarName() {
        return this._createVarName;
    }


    /** Boite d'edition pour les tabs. */
    private static QBoxEditOneTabProfil __dlg = null;

    /** Dernier code de rafraichissement. */
    private static int __codeRefresh = -1;

    private static XLSImporterHelper.GrifAbstractActionXls __xlsAction;


    /** Retourne la boite d'edition de tab a utiliser avec redimensionnement, changement de police.
     */
    @Override
    protected QBoxEditOneTabProfil getDlg() {
        final Appl appl = this._doc.getAppl();
        final Window currentModal = appl.getCurrentModal();

        // The importer may be null for profile types without one, in which case the new dialog
        // gets no import action.
        if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal) {
            __dlg = new QBoxEditOneTabProfil(currentModal);
            __dlg.headerPanelVisible(true);

            XLSImporterHelper importer = getXLSImporter(this._doc, this.log, __dlg);
            __xlsAction = null;
            if (importer != null) {
                __xlsAction = importer.createActionXLSImporter();
                __dlg.setXlsImportAction(__xlsAction);
            }

            __codeRefresh = appl.getCodeRefresh();
        } else {
            XLSImporterHelper importer = getXLSImporter(this._doc, this.log, __dlg);
            // If an action exists, its helper is replaced even when the new importer is null.
            if (__xlsAction == null && importer != null) {
                __xlsAction = importer.createActionXLSImporter();
                __dlg.setXlsImportAction(__xlsAction);
            } else if (__xlsAction != null) {
                __xlsAction.setHelper(importer);
            }
        }

        return __dlg;
    }

    protected QCmdTabProfilsDefine getCmdTabDefine(Document doc, QLogTabProfils tab, List<FormatLogicals> fl) {
        return new QCmdTabProfilsDefine(doc, tab, fl);
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc box) {
        super.toDlg(box);
        QBoxEditOneTabProfil dlg = (QBoxEditOneTabProfil) box;
        QLogTabProfils tab = (QLogTabProfils) this.log;

        dlg.setStepsPanelVisible(this._createStepVisible);
        dlg.setValuesEditable(this._valuesEditable);
        dlg.varPanelVisible(this._createVarVisible);
        dlg.setWithColumnEdition(tab.isTimeValueProfile());

        List<FormatLogicals> args = this.log.getLstProperty("Args", FormatLogicals.class);
        List<FormatLogicals> cols = this.log.getLstProperty("colnames", FormatLogicals.class);
        CvtLong colCount = (CvtLong) this.log.getProperty("colcount");
        
        // The dialog works on clones so the table is unchanged until the commands in fromDlg apply
        // the edits.
        dlg.setArgs(args.stream().map(FormatLogicals::clone).collect(Collectors.toList()));
        
        if (cols != null) {
        	dlg.setCols(cols.stream().map(FormatLogicals::clone).collect(Collectors.toList()));
        } else {
        	dlg.setCols(null);
        }
        dlg.setColCount(colCount);
        // A table that is not discretized shows "0" steps.
        dlg._steps = tab.isDiscretized() ? this.log.getFLProperty("Steps").getFormatedText() : "0";
        if (this._createVarVisible) {
            dlg._createVar = true;
            // Proposes a variable name derived from the table's name; for example, "Profile3"
            // becomes "Profile3_Var".
            dlg._createVarName = this.oldName + "_Var";
        }
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc box) {
        super.fromDlg(box);
        QBoxEditOneTabProfil dlg = (QBoxEditOneTabProfil) box;
        QLogTabProfils tab = (QLogTabProfils) this.log;

        if (this._createVarVisible) {
            this._createVar = dlg._createVar;
            this._createVarName = dlg._createVarName;
        }

        //on recupere les commandes deja effectuees par le dialogue
        final CmdArray cmdsAlreadyDone = dlg.getCmdAlreadyDone();
        if (cmdsAlreadyDone != null && cmdsAlreadyDone.sizeOfCmds() > 0) {
            this.cmds.addAll(cmdsAlreadyDone);
        }

        // Steps are applied only to tables that can be discretized. If that fails, every command
        // so far, including the adopted dialog commands, is undone.
        if (tab.canBeDiscretized()) {
            CmdLogModifierFLQParamCompiler cmdSteps = new CmdLogModifierFLQParamCompiler(this._doc, this.log, "Steps", new FormatLogicals(dlg._steps));
            cmdSteps.firstdo();

            if (cmdSteps.isFailed()) {
                this.cmds.undo();
                this.withoutEffect = true;
                return;
            } else {
                this.cmds.add(cmdSteps);
            }
        }

        List<FormatLogicals> args = dlg.getArgs();
        List<FormatLogicals> cols = dlg.getCols();
        CvtLong colcount = dlg.getColCount();
        boolean colCountNoEffect = true;
        boolean colsNoEffect = true;

        // Column count and names are editable only for time-value profiles; for other types both
        // flags stay true, so only the values decide whether anything changed.
        if (tab.isTimeValueProfile()) {
            CmdLogChgDataProperty cmdColCount = new CmdLogChgDataProperty(this._doc, this.log, "colcount", colcount);
            cmdColCount.firstdo();
            colCountNoEffect = cmdColCount.noEffect();
            this.cmds.add(cmdColCount);

            CmdLogModifierVirtualCollections cmdCols = new CmdLogModifierVirtualCollections(this._doc, this.log, "colnames", cols);
            cmdCols.firstdo();
            colsNoEffect = cmdCols.noEffect();
            this.cmds.add(cmdCols);
        }

        QCmdTabProfilsDefine cmdDefine = getCmdTabDefine(this._doc, tab, args);
        cmdDefine.firstdo();
        this.cmds.add(cmdDefine);

        if (cmdDefine.noEffect() && colCountNoEffect && colsNoEffect) {
            this.cmds.undo();
            this.withoutEffect = true;
            return;
        }
    }

    /**
     * A null table falls back to TIME_VALUE. Types other than the two handled here get no
     * importer.
     */
    protected XLSImporterHelper getXLSImporter(Document doc, Logical log, QBoxEditOneTabProfil dlg) {
        QLogTabProfils tab = (QLogTabProfils) log;
        
        ProfilsType type = tab == null ? ProfilsType.TIME_VALUE : tab.getEnumProperty("Type", ProfilsType.class);

        QXLSImporterHelperTabs tabs;
        switch (type) {
            case TIME_VALUE:
                tabs = new QXLSImporterHelperTV(doc, dlg);
                break;
            case TIME_VALUE_LOOP:
            	tabs = new QXLSImporterHelperTabGen(doc, dlg, "grif-xls-tabsprof-tv-loop.json");
            	break;
            default:
                // pas d'importeur pour ce type
                tabs = null;
                break;
        }
        return tabs;
    }
}
