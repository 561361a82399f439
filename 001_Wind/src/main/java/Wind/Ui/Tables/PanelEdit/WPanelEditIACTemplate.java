/*
 * Edit panel for IAC cable template logs under key "CABLET", with data type 605, creating
 * WLogCableTemplateIAC instances.
 */
package Wind.Ui.Tables.PanelEdit;

import Cvt.Appl;

import Wind.Log.Cable.WLogCableTemplateIAC;

public class WPanelEditIACTemplate extends WPanelEditLog{


  public WPanelEditIACTemplate(final Appl appl) {
    super(appl, "CABLET");
    this.setDataType(605);
    this.setKeyTitle("MENU_NET_CABLE_TEMPLATE_IAC");
    this.setLogCreator(WLogCableTemplateIAC::new);
  }

}
