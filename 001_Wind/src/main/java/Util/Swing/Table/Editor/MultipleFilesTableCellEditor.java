/*
 * Edits the list of logicals stored under one property of a row's logical, through an
 * attached-files panel inside a dialog. When editing starts the panel gets the logical, a new
 * command array for its document and the current list; when the value is read, the edited list is
 * returned and the panel's commands are handed with it to a shared helper.
 */
package Util.Swing.Table.Editor;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.File.PanelAttachedLogFile;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;

public class MultipleFilesTableCellEditor extends DialogLogTableCellEditor
{
    private String _prop;

    public MultipleFilesTableCellEditor(TableModelWithDataManager tablemodel, String prop)
    {
        super(tablemodel);
        this._prop = prop;
    }

    @Override
    protected void initialiseDialogBox(Object value, Logical logical)
    {
        // The property name given at construction selects which entry is edited.
        FormatLogicals fl = logical.getFLProperty(this._prop);
        List<Logical> logs = fl.getLogicals();
        Document doc    = logical.getDoc();
        PanelAttachedLogFile panel = (PanelAttachedLogFile)((DefaultBoxDialogExEditor)this._dlg).getPanel();
        panel.init(logical, new CmdArray(doc));
        panel.setLogicals(logs);
    }

    @Override
    protected Object retrieveObjectFromDialogBox()
    {
        PanelAttachedLogFile panel = (PanelAttachedLogFile)((DefaultBoxDialogExEditor)this._dlg).getPanel();
        List<Logical> logs  = panel.getLogicals();
        CmdArray cmds       = panel.getCmds();
        // Each read of the editor value stores the panel's commands, so every call to
        // getCellEditorValue repeats this step.
        TableCellEditorHelper.getInstance().storeCommands(logs, cmds);

        return logs;
    }

    @Override
    protected JDialog createBox(Window win)
    {
        // A new panel is built for each dialog, so each window's dialog has its own.
        PanelAttachedLogFile filesPanel = new PanelAttachedLogFile(Appl.getAppl());
         return  new DefaultBoxDialogExEditor(win, filesPanel, this);
    }
}
