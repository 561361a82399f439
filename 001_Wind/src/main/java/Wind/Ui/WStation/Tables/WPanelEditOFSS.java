/*
 * Sets up a WPanelEditLog for WLogOFSS rows with a fixed key, data type and title key. Its log
 * creator builds each new row with WLogOFSS::new. The one-argument constructor passes false on to
 * setWithRequiredTemplate.
 */
package Wind.Ui.WStation.Tables;

import Cvt.Appl;

import Wind.Log.WLogOFSS;
import Wind.Ui.Tables.PanelEdit.WPanelEditLog;

@SuppressWarnings("serial")
public class WPanelEditOFSS extends WPanelEditLog
{
	public WPanelEditOFSS(Appl appl)
	{
		this(appl, false);
	}

	public WPanelEditOFSS(Appl appl, boolean withTemplateContext)
	{
		super(appl, "OFSST");
		setDataType(615);
		setKeyTitle("MENU_NET_OFSS");
		setLogCreator(WLogOFSS::new);
		setWithRequiredTemplate(withTemplateContext);
	}
}
