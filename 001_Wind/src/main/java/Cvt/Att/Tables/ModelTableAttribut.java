/*
 * Attribute table built from two delegates: the basic logical columns, where column 1 holds the
 * attribute name, and the attribute-specific delegate. It refuses renaming an attribute to a
 * predefined attribute name that is usable in the document, and makes rows holding such names
 * read-only. Default sorting uses that name column. After logicals are added or removed, rows
 * whose default value points to one of them are repainted.
 */
package Cvt.Att.Tables;

import Cvt.Appl;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Exception.GrifException;

import java.util.HashSet;
import java.util.Set;

public class ModelTableAttribut extends ModelTableLogWithDelegates {

    /**
     * Construit une table d'attributs
     * @param appl
     */
    public ModelTableAttribut(Appl appl) { super(appl, DataTypes.ATTRIBUT); }

    @Override
    protected void addDelegates() {
        addDelegate("BasicTableModel", new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE) {

            @Override
            public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
                // Column 1 of the basic delegate is the name column, and only edits there are
                // checked against predefined names.
                if(c == 1 && ModelTableAttribut.this.isPredefinedAttrName(item))
                    throw new GrifException(ResCvt.msgFormat("ATTR_ERROR_ISPREDEFINED", item));
                return  super.getModificationCommand(item, log, c);
            }

        });
        addDelegate(new ModelTableAttributDelegate(this));
    }

    @Override
    public int getDefaultColSorted() {
        // Sorts on the basic delegate's column 1, the name, wherever that delegate starts in the
        // combined table.
        return getDelegateStartingIdx(this.getDelegate("BasicTableModel")) + 1;
    }

    @Override
    public void added(LogEvent ... evts) {
        super.added(evts);
        updateTableDefaultValue(evts);
    }

    @Override
    public void removed(LogEvent ... evts) {
        super.removed(evts);
        updateTableDefaultValue(evts);
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        ModelTableLogDelegateInterface model = getDelegate("BasicTableModel");
        // A row whose name matches a predefined attribute usable in the current document is locked
        // in every column.
        if(isPredefinedAttrName(model.getValueAt(r, 1))) {
            return false;
        }
        return super.isCellEditable(r, c);
    }

    /**
     * Rafraichit les lignes dont la valeur par défaut référence un logical de l'évènement
     */
    private void updateTableDefaultValue(LogEvent ... evts) {
        // Rows are collected in a set so that a row matched by several events is refreshed only
        // once.
        Set<Integer> rowsToModify = new HashSet<Integer>();
        for(LogEvent e : evts)
            for(int i = 0; i < getRowCount(); i++) {
                Logical log = getLogical(i);
                FormatLogicals fl = log.getFLProperty("DefValue");
                // The default value's first logical is compared by identity with the logical of
                // the event.
                if(fl != null && fl.getFirstLogical() == e.getLogical())
                    rowsToModify.add(i);
            }
        for(int i : rowsToModify)
            this.fireTableRowsUpdated(i, i);
    }

    private boolean isPredefinedAttrName(Object val) {
        // Non-string values never match, and a predefined name only counts if that attribute can
        // be used in the current document.
        if(!(val instanceof String)) return false;
        for(GRIFAttributes.PredefinedAttr attr : GRIFAttributes.PredefinedAttr.values()) {
            if(attr.getDefine().getName().equals(val) && attr.canBeUsedInDoc(getDoc())) return true;
        }
        return false;
    }
}
