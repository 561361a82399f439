/*
 * Dialog that lets the user pick which element classes the tree shows. The caller passes the
 * current classes to setSelectedClasses. DoModal then builds the controls on first use, ticks one
 * JClassCheckBox per available element class through copyToCtrl, and shows the box modally.
 * Pressing OK copies the ticked classes back through copyFromCtrl before BoxDialog handles the
 * event, and getSelectedClasses returns them. The select-all and unselect-all buttons tick or
 * clear every box at once.
 */
package Cvt.Arbo;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialog;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ArboConfigFilterBox extends BoxDialog {
    
    /**
     * Holds one check box per class from getAvalaibleElements. It is filled in createPanel and
     * stays null until create has run.
     */
    private List<JClassCheckBox> _boxs;
    
    /**
     * Holds the classes to tick when the box is shown and, after OK, the classes that were ticked.
     * setSelectedClasses never leaves it null.
     */
    private List<Class> _selectedClasses;
    
    private final GraphicalTreeModel _treeModel;


    /**
     * Returns null when the parent is neither a JFrame nor a JDialog, so a caller that chains
     * DoModal needs such a parent.
     */
    public static ArboConfigFilterBox createBox(Window parent, GraphicalTreeModel treeModel) {
        if (parent instanceof JFrame) {
            return new ArboConfigFilterBox((JFrame) parent, treeModel);
        } else if (parent instanceof JDialog) {
            return new ArboConfigFilterBox((JDialog) parent, treeModel);
        }
        return null;
    }
    
    /**
     * private pour forcer l'appel à {@link #createBox}
     */
    private ArboConfigFilterBox(JFrame parent,GraphicalTreeModel treeModel) {
        // Modality is set later by DoModal through setModal(true), just before the box is shown.
        super(parent, false);
        _treeModel=treeModel;
        _selectedClasses=new ArrayList<>();
    }
    
    private ArboConfigFilterBox(JDialog parent,GraphicalTreeModel treeModel) {
        super(parent, false);
        _treeModel=treeModel;
        _selectedClasses=new ArrayList<>();
    }

    @Override
    protected boolean create()
    {
        if (!super.create())
            return false;
        
        setTitle( ResCvt.getString("DLG_ARBO_FILTER_CONFIGURE_DISPLAY"));
        
        _root.add("Center", createPanel());
        
        getContentPane().add(_root);
        
        addButtons();
        
        pack();
        
        centerBox();
        
        return true;
    }
    
    private JComponent createPanel() {
        
        _boxs= new ArrayList<>();
        
        JPanel panel= new JPanel(new GridBagLayout());
        
        JLabel lbl= new JLabel(ResCvt.getString("DLG_ARBO_FILTER_CONFIGURE_SELECT_ELTS"));
        panel.add(lbl, new GBC(0,0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0d, 0d).setInsets(10));
        
        
        // Row 0 holds the label, the check boxes take rows 1 to n, and the button row takes n+1.
        // For example, three classes put the buttons on row 4.
        int i=1;
        for(Class c: _treeModel.getDocument().getAvalaibleElements()) {
            JClassCheckBox cbx= new JClassCheckBox(_treeModel.getDocument().getElementName(c), c);
            _boxs.add(cbx);
            panel.add(cbx, new GBC(0,i++).setAnchor(GBC.WEST));
        }
        
        JPanel onAllButs=new JPanel(new GridBagLayout());
        JButton selectAll=new JButton(ResCvt.getString("GLOBAL_SELECT_ALL"));
        selectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectAll(true);
            }
        });
        
        JButton clearAll=new JButton(ResCvt.getString("GLOBAL_UNSELECT_ALL"));
        clearAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectAll(false);
            }
        });
        onAllButs.add(selectAll, new GBC(0,0).setInsets(5));
        onAllButs.add(clearAll,  new GBC(1,0).setInsets(5));
        panel.add(onAllButs,new GBC(0,i++));
        
        return panel;
    }
    
    private void selectAll(boolean select) {
        for(int i=0;i<_boxs.size();i++)
            _boxs.get(i).setSelected(select);
    }

    public void setSelectedClasses(List<Class> selected) {
        // A null list becomes a new empty list, so nothing is ticked. A non-null list is kept as
        // the same reference.
        if (selected==null)
            _selectedClasses=new ArrayList<>();
        else
            _selectedClasses=selected;
    }
    
    public List<Class> getSelectedClasses() {
        return _selectedClasses;
    }

    protected void copyToCtrl()
    {
        // Ticks each box whose class is found in the list with contains. Listed classes that have
        // no box are ignored.
        for(int i=0;i<_boxs.size();i++)
            _boxs.get(i).setSelected(_selectedClasses.contains(_boxs.get(i).getCbxClasss()));        
    }
    
    protected void copyFromCtrl()
    {
        // A new list is built rather than editing the old one, so the list given to
        // setSelectedClasses is not changed.
        ArrayList selectedClasses=new ArrayList();
        for(int i=0;i<_boxs.size();i++)
            if (_boxs.get(i).isSelected())
                selectedClasses.add( _boxs.get(i).getCbxClasss());
        _selectedClasses=selectedClasses;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        assert(event!=null) ;

        String cmd=event.getActionCommand();
        // Only OK copies the ticks back. Any other command keeps the earlier selection before
        // BoxDialog handles the event.
        if("OK".equals(cmd))
        {
            copyFromCtrl();
        }

        super.actionPerformed(event);
    }

    @Override
    public boolean DoModal()
    {
        // _response is reset before each showing. The value returned is whatever it holds once the
        // modal setVisible returns.
        _response=false;
        // create runs only on the first call. Later calls reuse the same check boxes and only
        // refresh their ticks.
        if (!_isCreate)
            create();
        

        copyToCtrl();
        setModal(true);
        setVisible(true);	// Show Box

        return _response;
    }

    /**
     * A check box that carries the element class it stands for, so copyFromCtrl can map each tick
     * back to a class.
     */
    class JClassCheckBox extends JCheckBox {
        private final Class _classs;
        
        public JClassCheckBox(String txt, Class c) {
            super(txt);
            _classs=c;
        }
        
        public Class getCbxClasss() {
            return _classs;
        }
    }
}
