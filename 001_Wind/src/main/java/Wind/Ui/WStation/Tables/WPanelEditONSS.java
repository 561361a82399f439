/*
 * Sets up a WPanelEditLog for WLogONSS rows with a fixed key, data type and title key. Its log
 * creator builds each new row with WLogONSS::new. The one-argument constructor passes false on to
 * setWithRequiredTemplate.
 */
package Wind.Ui.WStation.Tables;

import Cvt.Appl;

import Wind.Log.WLogONSS;
import Wind.Ui.Tables.PanelEdit.WPanelEditLog;

@SuppressWarnings("serial")
public class WPanelEditONSS extends WPanelEditLog
{
	public WPanelEditONSS(Appl appl)
	{
		this(appl, false);
	}

	public WPanelEditONSS(Appl appl, boolean withTemplateContext)
	{
		super(appl, "ONSST");
		setDataType(617);
		setKeyTitle("MENU_NET_ONSS");
		setLogCreator(WLogONSS::new);
		setWithRequiredTemplate(withTemplateContext);
	}
}
