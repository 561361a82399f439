/*
 * Configures the edit-log panel for data type 614, with the MENU_NET_OFSS_TEMPLATE title and
 * WLogOFSSTemplate rows.
 */
package Wind.Ui.Tables.PanelEdit;

import Cvt.Appl;

import Wind.Log.WLogOFSSTemplate;

public class WPanelEditOFSSTemplate extends WPanelEditLog {

  public WPanelEditOFSSTemplate(Appl appl) {
    super(appl,"OFSST");

    this.setDataType(614);
    this.setKeyTitle("MENU_NET_OFSS_TEMPLATE");
    this.setLogCreator(WLogOFSSTemplate::new);
  }
}
