/*
 * Dialog choosing one template document. doCreate reads the template directories into a new tree,
 * and copyToCtrl selects the objects given by setSelected. copyFromCtrl stores the absolute path
 * of the chosen template, which getTemplateAbsolutePath returns. With setHideArbo(true) the tree
 * is built but not shown, and the last object given stands as the choice; only its path is
 * displayed. doCreate reads the hide flag, so it has to be set before the dialog is created.
 */
package Cvt.Util.Templates;

import Cvt.Appl;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Res.ResCvt;
import Cvt.Util.Templates.Tree.TemplateTree;
import Cvt.Util.Templates.Tree.TemplateTreeModel;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Box choosing a template in the tree of the templates (or, tree hidden, showing the template
 * given).
 */
public class TemplateChooserBox extends BoxDialogEX {

    private final TemplateTree.ActionOneTreeSelection _action;
    private TemplateTree _tree;
    /**
     * Never null: setSelected maps null to an empty array.
     */
    private Object[] _selected = new Object[0];
    private boolean _hideArbo = false;
    private String _templatePath;

    public TemplateChooserBox(Window parent, TemplateTree.ActionOneTreeSelection action) {
        super(parent);
        _action = action;
        setTitle(ResCvt.getString("MENU_TEMPLATE"));
    }

    public void setSelected(Object... userObjects) {
        _selected = userObjects == null ? new Object[0] : userObjects;
    }

    /** Hides the tree: only the template given is shown. */
    public void setHideArbo(boolean hideArbo) {
        _hideArbo = hideArbo;
    }

    /** @return the path of the template chosen, null if none */
    public String getTemplateAbsolutePath() {
        return _templatePath;
    }

    @Override
    protected void doCreate() {
        TemplateTreeModel model = new TemplateTreeModel(Appl.getAppl(), null);
        model.reload();
        _tree = new TemplateTree(model, _action);
        _tree.init();
        JPanel panel = new JPanel(new BorderLayout());
        if (_hideArbo) {
            // Only the last object counts; a non-document object, or no object at all, gives an
            // empty label.
            Object last = _selected.length == 0 ? null : _selected[_selected.length - 1];
            panel.add(new JLabel(last instanceof TemplateTreeNodeDoc doc ? doc.getFileAbsolutePath() : ""), BorderLayout.CENTER);
        } else {
            CvtJScrollPane scroll = new CvtJScrollPane(_tree);
            scroll.setPreferredSize(new Dimension(350, 400));
            panel.add(scroll, BorderLayout.CENTER);
        }
        classicInit(panel);
    }

    @Override
    protected void copyToCtrl() {
        _tree.select(_selected);
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        if (_hideArbo) {
            Object last = _selected.length == 0 ? null : _selected[_selected.length - 1];
            _templatePath = last instanceof TemplateTreeNodeDoc doc ? doc.getFileAbsolutePath() : null;
            return;
        }
        CvtTreeNode node = _tree.getSelectedNode();
        // A folder node or no selection throws a DialogException pointing at the tree; in hidden
        // mode the same case leaves the path null instead.
        if (!(node instanceof TemplateTreeNodeDoc doc)) {
            throw new DialogException(ResCvt.getString("MENU_TEMPLATE"), _tree);
        }
        _templatePath = doc.getFileAbsolutePath();
    }
}
