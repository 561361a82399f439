/*
 * Edit panel for failure-mode logs under the key "CF", with data type 608, titles keyed
 * "MENU_NET_FAILUREMODE" and WLogFailureMode as the log creator. Each public constructor delegates
 * to the private one, which defaults the template flag to false and the parent data type to -1.
 */
package Wind.Ui.Tables.PanelEdit;

import Cvt.Appl;

import Wind.Log.WLogFailureMode;

/**
 * Panel edit critical failure log
 */
public class WPanelEditCriticalFailure extends WPanelEditLog {

  public WPanelEditCriticalFailure(final Appl appl) {
    this(appl, false, -1);
  }

  public WPanelEditCriticalFailure(final Appl appl,
                                   final boolean withTemplateContext) {
    this(appl, withTemplateContext, -1);
  }

  public WPanelEditCriticalFailure(final Appl appl, final Integer parentDataType) {
    this(appl, false, parentDataType);
  }

  private WPanelEditCriticalFailure(final Appl appl, final boolean withTemplateContext, final Integer parentDataType) {
    super(appl, "CF");
    this.setParentDataTypes(parentDataType);
    this.setKeyTitle("MENU_NET_FAILUREMODE");
    this.setDataType(608);
    this.setLogCreator(WLogFailureMode::new);
    // When true, the panel is flagged as requiring a template context.
    this.setWithRequiredTemplate(withTemplateContext);
  }

}
