/*
 * Panel holding the template tree in a scroll pane. doCreate must run first to build the model and
 * the tree; init then fills them by reading the template directories, and refreshUI passes
 * language changes on to the tree.
 */
package Cvt.Util.Templates.Tree;

import Cvt.Appl;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;

import java.awt.BorderLayout;

/**
 * Panel of the application showing the tree of the templates.
 */
public class TemplateTreePanel extends CvtJPanel implements LanguageChangeListener {

    private final Appl _appl;
    private final TemplateTree.ActionOneTreeSelection _action;
    private TemplateTreeModel _model;
    private TemplateTree _tree;

    public TemplateTreePanel(Appl appl, TemplateTree.ActionOneTreeSelection action) {
        super(new BorderLayout());
        _appl = appl;
        _action = action;
    }

    public void doCreate() {
        _model = new TemplateTreeModel(_appl, null);
        _tree = new TemplateTree(_model, _action);
        add(new CvtJScrollPane(_tree), BorderLayout.CENTER);
    }

    /** Reads the templates and shows them. */
    public void init() {
        _tree.init();
        // reload replaces the model's root, so calling init again reads the directories anew.
        _model.reload();
    }

    @Override
    public void refreshUI() {
        _tree.refreshUI();
    }
}
