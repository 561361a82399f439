/*
 * Configures the edit-log panel for data type 616, with the MENU_NET_ONSS_TEMPLATE title and
 * WLogONSSTemplate rows.
 */
package Wind.Ui.Tables.PanelEdit;

import Cvt.Appl;

import Wind.Log.WLogONSSTemplate;

public class WPanelEditONSSTemplate extends WPanelEditLog {
  public WPanelEditONSSTemplate(Appl appl) {
    super(appl,"ONSST");

    this.setDataType(616);
    this.setKeyTitle("MENU_NET_ONSS_TEMPLATE");
    this.setLogCreator(WLogONSSTemplate::new);
  }
}
