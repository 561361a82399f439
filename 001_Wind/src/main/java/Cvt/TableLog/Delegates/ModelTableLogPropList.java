/*
 * Abstract column delegate for a property that holds a list of items. It reports List.class and
 * renders cells with CollectionTableCellRenderer. Subclasses must supply the editor and the
 * modification command that manage the list. The column is flagged to hide itself when disabled.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CollectionTableCellRenderer;

import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * Model delegate pour une colonne contenant une liste d'items. Les méthodes d'administration
 * de la liste doivent être implémentées dans les sous-classes.
 */
public abstract class ModelTableLogPropList extends ModelTableLogProp {

    public ModelTableLogPropList(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey);
        setHideIfDesable(true);
    }

    @Override
    public Class getColumnClass(int column) {
        return List.class;
    }

    /**
     * Redeclared as abstract so that each subclass decides how an edited list becomes a command; a
     * subclass may also throw GrifRuntimeException.
     */
    @Override
    public abstract CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException;

    /**
     * Subclasses must provide their own editor; the superclass editor is not reused.
     */
    @Override
    public abstract TableCellEditor getColumnCellEditor(int i);

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        return new CollectionTableCellRenderer();
    }

}
