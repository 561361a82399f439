/*
 * Column delegate for a property that holds a FormatLogicals expression. Cells show the
 * expression's formatted text, or an empty string when the property is unset, and are edited as
 * text in the expression editor. A null or empty edit clears the property. Any other text is
 * parsed into a new FormatLogicals attached to the row's Logical and is applied with
 * CmdLogModifierFormatLogical, unless the define supplies its own command.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;

/**
 * 
 * Model delegate pour une colonne contenant une reference à un expression.
 */
public class ModelTableLogPropFL extends ModelTableLogProp {

    public ModelTableLogPropFL(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey);
    }

    public ModelTableLogPropFL(ModelTableLogAbstract baseTableModel, LogPropDefine define) {
        super(baseTableModel, define);
    }

    @Override
    public Class getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);
        FormatLogicals fl = log.getFLProperty(_logPropKey);
        return (fl != null ? fl.getFormatedText() : "");
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        // The cast requires item to be null or a String.
        String value = (String) item;
        verifyValue(value, log);

        // Clearing skips the define lookup: null or "" sets the property to null directly.
        if (value == null || value.isEmpty()) {
            return new CmdLogChgDataProperty(log.getDoc(), log, _logPropKey, null);
        } else {
            FormatLogicals newFL = new FormatLogicals(value);
            // The parent is set before the define-based command is requested, so that command
            // receives an expression already bound to this Logical.
            newFL.setParent(log);
            CmdLogModifier cmd = getModificationCommandFromDefine(newFL, log, c);
            if (cmd != null) {
                return cmd;
            }
            return new CmdLogModifierFormatLogical(log.getDoc(), log, _logPropKey, newFL);
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        // Each call builds a new expression editor bound to the table's data manager.
        return ModelTableLogUtils.createExprEditor(getDataManager(), true);
    }

}
