/*
 * Provides a search field that passes its whole text to an applyer on every document change. By
 * default the applyer installs or updates a text filter on the tree's CvtTreeModel and reloads the
 * tree. The down and up arrow keys move focus between the field and the tree. doCreate builds the
 * field, so resetFilter, applyFilter and refreshUI need it to have run first.
 */
package Cvt.Util.Swing.tree;

import Cvt.ApplFrame;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.textComponent.JTextComponentHint;

import com.formdev.flatlaf.icons.FlatSearchIcon;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CvtTreeSearchFilterPanel extends BoxDialogEXPanel implements LanguageChangeListener {
  private CvtJTextField _searchCtrl;
  protected final JTree _tree;
  private final Consumer<String> _applyer;

  public CvtTreeSearchFilterPanel(JTree tree, final Consumer<String> applyer) {
    this._tree = tree;
    this._applyer = applyer;
  }

  public CvtTreeSearchFilterPanel(JTree tree) {
    this._tree = tree;
    this._applyer = (txt) -> {
      CvtTreeModel model = (CvtTreeModel) _tree.getModel();
      // With no root, nothing is filtered and no filter is installed, so the typed text is
      // dropped.
      if(model.getRoot() == null) {
        return;
      }
      // An existing model filter must also implement TreeFilter or this cast fails; when none is
      // set, a new SearchTxtFilter is installed through its Filter view.
      TreeFilter filter = (TreeFilter) model.getFilter();
      if(model.getFilter() == null) {
        filter = new SearchTxtFilter();
        model.setFilter(filter.getFilter());
      }
      filter.setSearchTxt(txt);
      filter.reload(_tree);
    };
  }

  @Override
  public void doCreate() {
    _searchCtrl = new CvtJTextField();
    this._searchCtrl.installDecorator(new JTextComponentHint(_searchCtrl, ResCvt.getString("DLG_GLOBALACTION_SEARCH")));
    if (ApplFrame.isFlatLightLaf()) {
      this._searchCtrl.putClientProperty("JTextField.leadingIcon", new FlatSearchIcon());
    }
    this._searchCtrl.setPreferredSize(new Dimension(100, 20));
    DocumentListener searchCtrlListener = new DocumentListener() {
      @Override
      public void removeUpdate(DocumentEvent e) {
        applyFilter();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        applyFilter();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        applyFilter();
      }
    };

    this._searchCtrl.getDocument().addDocumentListener(searchCtrlListener);

    this._searchCtrl.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (KeyEvent.VK_DOWN == e.getKeyCode()) {
          _tree.requestFocus();
        }
      }
    });
    this._tree.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // getMinSelectionRow is -1 when nothing is selected, so UP returns to the field only from
        // a selected first row.
        if (KeyEvent.VK_UP == e.getKeyCode() && _tree.getMinSelectionRow() == 0) {
          _searchCtrl.requestFocus();
        }
      }
    });

    add(this._searchCtrl, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100.0D, 0.0D).setInsets(2));
  }

  @Override
  public void copyToCtrl() {}

  @Override
  public void copyFromCtrl() throws DialogException {}

  public void resetFilter() {
    // Clearing the text fires a document event, so the applyer runs with an empty string, and the
    // default applyer's SearchTxtFilter then lets every node through.
    this._searchCtrl.setText("");
  }

  protected void applyFilter() {
    this._applyer.accept(this._searchCtrl.getText());
  }

  @Override
  public void refreshUI() {
    this._searchCtrl.putClientProperty("JTextField.placeholderText", ResCvt.getString("DLG_GLOBALACTION_SEARCH"));
  }
}
