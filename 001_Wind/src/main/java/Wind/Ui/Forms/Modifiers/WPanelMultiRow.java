/*
 * Edits a list-valued property whose elements are of type T, showing one row panel per element.
 * doCreate asks the factory for an add button and wires in the row creator and deletor callbacks.
 * Each add or delete copies the current list, changes the copy, and writes it back through a
 * CmdLogChgDataProperty registered for undo under the property name. copyToCtrl first adds one row
 * panel per stored element and only then runs the base copy.
 */
package Wind.Ui.Forms.Modifiers;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.ILogModifierWithRessource;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.LogTypeDefine;

import Util.Exception.DialogException;

import Wind.Ui.Component.WLogModifierFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JButton;

public abstract class WPanelMultiRow<T> extends PanelLogModifierWithDelegates implements ILogModifierBox {

    protected final LogTypeDefine _logTypeDefine;
    protected final String _property;
    protected final Class<T> _entityClass;
    protected WLogModifierFactory _factory;
    protected JButton btnAdd;

    public WPanelMultiRow(LogTypeDefine logTypeDefine, String property, Class<T> entityClass) {
        _logTypeDefine = logTypeDefine;
        _property = property;
        _entityClass = entityClass;
    }

    protected abstract String getBtnAddDescKey();

    @Override
    public void doCreate() {
        _factory = new WLogModifierFactory(_logTypeDefine, this);
        // The creator and deletor both receive the row index and act on the stored list at that
        // position.
        btnAdd = _factory.addPanelRows(getBtnAddDescKey(), getRowPanelCreator(), getLogRowCreator(), getLogRowDeletor(), true);
        doCreateModifiers();
    }

    @Override
    public void copyToCtrl() {
        final List<T> lst = getLstFromLog();
        if (lst != null) {
            for (T r : lst) {
                // The element itself is unused; only the number of stored elements decides how
                // many row panels are added before super.copyToCtrl runs.
                _factory.addRow(getRowPanelCreator(), getLogRowDeletor(), isEditable());
            }
        }
        super.copyToCtrl();
        if (btnAdd != null) {
            btnAdd.setVisible(isEditable());
        }
    }

    protected List<T> getLstFromLog() {
        final List<T> lst = _log.getLstProperty(_property, _entityClass);
        // A missing property reads as an empty immutable list, which is why callers copy it into
        // an ArrayList before changing it.
        return lst == null ? List.of() : lst;
    }

    protected void modifyLog(List<T> nlst) {
        final CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, _log, _property, nlst);
        // The change is applied at once and then registered under _property; _cmdRegister must be
        // set by this point.
        cmd.firstdo();
        _cmdRegister.addCommandUndo(_doc, cmd, _property);
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
    }

    protected abstract Function<Integer, RowPanel> getRowPanelCreator();

    protected abstract T createEntity();

    protected Function<Integer, Boolean> getLogRowCreator() {
        return idx -> {
            // A false result from verifyAddNew leaves the log unchanged and tells the factory that
            // no row was added.
            if (!verifyAddNew()) {
                return false;
            }
            final List<T> lst = getLstFromLog();
            final List<T> nlst = new ArrayList<>(lst);
            CvtProperties.addExt(nlst, idx, createEntity());
            modifyLog(nlst);
            return true;
        };
    }

    protected boolean verifyAddNew() {
        return true;
    }

    protected Consumer<Integer> getLogRowDeletor() {
        return idx -> {
            final List<T> lst = getLstFromLog();
            final List<T> nlst = new ArrayList<>(lst);
            // An index past the end removes nothing, yet the unchanged list is still written back.
            // The (int) cast selects remove by index rather than remove(Object).
            if (nlst.size() > idx) {
                nlst.remove((int)idx);
            }
            modifyLog(nlst);
        };
    }

    /**
     * !! no check of correctness of prop and idx, you have to override this functions if you want reliable solution.
     */
    public ILogModifierBox getModifierForProp(String rowProp, int row) {
        final ILogModifierWithRessource rowModifier = getModifierByIdx(row);
        if (rowModifier.getModifier() instanceof final RowPanel rowPanel) {
            // The row's own modifier is looked up by the complex property built from _property,
            // the row and rowProp.
            return rowPanel.getModifierForProp(CvtProperties.getComplexProperty(_property, row, rowProp)).getModifier();
        }
        return rowModifier.getModifier();
    }


    public static abstract class RowPanel extends PanelLogModifierWithDelegates implements ILogModifierBox {

    }
}
