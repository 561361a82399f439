/*
 * Filtered combo model over a DataComboBoxModelLog built from the manager, listen flag and types,
 * with no filter and ordered by LogComparatorName.
 */
package Cvt.Util.Swing;

import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComparator.LogComparatorName;

public class CvtComboModelLog extends FilterDataComboBoxModel
{

  public CvtComboModelLog(DataManager mng, boolean listenManager, int... types)
  {
    DataComboBoxModelLog model = new DataComboBoxModelLog(mng, listenManager, types);
    setDataComboBoxModel(model);
    setFilter(null);
    setComparator(new LogComparatorName());
    // Runs last, after the source model, filter and comparator are all set.
    initFilteredModel();
  }

}
