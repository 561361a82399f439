/*
 * Column delegate that shows and edits a CvtColor property of each row's Logical, stored under
 * _logPropKey. It reports CvtColor as the column class, hands out a new ColorTableCellEditor on
 * each request and asks for a preferred size of 40. An edit becomes the command supplied by the
 * property define when there is one, otherwise a CmdLogChgDataProperty.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtColor;
import Util.Exception.GrifException;
import Util.Swing.Table.Editor.ColorTableCellEditor;

import javax.swing.table.TableCellEditor;

/**
 * 
 * Model delegate pour une colonne contenant une Couleur.
 */
public class ModelTableLogPropCvtColor extends ModelTableLogProp {

    public ModelTableLogPropCvtColor(ModelTableLogAbstract baseTableModel, String columnKeyName, String tipKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey);
        // Batch editing is disabled for this column; tipKeyName is null when the three-argument
        // constructor delegates here.
        setBatchable(false);
        setToolTipKey(tipKeyName);
    }

    public ModelTableLogPropCvtColor(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        this(baseTableModel, columnKeyName, null, logPropKey);
    }

    /**
     * Unlike the key-based constructors, this one leaves the batchable and tooltip settings as the
     * superclass sets them.
     */
    public ModelTableLogPropCvtColor(ModelTableLogAbstract baseTableModel, LogPropDefine p) {
        super(baseTableModel, p);
    }

    @Override
    public Class getColumnClass(int column) {
        return CvtColor.class;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        return new ColorTableCellEditor();
    }

    @Override
    public int getColPreferedSize(int col) {
        return 40;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        // Only null or a CvtColor is expected from the editor, and the item is stored without
        // conversion.
        assert item == null || item instanceof CvtColor;
        CmdLogModifier cmd = getModificationCommandFromDefine(item, log, c);
        if (cmd != null) {
            return cmd;
        }
        // An extra true flag is passed here, unlike the four-argument form the other delegates
        // use.
        return new CmdLogChgDataProperty(getDoc(), log, _logPropKey, item, true);
    }

}
