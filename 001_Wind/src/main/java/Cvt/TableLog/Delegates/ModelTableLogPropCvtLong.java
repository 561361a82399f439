/*
 * Column delegate for a CvtLong property: it reads the raw property of the row's Logical and
 * stores edits as CvtLong values, checked by verifyValue first.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

/**
 * 
 * Model delegate pour une colonne contenant une CvtLong.
 */
public class ModelTableLogPropCvtLong extends ModelTableLogProp {

    public ModelTableLogPropCvtLong(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey);
    }

    public ModelTableLogPropCvtLong(ModelTableLogAbstract baseTableModel, LogPropDefine p) {
        super(baseTableModel, p);
    }

    @Override
    public Class getColumnClass(int column) {
        return CvtLong.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The stored object is returned unchanged, and the renderer in ModelTableLogPropDate casts
        // it to CvtLong.
        Logical log = getLogical(rowIndex);
        return log.getProperty(_logPropKey);
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        // A null edit is passed on as null, so verifyValue and the commands see null rather than a
        // wrapped value. Any other item goes through the CvtLong constructor.
        CvtLong value = (item == null ? null : new CvtLong(item));
        verifyValue(value, log);
        CmdLogModifier cmd = getModificationCommandFromDefine(value, log, c);
        if (cmd != null) {
            return cmd;
        }
        return new CmdLogChgDataProperty(getDoc(), log, _logPropKey, value);
    }
}
