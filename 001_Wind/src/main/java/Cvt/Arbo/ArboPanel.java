/*
 * Side panel that shows the document's graphics as a filtered tree. doCreate builds the tree and a
 * toolbar with a search field, a filter button and a new-page button, then loads the current
 * document into the GraphicalTreeModel. A change listener on the application refreshes the model
 * when the document changes and installs a GraphFilter on first need. The search text and the
 * chosen classes both go into that one filter, and each change reloads the model between saving
 * and restoring the tree state. selectNode and expandNode let other code move the tree while its
 * selection listener is switched off.
 */
package Cvt.Arbo;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.tree.CvtTreeSearchFilterPanel;

import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ArboPanel extends BoxDialogEXPanel implements LanguageChangeListener{

    private final Appl _appl;
    
    /**
     * Created in createTree, so it is null until doCreate has run. refreshTreeUI checks for this;
     * the other methods assume creation has happened.
     */
    private GraphicalTreeModel _treeModel;
        
    private CvtTreeEX _tree;
    
    private JPanel _rootPanel;

    private CvtTreeSearchFilterPanel _searchPanel;
    
    private JButton  _configureFilterBut;

    private JButton  _newPageBut;
    
    public ArboPanel(Appl appl) {
        super(new BorderLayout());
        _appl=appl;
    }

    @Override
    public void copyFromCtrl() throws DialogException {      
    }

    @Override
    public void copyToCtrl() {       
    }

    @Override
    public void onCancel() {       
    }

    @Override
    public void doCreate() {
        // createLayout must run first because it creates _treeModel, which refreshDoc then uses.
        createLayout();
        _treeModel.refreshDoc(_appl.getDocument());
        CvtHelp.setHelpID(this, "Reseau.Tableaux");
    }

    private void createLayout() {

        _rootPanel= new JPanel(new BorderLayout());
        _rootPanel.setBorder(BorderFactory.createEtchedBorder());
        
        // The tree is created before the toolbar because the search panel is built around _tree.
        JScrollPane scroll= new JScrollPane(createTree());
        scroll.setBorder(BorderFactory.createEmptyBorder());     
        _rootPanel.add(scroll, BorderLayout.CENTER);    
        
        JToolBar buts= createButtonsPanel();
        _rootPanel.add(buts, BorderLayout.NORTH);
        
        add(_rootPanel,BorderLayout.CENTER);
    }
    
    private JToolBar createButtonsPanel() {

        JToolBar bar= new JToolBar();
        bar.setLayout(new GridBagLayout());
        bar.setFloatable(false);
 
        // Text typed in the search panel goes to applyFilter(String).
        _searchPanel= new CvtTreeSearchFilterPanel(_tree, this::applyFilter);
        _searchPanel.doCreate();
        
        _configureFilterBut= new JButton(ResIcon.getIcon("filter.gif"));
        _configureFilterBut.setToolTipText( ResCvt.getString("GLOBAL_FILTRE"));
        _configureFilterBut.addActionListener((e)-> {
                assert(_appl!=null);
                if (_appl.getDocument()==null)
                    return;
                // createBox returns null for parents other than JFrame or JDialog, so this button
                // relies on such a parent window.
                ArboConfigFilterBox confBox=ArboConfigFilterBox.createBox(this.getParentWindow(), _treeModel) ;
                
                // The current visible classes seed the box. With no filter yet, the box opens with
                // nothing ticked.
                GraphFilter filter=(GraphFilter)_treeModel.getFilter();
                if (filter!=null)
                    confBox.setSelectedClasses(filter.getVisibleClass());

                // Only a confirmed box changes the filter; otherwise the previous classes stay.
                if (confBox.DoModal()) {              
                    applyFilter(confBox.getSelectedClasses()); 
                }
                
            });


        _newPageBut= new JButton(ResIcon.getIcon("NEW_PAGE"));
        _newPageBut.setToolTipText( ResCvt.getString("MENU_TOOLS_PAGE_NEW"));
        _newPageBut.addActionListener((e)-> {
                // Does nothing when the tree refuses model changes, when no document is open, or
                // when the document is read only.
                if (!_tree.canModifyModel()) return;
            
                Document doc=_appl.getDocument();
                
                if ((doc==null) || (doc.isReadOnly())) return;
                
                doc.selectedPageNew(true);
                
            });

        
        bar.add( _searchPanel,      new GBC(0,0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100f,0f));
        bar.add(_configureFilterBut,new GBC(1,0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(0f,0f));        
        bar.add(_newPageBut,        new GBC(2,0).setFill(GBC.NONE).setAnchor(GBC.EAST).setWeight(100f,0f));        

        return bar;
    }

    private JTree  createTree() {
        
        Document doc=_appl.getDocument();
        // With no document, the model is built on null and is filled later by refreshDoc from the
        // change listener.
        _treeModel= new GraphicalTreeModel(doc==null?null:doc.getGraphicManager());
        
       _tree= createTree(_treeModel,_appl);
        _tree.init();
        
        _appl.getDoc().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {         
                // Events that arrive while the panel is hidden are ignored, so a hidden panel
                // keeps the last loaded document until a change comes while it is visible.
                if (!isVisible())
                    return;

                Document currentDoc=_appl.getDocument();
                // The tree is hidden and the panel disabled when no document is open.
                _tree.setVisible(currentDoc!=null);
                _treeModel.refreshDoc(currentDoc);
                setEnabled(currentDoc!=null);
                // This runs after refreshDoc, so a new filter reads its default classes from the
                // document just loaded.
                ensureInitFilter();
            }
          });
        
        return _tree;
    }
    
    /**
     * Protected factory, so a subclass can supply its own CvtTreeEX for the same model.
     */
    protected CvtTreeEX createTree(GraphicalTreeModel model,Appl appl) {
        return new CvtTreeEX(model,appl);
    }
 
    @Override
    public void refreshUI() {
        _searchPanel.refreshUI();
        _configureFilterBut.setToolTipText( ResCvt.getString("GLOBAL_FILTRE"));
        _newPageBut.setToolTipText(ResCvt.getString("MENU_TOOLS_PAGE_NEW"));
        _tree.refreshUI();
    }
   
    public <T extends TreeNode> void selectNode(T node) {
        TreeNode treeNode=node;
        // A leaf rejected by the filter's test while isUseFull is true is replaced by its parent
        // before the path is built.
        if ((treeNode.isLeaf())&&
            (_treeModel.getFilter()!=null)&&
            (_treeModel.getFilter().isUseFull())&&
            (!_treeModel.getFilter().test(treeNode)))
            treeNode=treeNode.getParent();
        
        TreeNode[] path=_treeModel.getPathToRoot(treeNode);
        if ((path!=null) && (path.length>0)) {
            // The selection listener is off while the path is set, so it does not react to this
            // change made from code.
            _tree.setActivateSelListener(false);
            TreePath tpath = new TreePath(path);           
            _tree.scrollPathToVisible(tpath);
            _tree.setSelectionPath(tpath);
            _tree.setActivateSelListener(true);
        }
        
    }
    
    public <T extends TreeNode> void selectNode(List<T> nodes) {
        // A null or empty list clears the selection and stops there.
        if ((nodes==null)||(nodes.isEmpty())) {
            _tree.clearSelection();
            return;
        }
               
        TreePath paths[]=new TreePath[nodes.size()];
        for(int i=0;i<nodes.size();i++) {
            TreeNode node=nodes.get(i);
            if ((node.isLeaf())&&
               (_treeModel.getFilter()!=null)&&
               (_treeModel.getFilter().isUseFull())&&
               (!_treeModel.getFilter().test(node)))
                node=node.getParent();
            paths[i]=new TreePath(_treeModel.getPathToRoot(node));
        }
        
        _tree.setActivateSelListener(false);  

        //Attention: avec JTree, la dernière valeur set dans setSelectionPath est celle conserver pour l'objet qui est focused dans (*NIX) (et donc renvoyé par tree.getSelectedValue())
        _tree.setSelectionPaths(paths);
        // Scrolls to the last path, the one that the comment above says stays focused.
        _tree.scrollPathToVisible(paths[paths.length-1]);
        _tree.setActivateSelListener(true);
        
    }
   
    public void expandNode(TreeNode node) {
        
        TreeNode[] path=_treeModel.getPathToRoot(node);
        if ((path!=null) && (path.length>0)) {
            TreePath tpath = new TreePath(path);
            _tree.expandPath(tpath);
            _tree.scrollPathToVisible(tpath);
        }
    }
    
    public CvtTree getTree() {
        return _tree;
    }
    
    public GraphicalTreeModel getTreeModel() {
        return _treeModel;
    }

    /**
     * Creates the filter at most once, seeded with the document's default element classes.
     * applyFilter runs only when a new filter is installed; later calls keep the existing filter.
     */
    private void ensureInitFilter() {

        GraphFilter filter=(GraphFilter)_treeModel.getFilter();
        if (filter==null) {
            filter=new GraphFilter();
            Document doc=_treeModel.getDocument();
            if (doc!=null)
                filter.setClasses( doc.getDefaultElements());
            _treeModel.setFilter(filter);
            applyFilter();
        }        
    }
    
    private void applyFilter() {

        // The state is saved before reload rebuilds the nodes. expandRecursiv(root, 1) runs next,
        // and the saved state is restored over it.
        CvtTreeUtil.TreeState state=CvtTreeUtil.saveState(_tree);
        
        _treeModel.reload();
        _tree.expandRecursiv(_tree.getRoot(), 1);
    
        CvtTreeUtil.restoreState(_tree, state);
    }
    
    protected void applyFilter(String searchTxt) {
      
        // Does nothing while no document is loaded. Otherwise the filter is created if needed,
        // then receives the search text.
        if (_treeModel.getDocument()==null)
            return;
        
        ensureInitFilter();
        
        GraphFilter filter=(GraphFilter)_treeModel.getFilter();
        filter.setSearchTxt(searchTxt);
        applyFilter();
    }
  
    protected void applyFilter(List<Class> classes) {

        if (_treeModel.getDocument()==null)
            return;
               
        ensureInitFilter();
        
        GraphFilter filter=(GraphFilter)_treeModel.getFilter();
        // Replaces the visible classes. Any search text set earlier stays in the same filter.
        filter.setClasses(classes);

        applyFilter();
    }
     
	/**
	 * Returns early if doCreate has not built the model and tree yet.
	 */
	public void refreshTreeUI() {
		if ((this._treeModel == null)||(_tree==null))
			return;
		// The repaint is queued with invokeLater, so it runs on the event dispatch thread
		// whichever thread calls this method.
		SwingUtilities.invokeLater(() -> this._tree.repaint());		
	}

}
