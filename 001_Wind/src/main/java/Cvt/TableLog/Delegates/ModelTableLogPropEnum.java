/*
 * Column delegate whose values are constants of type T, edited through a combo box. The choices
 * come either from a fixed array that the whole column shares, which defaults to every enum
 * constant of the class, or from a supplier applied to each row's Logical when that row is edited.
 * Edits are verified and stored without conversion.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;

import java.util.function.Function;

import javax.swing.table.TableCellEditor;

/**
 * 
 * Model delegate pour une colonne contenant un enum.
 */
public class ModelTableLogPropEnum<T extends Object> extends ModelTableLogProp {

    /**
     * _items is null when the supplier constructor is used. It is also null when clazz is not an
     * enum and no items are given, because getEnumConstants then returns null. A null here makes
     * getColumnCellEditor fall back to the superclass editor.
     */
    private Class<T> _clazz;
    private T[] _items;
    /**
     * Only the supplier constructor sets this field; when it is non-null, it takes priority in
     * getCellEditor.
     */
    private Function<Logical, T[]> itemSupplier;

    @SafeVarargs
    public ModelTableLogPropEnum(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey, Class<T> clazz, T... items) {
        super(baseTableModel, columnKeyName, logPropKey);
        _clazz = clazz;
        // Passing no items selects every constant. For example, an enum {A, B, C} given no varargs
        // lists A, B and C in declaration order.
        _items = (items == null || items.length == 0) ? clazz.getEnumConstants() : items;
    }

    @SafeVarargs
    public ModelTableLogPropEnum(ModelTableLogAbstract baseTableModel, LogPropDefine p, Class<T> clazz, T... items) {
        super(baseTableModel, p);
        _clazz = clazz;
        _items = (items == null || items.length == 0) ? clazz.getEnumConstants() : items;
    }

    public ModelTableLogPropEnum(ModelTableLogAbstract baseTableModel, LogPropDefine p, Class<T> clazz, Function<Logical, T[]> itemSupplier) {
        super(baseTableModel, p);
        _clazz = clazz;
        _items = null;
        this.itemSupplier = itemSupplier;
    }

    @Override
    public Class<T> getColumnClass(int column) {
        return _clazz;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        // The item goes unconverted to verifyValue and to both commands.
        verifyValue(item, log);
        CmdLogModifier cmd = getModificationCommandFromDefine(item, log, c);
        if (cmd != null) {
            return cmd;
        }
        return new CmdLogChgDataProperty(getDoc(), log, _logPropKey, item);
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        if (_items == null) return super.getColumnCellEditor(i);
        return ModelTableLogUtils.createEnumCombo(_items);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        // A new combo is built for each edit, holding only the choices the supplier returns for
        // the edited row's Logical.
        if (itemSupplier != null) {
            Logical log = getLogical(row);
            return ModelTableLogUtils.createEnumCombo(itemSupplier.apply(log));
        }
        else {
            return super.getCellEditor(row, col);
        }
    }
}
