/*
 * Edit panel for vendor rows under the "TECHNICIAN" key with data type 620, whose new rows are
 * built by WLogVendor; one constructor also stores a source path.
 */
package Wind.Ui.Tables.PanelEdit;

import Cvt.Appl;

import Wind.Log.Resource.WLogVendor;

public class WPanelEditVendor extends WPanelEditLog
{

   private String sourcePath;

   public WPanelEditVendor(Appl inAppl, String sourcePath)
   {
      // The full setup runs first, and the path is stored only after it.
      this(inAppl);
      this.sourcePath = sourcePath;
   }

   public WPanelEditVendor(Appl inAppl)
   {
      super(inAppl, "TECHNICIAN");
      setDataType(620);
      setKeyTitle("MENU_NET_VENDOR");
      setKeyTitle("IMPORT_XLS_VENDOR");
      setLogCreator(WLogVendor::new);
   }
}
