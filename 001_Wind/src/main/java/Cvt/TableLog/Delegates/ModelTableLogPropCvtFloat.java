/*
 * Column delegate for a CvtFloat property: it reads the raw property of the row's Logical, then
 * converts any edited value to a CvtFloat before it is verified and turned into a modification
 * command.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;

/**
 * 
 * Model delegate pour une colonne contenant une CvtFloat.
 */
public class ModelTableLogPropCvtFloat extends ModelTableLogProp {

    public ModelTableLogPropCvtFloat(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey);
    }

    public ModelTableLogPropCvtFloat(ModelTableLogAbstract baseTableModel, LogPropDefine p) {
        super(baseTableModel, p);
    }

    @Override
    public Class getColumnClass(int column) {
        return CvtFloat.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The stored property object is returned as is, so the renderer receives whatever the
        // Logical holds under _logPropKey.
        Logical log = getLogical(rowIndex);
        return log.getProperty(_logPropKey);
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        // The item is converted with new CvtFloat(item) even when it is null, whereas the CvtLong
        // delegate keeps null as null.
        CvtFloat value = new CvtFloat(item);
        verifyValue(value, log);
        // The converted value, not the raw item, goes to both the define-based command and the
        // fallback, so both store a CvtFloat.
        CmdLogModifier cmd = getModificationCommandFromDefine(value, log, c);
        if (cmd != null) {
            return cmd;
        }
        return new CmdLogChgDataProperty(getDoc(), log, _logPropKey, value);
    }
}
