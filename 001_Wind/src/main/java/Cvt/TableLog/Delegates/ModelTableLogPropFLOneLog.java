/*
 * Variant of the expression column that holds a reference to a single Logical and edits it through
 * a non-editable combo box instead of free text. The cell value is the first Logical of the stored
 * expression. The combo lists Logicals of the given data types from the data manager. It can be
 * narrowed per row by a predicate that compares the edited row's Logical with each candidate, and
 * it can carry extra actions. Before each edit the editor records the model row and refreshes its
 * model, and a picked Logical is wrapped in an unattached FormatLogicals for the define-based
 * command.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.FilterDataComboBoxModelWithNoValue;
import Cvt.Util.Swing.table.editor.ComboBoxModelWithActions;
import Cvt.Util.Swing.table.editor.CvtComboAction;
import Cvt.Util.Swing.table.editor.CvtComboBoxEditorWithActions;

import Util.Exception.GrifException;
import Util.Swing.combo.CvtComboBoxRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import javax.swing.ComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import lombok.Setter;

/**
 * 
 * Model delegate pour une colonne contenant une reference à un Logical provenant d'une expression,
 * mais sous forme de combo box.
 */
public class ModelTableLogPropFLOneLog extends ModelTableLogPropFL {

    /**
     * Data types passed to DataComboBoxModelLog to select which Logicals the combo lists.
     */
    private final int[] _dataTypes;
    /**
     * Tested as (edited row's Logical, candidate), and null means no filter. Whether a filter is
     * installed is decided when getColumnCellEditor builds the model; after that, the filter reads
     * this field on each test.
     */
    @Setter
    private BiPredicate<Logical, Logical> predicate;
    /**
     * Optional renderer, applied to combos built after it is set.
     */
    @Setter
    private CvtComboBoxRenderer cboRenderer;
    /**
     * Actions added here appear in every combo built afterwards; with no actions, the plain
     * filtered model is used.
     */
    private final List<CvtComboAction> _actions = new ArrayList<>();

    public ModelTableLogPropFLOneLog(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey, int... dataTypes) {
        super(baseTableModel, columnKeyName, logPropKey);
        _dataTypes = dataTypes;
        predicate = null;
    }

    public ModelTableLogPropFLOneLog(ModelTableLogAbstract baseTableModel, LogPropDefine define, BiPredicate<Logical, Logical> predicate, int... dataTypes) {
        super(baseTableModel, define);
        _dataTypes = dataTypes;
        this.predicate = predicate;
    }

    public ModelTableLogPropFLOneLog(ModelTableLogAbstract baseTableModel, LogPropDefine define, int... dataTypes) {
        this(baseTableModel, define, (BiPredicate<Logical, Logical>) null, dataTypes);
    }

    public void addAction(CvtComboAction action) {
        _actions.add(action);
    }

    @Override
    public Class getColumnClass(int column) {
        return Logical.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);
        FormatLogicals fl = log.getFLProperty(_logPropKey);
        return (fl != null ? fl.getFirstLogical() : null);
    }

    /**
     * The same Logical reference is returned rather than a copy, so the value is shared, not
     * duplicated.
     */
    @Override
    public Object cloneValue(Object prop, Logical forLog, int modelCol) {
        return prop;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        // A fresh model and combo are built on each call, so later changes to actions or the
        // renderer affect only editors created afterwards.
        MyFilterDataComboBoxModelWithNoValue innerModel = new MyFilterDataComboBoxModelWithNoValue(_dataManager, false, _dataTypes);
        ComboBoxModelWithActions actionModel = null;
        if (!_actions.isEmpty()) {
            actionModel = new ComboBoxModelWithActions(innerModel);
            for (CvtComboAction action : _actions) {
                actionModel.addAction(action.getKey(), action);
            }
        }

        // ComboBoxModelWithActions wraps innerModel, which keeps the filtered list underneath the
        // actions.
        ComboBoxModel<?> model = (actionModel == null ? innerModel : actionModel);
        CvtComboBoxStatic cbo = new CvtComboBoxStatic(model);
        if (cboRenderer != null) cbo.setRenderer(cboRenderer);
        CvtComboBoxEditorWithActions editor = new CvtComboBoxEditorWithActions(cbo) {
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                // The view row is converted to a model row, so sorting the table does not make the
                // predicate read the wrong Logical.
                refreshModel(table.convertRowIndexToModel(row));

                return super.getTableCellEditorComponent(table, value, isSelected, row, column);
            }

            private void refreshModel(int row) {
                innerModel.setEditedRow(row);
                // modified() is called after setEditedRow, so any refresh it triggers already sees
                // the new row.
                innerModel.modified();
            }
        };
        // Typing is disabled; only listed entries can be picked.
        editor.setEditable(false);
        return editor;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {

        // Cas ou l'item n'est pas un format logical et que l'on veut le forcer
        FormatLogicals fl;
        // The item is normalised: a FormatLogicals is used as is, a Logical is wrapped in an
        // unattached FormatLogicals for this row, and anything else, including null, gives null.
        if (item instanceof FormatLogicals) fl = (FormatLogicals) item;
        else if (item instanceof Logical) {
            fl = FormatLogicals.createUnAttachedFormatLogicals((Logical) item, log);
        }
        else {
            fl = null;
        }

        CmdLogModifier cmd = getModificationCommandFromDefine(fl, log, c);
        if (cmd != null) {
            return cmd;
        }
        // With no define command, the original item, not fl, goes to the parent's text-based
        // handling.
        return super.getModificationCommand(item, log, c);
    }

    private class MyFilterDataComboBoxModelWithNoValue extends FilterDataComboBoxModelWithNoValue {

        /**
         * -1 means no row is being edited; the filter then passes null as the first predicate
         * argument.
         */
        @Setter
        private int editedRow = -1;

        public MyFilterDataComboBoxModelWithNoValue(DataManager mng, boolean logListener, int... dataTypes) {
            super();
            DataComboBoxModelLog model = new DataComboBoxModelLog(mng, logListener, dataTypes);
            // The no-value entry is null, which matches the null that getValueAt returns for an
            // unset property.
            model.setNoValue(null);
            setDataComboBoxModel(model);
            // A filter is attached only when a predicate exists at the moment this model is built.
            if (predicate != null) {
                FilterWithNoValue filter = new FilterWithNoValue() {
                    @Override
                    public boolean matchFilterEx(Object obj) {
                        Logical log = (Logical) obj;
                        // editedRow is a model index, set from convertRowIndexToModel, so it is
                        // read from the base model directly.
                        Logical rawLog = (editedRow < 0 ? null : getBaseModel().getLogical(editedRow));
                        return predicate.test(rawLog, log);
                    }
                };
                setFilter(filter);
            }
            // Called last, after the data model and the optional filter are set.
            initFilteredModel();
        }
    }
}
