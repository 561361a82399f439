/*
 * Column delegate for a free-text description, by default the "Desc" property under the
 * "GLOBAL_DESCRIPTION" column key. It uses the shared description editor from ModelTableLogUtils
 * and a renderer that can show disabled cells, and it asks for a preferred size of 80. Every edit
 * is stored as a string.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogPropDesc extends ModelTableLogPropString {

    public ModelTableLogPropDesc(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey);
    }

    public ModelTableLogPropDesc(ModelTableLogAbstract baseTableModel) {
        this(baseTableModel, "GLOBAL_DESCRIPTION", "Desc");
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        return ModelTableLogUtils.getDescCellEditor(this, i);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        return new CvtTableCellRendererDisableable();
    }

    @Override
    public int getColPreferedSize(int col) {
        return 80;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        // String.valueOf turns any item into text, so null becomes "null". That same string feeds
        // both the define-based command and the fallback.
        CmdLogModifier cmd = getModificationCommandFromDefine(String.valueOf(item), log, c);
        if (cmd != null) {
            return cmd;
        }
        // The document is taken from the Logical itself here rather than from getDoc().
        return new CmdLogChgDataProperty(log.getDoc(), log, _logPropKey, String.valueOf(item));
    }

}
