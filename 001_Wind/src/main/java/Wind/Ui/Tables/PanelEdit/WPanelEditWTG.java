/*
 * Edit panel for turbine rows under the "WTG" key with data type 604, built by WLogWTG, with an
 * optional required-template flag.
 */
package Wind.Ui.Tables.PanelEdit;

import Cvt.Appl;

import Wind.Log.WLogWTG;

public class WPanelEditWTG extends WPanelEditLog
{
   public WPanelEditWTG(Appl inAppl)
   {
      // Defaults the template requirement to false.
      this(inAppl, false);
   }

   public WPanelEditWTG(Appl inAppl, boolean withTemplateContext)
   {
      super(inAppl, "WTG");
      setDataType(604);
      setKeyTitle("MENU_NET_TURBINE");
      setLogCreator(WLogWTG::new);
      setWithRequiredTemplate(withTemplateContext);
   }
}
