/*
 * Base class for actions run from a context menu. The caller first stores the selected graphic
 * elements and the click point, so getFirst and getFirstLog can use them. The Swing entry point
 * then looks up the application's current document, publishes the action key and passes the
 * document to the subclass's two-argument actionPerformed.
 */
package Cvt.Action;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Events.ApplPublisher;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class ContextualGrifAbstractAction extends GrifAbstractAction implements GrifContextualAction {
    protected List<ToolGraph> _selection;

    protected Point _originalPoint;

    public ContextualGrifAbstractAction(String keyName, Icon icon, KeyStroke keyStroke) {
        super(keyName, icon, keyStroke);
    }

    public ContextualGrifAbstractAction(String name, Icon icon) {
        super(name, icon);
    }

    public ContextualGrifAbstractAction(String name) {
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

    protected Point getOriginalPoint() {
        return _originalPoint;
    }

    public ToolGraph getFirst() {
        return getFirst(_selection);
    }

    /**
     * Returns null for a null or empty list, so callers must handle null rather than an exception.
     */
    protected ToolGraph getFirst(List<ToolGraph> tgs) {
        if (tgs == null || tgs.isEmpty()) {
            return null;
        }
        return tgs.get(0);
    }

    protected Logical getFirstLog(List<ToolGraph> tgs) {
        var tg = getFirst(tgs);
        if (tg == null) {
            return null;
        }

        // A graphic node is replaced by its source before the lookup, so the logical object
        // returned belongs to that source element.
        if (tg instanceof ToolNode) {
            tg = ((ToolNode) tg).getSource(); // Prend le Node logique
        }

        return tg.getParentDoc().getMediator().getLogical(tg);
    }

    /**
     * Final, so every subclass goes through this guard; when there is no current document, nothing
     * is published or run and the user gets no feedback.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        Document doc = Appl.getAppl().getDocument();
        if (doc != null) {
            ApplPublisher.getInstance().notifyActionPerformed(getKey());
            actionPerformed(doc, e);
        }
    }

    public abstract void actionPerformed(Document doc, ActionEvent ae);
}
