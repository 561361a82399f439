/*
 * Tabbed pane used as a toolbar: each tab copies a button's text, icon and tooltip. Selecting a
 * tab clicks the matching button unless that button is already selected. Tab indices and the
 * buttons list are kept parallel: addBtn appends to both, removeTabAt removes from both, and
 * refreshUI recopies text and tooltips after a language change. Optionally a FlatLaf UI with tight
 * insets and icon-only overflow menu items is installed.
 */
package Cvt.Util.Swing;

import Util.LanguageChangeListener;

import com.formdev.flatlaf.ui.FlatTabbedPaneUI;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

public class CvtJTabbedPaneToolBar extends JTabbedPane implements LanguageChangeListener
{
  /**
   * Entry i belongs to tab i; tabs added without addBtn shift this pairing.
   */
  private final List<AbstractButton> buttons = new ArrayList<>();

  public CvtJTabbedPaneToolBar()
  {
    this(false/*hideActionText*/);
  }

  public CvtJTabbedPaneToolBar(boolean hideActionText)
  {
    super();
    init(hideActionText);
  }

  public void addBtn(AbstractButton button, boolean hasTabComponent)
  {
    // The tab has no content component; only its header is used.
    addTab(button.getText(), button.getIcon(), null);
    buttons.add(button);
    int tabIdx = getTabCount() - 1;
    setToolTipTextAt(tabIdx, button.getToolTipText());

    if (hasTabComponent)
    {
      // With a tab component, the button itself is drawn as the tab header.
      setTabComponentAt(tabIdx, button);
    }
  }

  @Override
  public void removeTabAt(int index)
  {
    super.removeTabAt(index);
    // The guard covers tabs that have no paired button.
    if (buttons.size() > index)
    {
      buttons.remove(index);
    }
  }

  public AbstractButton getButtonAt(int index)
  {
    return buttons.get(index);
  }

  @Override
  public void refreshUI()
  {
    for (int i = 0; i < buttons.size(); i++)
    {
      setTitleAt(i, buttons.get(i).getText());
      setToolTipTextAt(i, buttons.get(i).getToolTipText());
    }
  }

  private void init(boolean hideActionText)
  {
    if (hideActionText)
    {
      initFlatLafUI();
    }

    addChangeListener((e) ->
    {
      final int idx = getSelectedIndex();
      if (idx == -1)
      {
        return;
      }
      if (buttons.size() <= idx)
      {
        return;
      }
      final AbstractButton but = buttons.get(idx);
      if (but == null)
      {
        return;
      }
      // An already selected button is not clicked again, because for a toggle button the click
      // would flip it back off.
      if(but.isSelected())
      {
        // Good selection idx
        return;
      }
      
      doAction(but);
    });
  }
  
  protected void doAction(AbstractButton but)
  {
    // A press time of 0 fires the click without a visible pressed delay.
    but.doClick(0);
  }

  private void initFlatLafUI()
  {
    this.setUI(new FlatTabbedPaneUI()
    {
      @Override
      protected Insets getTabAreaInsets(int theTabPlacement)
      {
        return new Insets(0, 0, 0, 0);
      }

      @Override
      protected Insets getTabInsets(int theTabPlacement, int tabIndex)
      {
        // Tabs get 2 pixels of vertical and 8 of horizontal padding.
        return new Insets(2, 8, 2, 8);
      }

      @Override
      protected JButton createMoreTabsButton()
      {
        return new FlatMoreTabsButton()
        {
          @Override
          protected JMenuItem createTabMenuItem(int tabIndex)
          {
            JMenuItem ret = super.createTabMenuItem(tabIndex);
            // Overflow menu items lose their text and are fixed at 50 pixels wide, leaving only
            // the icon.
            ret.setText(null);
            Dimension dim = ret.getPreferredSize();
            ret.setPreferredSize(new Dimension(50, dim.height));
            return ret;
          }
        };
      }
    });
  }
}
