/*
 * Combo box that disposes a replaced ComboWithDataManager model when a new model is set. It fires
 * a DESELECTED then SELECTED pair on every selection change, and it ignores model content changes
 * while both the old and the new selection are null.
 */
package Cvt.Util.Swing;

import Cvt.Box.ComboWithDataManager;

import Util.Swing.combo.CvtComboBox;

import java.awt.event.ItemEvent;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;

public class CvtComboBoxStatic extends CvtComboBox
{
  public CvtComboBoxStatic()
  {
    super();
  }

  public CvtComboBoxStatic(ComboBoxModel aModel)
  {
    super(aModel);
  }

  public CvtComboBoxStatic(Object[] items)
  {
    super(items);
  }

  @Override
  public void setModel(ComboBoxModel aModel)
  {
    // dispose the old model
    ComboBoxModel oldModel = getModel();
    if (oldModel != null && oldModel instanceof ComboWithDataManager)
    {
      ComboWithDataManager oldDataModel = (ComboWithDataManager) oldModel;
      // The old model is disposed before the new one is installed; models of other types are left
      // as they are.
      oldDataModel.dispose();
    }
    super.setModel(aModel);
  }

  @Override
  protected void selectedItemChanged()
  {
    // Both events fire even when the previous or new item is null, so listeners can receive a null
    // item.
    fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedItemReminder, ItemEvent.DESELECTED));
    selectedItemReminder = dataModel.getSelectedItem();
    fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedItemReminder, ItemEvent.SELECTED));
  }

  @Override
  public void contentsChanged(ListDataEvent e)
  {
    Object oldSelection = selectedItemReminder;
    Object newSelection = dataModel.getSelectedItem();
    if (oldSelection == null && newSelection == null)
    {
      // Returning here skips the superclass handling, so no selection events fire when nothing was
      // and nothing is selected.
      return;
    }
    super.contentsChanged(e);
  }
}
