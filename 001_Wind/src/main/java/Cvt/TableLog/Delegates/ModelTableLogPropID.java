/*
 * Single-column delegate for a number column that shows each Logical's "ID" property as a CvtLong.
 * Index 0 is its only column. Any other index gives an empty name, Object class, size -1, an empty
 * value and a null command. Each cell is editable, but only one row at a time, and an edit becomes
 * a node ID change command built by ModelTableLogUtils.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import java.util.List;

/**
 * 
 * Model Delegate pour la premiere colonne contenant l'index.
 */
public class ModelTableLogPropID extends ModelTableLogDelegate {

    /**
     * Index of the ID column within this delegate, not within the whole table.
     */
    public static final int IDX_ID = 0;

    public ModelTableLogPropID(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public int getColumnIdxForProp(String prop) {
        // Lets callers find this column by the property name "ID"; any other name returns -1.
        if ("ID".equals(prop)) return IDX_ID;
        return -1;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_ID:
                return ResCvt.getString("GLOBAL_NUMBER");
        }
        return "";
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_ID:
                return CvtLong.class;
        }
        return Object.class;
    }

    @Override
    public int getColPreferedSize(int col) {
        switch (col) {
            case IDX_ID:
                return 20;
        }
        return -1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_ID:
                return log.getProperty("ID");
        }
        return "";
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        // Every cell is editable, but isMultipleEditAllowed returns false, so a selection of
        // several rows cannot be edited at once.
        return true;
    }

    @Override
    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
        return false;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        // log must be non-null; this check runs only when assertions are enabled.
        assert (log != null);
        switch (c) {
            case IDX_ID:
                return ModelTableLogUtils.getNodeIDModificationCommand(item, log);
        }
        // Any column other than IDX_ID yields no command.
        return null;
    }

}
