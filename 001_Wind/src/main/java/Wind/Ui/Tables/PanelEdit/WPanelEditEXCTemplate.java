/*
 * Edit panel for EXC cable template logs under key "CABLE", with data type 606, creating
 * WLogCableTemplateEXC instances.
 */
package Wind.Ui.Tables.PanelEdit;

import Cvt.Appl;

import Wind.Log.Cable.WLogCableTemplateEXC;

public class WPanelEditEXCTemplate extends WPanelEditLog{


  public WPanelEditEXCTemplate(final Appl appl) {
    super(appl, "CABLE");
    this.setDataType(606);
    this.setKeyTitle("MENU_NET_CABLE_TEMPLATE_EXC");
    this.setLogCreator(WLogCableTemplateEXC::new);
  }

}
