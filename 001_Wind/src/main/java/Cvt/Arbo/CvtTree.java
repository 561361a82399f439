/*
 * A Swing tree whose model must be a DefaultTreeModel and whose rows are CvtTreeNode objects, with
 * a keyed set of actions, a context popup, wrapped HTML tooltips and edit-on-click. init must be
 * called after construction: it installs the renderer and mouse listener, builds the actions
 * through the overridable createAction, binds their keystrokes and builds the first popup from
 * fillPopup. Subclasses steer behaviour through hooks such as verifyLoop, canModifyModel,
 * defaultAction, deleteSelection and isPopupDynamic. Each click first recomputes which actions are
 * enabled from the selection, and any Exception raised while processing an AWT event reloads the
 * model instead of reaching the caller.
 */
package Cvt.Arbo;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Launcher.GRIFSetup;
import Cvt.Res.ResIcon;

import Util.Event.CvtEvent;
import Util.Logging.Loggeur;
import Util.Txt.TextWrapper;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CvtTree extends JTree
{
    public CvtTree()
    {
        this(null);
    }
    
    public CvtTree(TreeModel treeModel)
    {
        super(treeModel);
        assert treeModel==null || treeModel  instanceof DefaultTreeModel;
    }
    
    /**
     * Order matters here: createAction must fill _actionsMap before its keys are bound and before
     * refreshPopup reads actions back out of it in fillPopup.
     */
    public void init()
    {
        setLargeModel(true);
        // Without registration with the shared ToolTipManager, getToolTipText(MouseEvent) below is
        // never consulted.
        ToolTipManager.sharedInstance().registerComponent(this);
        setCellRenderer(createRenderer());
        addMouseListener(new CvtTreeMouseListener(this));
        createAction();
        // A row height of zero makes JTree ask the renderer for each row's height, which
        // CvtTreeCellRenderer raises to fit its icon.
        setRowHeight(0); //auto
        
        InputMap imap = getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap amap = getActionMap();
       
        GrifActionMap.addActionKeys(_actionsMap, imap, amap);
        
        // The popup is built once; with a dynamic popup it is rebuilt on every selection change,
        // so fillPopup may depend on the current selection.
        refreshPopup();
        if (isPopupDynamic()==true) {
            this.addTreeSelectionListener(e->refreshPopup());
        }
        
    }
    
    private void refreshPopup()
    {
        // A fresh menu each time keeps items from an earlier fillPopup call from piling up.
        JPopupMenu popupMenu = new JPopupMenu();
        fillPopup(popupMenu);
        setComponentPopupMenu(popupMenu);
    }

    protected DefaultTreeCellRenderer createRenderer()
    {
        return new CvtTreeCellRenderer();
    }
    
    /**
     * Gate checked by the base expand and collapse actions for each selected node; false skips
     * that node, and the base version accepts all.
     */
    protected boolean verifyLoop(CvtTreeNode node)
    {
        return true;
    }

   
    
    /**
     * The cast throws ClassCastException if a model of another type was set, which the
     * constructor's assertion guards against when assertions are on.
     */
    @Override 
    public DefaultTreeModel getModel()
    {
        return (DefaultTreeModel)super.getModel();
    }
    
    public TreePath getPath(TreeNode node)
    {
        return new TreePath(getModel().getPathToRoot(node));
    }
    public CvtTreeNode getNode(TreePath path)
    {
        return ((CvtTreeNode)path.getLastPathComponent());
    }
    
   
    public CvtTreeNode getRoot()
    {
        return (CvtTreeNode)getModel().getRoot();
    }
    /**
     * Returns the last component of each selected path in selection order, or an empty list, never
     * null, when nothing is selected.
     */
    public List<CvtTreeNode> getSelectedNodes()
    {
        List<CvtTreeNode> l = new ArrayList<>();
        TreePath[] paths = getSelectionPaths();
        if (paths!=null)
        {
            for(int i=0;i<paths.length;i++)
            {
                CvtTreeNode node = (CvtTreeNode)paths[i].getLastPathComponent();
                l.add(node);
            }
            
        }
        return l;
    }
    /**
     * Zero selected nodes and several selected nodes both give null.
     */
    public CvtTreeNode getSelectedNode()
    {
        List<CvtTreeNode> l = getSelectedNodes();
        return (l.size()==1) ?l.get(0) :null;
    }
   
    
    /**
     * Works from the row under the pointer, not the selection; -1 means no row there. A node
     * tooltip is wrapped into HTML at width 40, otherwise the component's own tooltip applies.
     */
    @Override
    public String getToolTipText(MouseEvent evt)
    {
        Point p = evt.getPoint();
        int selRow = getRowForLocation(p.x, p.y);
        if(selRow != -1)
        {
            TreePath selPath = getPathForRow(selRow);
            if (selPath!=null)
            {
                CvtTreeNode node = getNode(selPath);
                if (node!=null && node.getToolTip(evt)!=null)
                {
                    return TextWrapper.wrapToHtml(node.getToolTip(evt),40);
                }
            }
        }
        return super.getToolTipText(evt);
    }
    
     
   
    
    /**
     * Every non-null action is refreshed and then has deleteTextButtons called on it.
     */
    public final void refreshUI()
    {    
        for (Map.Entry<String,GrifAbstractAction> entry : _actionsMap.entrySet()) 
        {
            GrifAbstractAction action = entry.getValue();
            if (null != action) {
                
                action.refreshUI();
                action.deleteTextButtons();
            }
        }
    }
    protected void expandRecursiv(TreeNode node,int depth)
    {
       CvtTreeUtil.expandRecursiv(this, node, depth);
    }
    protected void collpaseRecursiv(TreeNode node)
    {
        CvtTreeUtil.collpaseRecursiv(this, node);
    }

    
       
    
    
    /**
     * Keys into _actionsMap; subclasses reuse them to replace or fetch the standard actions.
     */
    protected static final String ACTION_EXPAND     = "ACTION_EXPAND";
    protected static final String ACTION_COLLAPSE   = "ACTION_COLLAPSE";
    protected static final String ACTION_REFRESH    = "ACTION_REFRESH";
    protected static final String ACTION_DEL        = "ACTION_DEL";
    protected static final String ACTION_ENTER      = "ACTION_ENTER";
   
    /**
     * Filled by createAction and read by key binding, fillPopup, updateAction and getAction;
     * putting a new action under an existing key replaces the base one.
     */
    protected final Map<String,GrifAbstractAction> _actionsMap = new HashMap<String, GrifAbstractAction>();
    
    /**
     * Five actions are registered. Only delete and enter carry keystrokes, and both do nothing
     * while modifications are disallowed; refresh reloads the whole model, firing a structure
     * change from the root.
     */
    protected void  createAction()
    {
        
        _actionsMap.put(ACTION_EXPAND,new GrifAbstractAction("GLOBAL_EXPAND", ResIcon.getIcon("expand.gif"), null)
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                 TreePath paths[] = getSelectionPaths();
                if (paths==null) return;
                for(int i=0;i<paths.length;i++)
                {
                    CvtTreeNode node = getNode(paths[i]);
                    if (verifyLoop(node)) expandRecursiv(node,0);
                }
            }
            
        });
        _actionsMap.put(ACTION_COLLAPSE,new GrifAbstractAction("GLOBAL_COLLAPSE", ResIcon.getIcon("collapse.gif"), null)
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                TreePath paths[] = getSelectionPaths();
                if (paths==null) return;
                for(int i=0;i<paths.length;i++)
                {
                    CvtTreeNode node = getNode(paths[i]);
                    if (verifyLoop(node)) collpaseRecursiv(node);
                }
            }
            
        });
        
        _actionsMap.put(ACTION_REFRESH,new GrifAbstractAction("GLOBAL_REFRESH", ResIcon.getIcon("REFRESH"), null)
        {
            @Override
            public void actionPerformed(ActionEvent e) {
                getModel().reload();
            }
            
        });
        
        _actionsMap.put(ACTION_DEL,new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE"),KeyStroke.getKeyStroke("DELETE"))
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                if (canModifyModel() == true) deleteSelection();
            }
            
        });

        _actionsMap.put(ACTION_ENTER, new GrifAbstractAction("GLOBAL_PROPERTIES",  ResIcon.getIcon("Global.Edit"),KeyStroke.getKeyStroke("ENTER"))
        {
            @Override
            public void actionPerformed (ActionEvent e) 
            {
                if (canModifyModel() == true) defaultAction();
            }
        });
    }
    /**
     * Expand and collapse are enabled when at least one selected node has children. Delete needs a
     * modifiable model, a non-empty selection and no selected node with children; enter needs only
     * the first two. Example: selecting one leaf and one folder disables delete but keeps enter.
     * Absent keys are skipped.
     */
    protected void updateAction()
    {
        boolean nodeWithChild = false;;
        
        List<CvtTreeNode> nodes = getSelectedNodes();
        for(CvtTreeNode node : nodes)
        {
           
            if  (node.getChildCount()>0)
            {
                nodeWithChild = true;
                break;
            }
        }
        if (null != _actionsMap.get(ACTION_EXPAND))   _actionsMap.get(ACTION_EXPAND).setEnabled(nodeWithChild);
        if (null != _actionsMap.get(ACTION_COLLAPSE)) _actionsMap.get(ACTION_COLLAPSE).setEnabled(nodeWithChild);
        if (null != _actionsMap.get(ACTION_REFRESH))  _actionsMap.get(ACTION_REFRESH).setEnabled(true);
               
        boolean selection = ((canModifyModel()== true)&&(nodes.isEmpty()==false));
       
        if (null != _actionsMap.get(ACTION_DEL))   _actionsMap.get(ACTION_DEL).setEnabled(selection && !nodeWithChild);
        if (null != _actionsMap.get(ACTION_ENTER)) _actionsMap.get(ACTION_ENTER).setEnabled(selection);
    }
    
    /**
     * Defaults to true; read through the overridable canModifyModel.
     */
    protected boolean _allowModifications = true;
    public void setAllowModifications(boolean allow)
    {
        _allowModifications = allow;
    }
    protected boolean canModifyModel()
    {
        return _allowModifications;
    }
    /**
     * True restricts click-to-edit to nodes with no children; false lets inner nodes be edited
     * too.
     */
    protected boolean editOnlyLeafOnDbleClick()
    {
        return true;
    }
    private class CvtTreeMouseListener extends MouseAdapter
    {
        private CvtTree _tree = null;
        
        private CvtTreeMouseListener(CvtTree tree)
        {
            _tree = tree;
        }
        
        @Override
        public void mouseClicked(MouseEvent e) 
        {
            // Runs on every click, before the edit check, so keys and popup reflect the selection
            // the click just made.
            updateAction();
           
            List<CvtTreeNode> nodes = _tree.getSelectedNodes();
            if (canModifyModel() == true && nodes.size()==1)
            {
                
                CvtTreeNode newSelectedNode = nodes.get(0);
                // Editing needs a single selected node, a modifiable model, a leaf unless the hook
                // says otherwise, a click that is neither right nor popup trigger, and one click
                // in tablet mode or two otherwise.
                boolean editNode  = (newSelectedNode.getChildCount()==0) || (editOnlyLeafOnDbleClick()==false);
                editNode &= (  (CvtEvent.isRightClic(e)==false) && (CvtEvent.isPopupTrigger(e)==false)      );

                // String.valueOf turns a missing property into "null", which parseBoolean reads as
                // false, so tablet mode is on only for the text true in any letter case.
                boolean tabletMode = Boolean.parseBoolean(String.valueOf(GRIFSetup.getInstance().getProperties().get("Options.TabletMode")));
                editNode &= (e.getClickCount() == (tabletMode ? 1 : 2));                
                
                if (editNode)
                {
                    defaultAction();
                }
            }  
        }

       
    }
    
    protected void defaultAction()
    {
       editSelection();
    }
    /**
     * Empty hooks; the delete action and the edit paths call them only after canModifyModel
     * returned true.
     */
    protected void deleteSelection()
    {
        
    }
    protected void editSelection()
    {
        
    }
    protected boolean isPopupDynamic()
    {
        return false;
    }
    
    /**
     * The base popup offers expand, collapse and refresh; delete and enter stay reachable by their
     * keys. All three keys must be present in _actionsMap.
     */
    protected void fillPopup(JPopupMenu popup)
    {        
       
        _actionsMap.get(ACTION_EXPAND).addTo(popup);
        _actionsMap.get(ACTION_COLLAPSE).addTo(popup);
       
        _actionsMap.get(ACTION_REFRESH).addTo(popup);
    }
    
    public List<GrifAbstractAction> getActionsForButtons()
    {
        return new ArrayList<> ();
    }
    
    public GrifAbstractAction getAction(String key)
    {
        return _actionsMap.get(key);
    }

    /**
     * Any Exception thrown while this tree handles an event is caught: the model is reloaded to
     * rebuild the view, a warning is logged and the exception itself goes to the finest level.
     */
    @Override
    protected void processEvent(AWTEvent e)
    {
        try
        {
            super.processEvent(e);
        }
        catch (Exception ex)
        {
           
            getModel().reload();
            Loggeur.log(Loggeur.WARNING,this.getClass() + " processEvent() error => reload");
            Loggeur.log(Loggeur.FINEST,ex);
        }
    }

    public java.awt.Window getParentWindow()
    {
        return (java.awt.Window)SwingUtilities.getAncestorOfClass(java.awt.Window.class, this);
    }


    /**
     * getRowCount is read again on each pass, so rows revealed by expanding row i are visited too.
     * Example: a root with two folders grows from 1 to 3 rows after row 0, then rows 1 and 2
     * expand in turn.
     */
    public void expandAll()
    {
        for (int i = 0; i < this.getRowCount(); i++)
        {
            this.expandRow(i);
        }
    }
}
