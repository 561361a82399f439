/*
 * Configures the edit-log panel for preventive-maintenance logicals of data type 609; the shorter
 * constructors default the template flag to false and the parent data type to -1, which adds no
 * suffix to the import template name.
 */
package Wind.Ui.Tables.PanelEdit;

import Cvt.Appl;

import Wind.Log.WLogPreventiveMaintenance;

public class WPanelEditPreventiveMaintenance extends WPanelEditLog {

  public WPanelEditPreventiveMaintenance(Appl appl) {
    this(appl, false, -1);
  }

  public WPanelEditPreventiveMaintenance(Appl appl, boolean withTemplateContext) {
    this(appl, withTemplateContext, -1);
  }

  public WPanelEditPreventiveMaintenance(Appl appl, int parentDataType) {
    this(appl, false, parentDataType);
  }

  public WPanelEditPreventiveMaintenance(Appl appl, boolean withTemplateContext, int parentDataType) {
    super(appl, "PM");

    // Since withAddActionDependancy stays true here, type 609 gets no add action.
    this.setDataType(609);
    this.setKeyTitle("MENU_NET_MAINTENANCE_SHEDULE");
    this.setWithRequiredTemplate(withTemplateContext);
    this.setLogCreator(WLogPreventiveMaintenance::new);
    this.setParentDataTypes(parentDataType);
  }
}
