/*
 * Provides the tab table panel with its own table model, replaces the inherited add and edit
 * actions, and drops the history actions. Add opens a popup beside the button with one entry per
 * TabTypeEnum value; choosing an entry builds that type's create command, runs it and records it
 * in the document's undo history. Edit derives the type from the selected tab and runs that type's
 * edit command the same way.
 */
package Wind.Ui.Tables.PanelEdit;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResIcon;

import Petri12.Cmd.QCmdCreateTab;
import Petri12.Cmd.QCmdEditTab;
import Petri12.Doc.QLogTab;
import Petri12.Tables.QPanelEditTab;

import Wind.Log.TabTypeEnum;
import Wind.Ui.Component.WPopupMenu;
import Wind.Ui.Tables.WModelTableTab;
import Wind.Ui.WFormDisplayer;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class WPanelEditTab extends QPanelEditTab {

  public WPanelEditTab(Appl appl) {
    super(appl);
  }

  @Override
  protected void createModelLog() {
    m_modelLog = new WModelTableTab(m_appl);
  }


  @Override
  protected GrifAbstractAction createAddAction() {
    GrifAbstractAction addAction = new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
      @Override
      public void actionPerformed(ActionEvent e) {

        WTabTypeAddPopupMenu addPopupMenu = new WTabTypeAddPopupMenu(WPanelEditTab.this.m_appl, WPanelEditTab.this.getDocument());
        // The source is cast to JButton, so the action must be fired from a button; the popup is
        // placed at the button's width plus one and at its y.
        JButton btn = (JButton) e.getSource();
        WFormDisplayer.getInstance().displayPopup(btn, btn.getWidth() + 1, btn.getY(), addPopupMenu);
      }
    };
    return addAction;
  }

  @Override
  protected GrifAbstractAction createEditAction() {
    GrifAbstractAction editAction = new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        Document doc = WPanelEditTab.this.m_appl.getDocument();
        if (doc == null) return;
        QLogTab tab = (QLogTab) WPanelEditTab.this.getSelectedLog();
        // With no tab selected, the action only beeps.
        if (tab == null) {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        TabTypeEnum type = TabTypeEnum.getEnum(tab);
        QCmdEditTab cmdEdit = (QCmdEditTab) type.getEditCmdFactory().get(doc, tab);
        // The edit is executed first and then added to the document's undo history, the same order
        // the add popup uses.
        cmdEdit.firstdo();
        doc.addCommandUndo(cmdEdit);
      }
    };
    return editAction;
  }

  @Override
  protected GrifAbstractAction createHistoPrevAction() {
    return null;
  }

  @Override
  protected GrifAbstractAction createHistoNextAction() {
    return null;
  }

  public class WTabTypeAddPopupMenu extends WPopupMenu {
    public WTabTypeAddPopupMenu(Appl appl, Document doc) {
      super(appl);
      // The menu entries are built once, here; each entry fetches the application's document when
      // it is clicked and does nothing if there is none.
      doCreate();
    }

    @Override
    public void doCreate() {

      for (TabTypeEnum type : TabTypeEnum.values()) {
        GrifAbstractAction action = new GrifAbstractAction(type.getLabel()) {
          @Override
          public void actionPerformed(ActionEvent e) {
            Document doc = WPanelEditTab.this.m_appl.getDocument();
            if (doc == null) return;
            QCmdCreateTab cmdCreate = (QCmdCreateTab) type.getCreateCmdFactory().get(doc);
            cmdCreate.firstdo();
            doc.addCommandUndo(cmdCreate);
          }
        };
        JMenuItem item = new JMenuItem(type.getLabel());
        item.setAction(action);
        this.add(item);
      }
    }
  }
}
