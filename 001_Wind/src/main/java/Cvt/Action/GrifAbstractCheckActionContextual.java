/*
 * Check action for context menus that stores the selection and the click point received through
 * GrifContextualAction, for subclasses to read when the action runs. Unlike
 * ContextualGrifAbstractAction, it has no document lookup and no getters for these fields.
 */
package Cvt.Action;

import Cvt.Graphic.ToolGraph;

import java.awt.Point;
import java.util.List;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class GrifAbstractCheckActionContextual extends GrifAbstractCheckAction implements GrifContextualAction {
    /**
     * Holds the reference as given; it stays null until setSelection is called.
     */
    protected List<ToolGraph> _selection;

    /**
     * Stays null until setOriginalPoint is called.
     */
    protected Point _originalPoint;

    public GrifAbstractCheckActionContextual(String keyName, Icon icon, KeyStroke keyStroke, boolean withText) {
        super(keyName, icon, keyStroke, withText);
    }

    public GrifAbstractCheckActionContextual(String keyName, Icon icon, KeyStroke keyStroke) {
        super(keyName, icon, keyStroke);
    }

    public GrifAbstractCheckActionContextual(String name, Icon icon) {
        super(name, icon);
    }

    public GrifAbstractCheckActionContextual(String name) {
        super(name);
    }

    @Override
    public void setSelection(List<ToolGraph> selection) {
        this._selection = selection;

    }

    @Override
    public void setOriginalPoint(Point pt) {
        this._originalPoint = pt;

    }

}
