package Cvt.Update;

import Cvt.Appl;
import Cvt.Box.Update.GRIFUpdatesBox;
import Cvt.Launcher.GRIFSetup;
import Cvt.Res.ResCvt;

import Util.CvtDesktop;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.HashMap;
import java.util.Map;

/**
 * The updates of the suite told by the update service: the last version deployed and the text of
 * the updates in each language. Asking for the update shows them in the updates box and, when the
 * user accepts, opens the download site (setup property Network.UpdateWebSite).
 */
public class GRIFUpdateManager
{
	private static final GRIFUpdateManager __instance = new GRIFUpdateManager();

	private String _lastDeployedUpdate = null;
	private final Map<Integer, String> _updatesByLanguage = new HashMap<>();

	public static GRIFUpdateManager getInstance()
	{
		return __instance;
	}

	public synchronized void setUpdates(String lastDeployedUpdate, Map<Integer, String> mapLggToUpdates)
	{
		_lastDeployedUpdate = lastDeployedUpdate;
		_updatesByLanguage.clear();
		if (mapLggToUpdates != null)
			_updatesByLanguage.putAll(mapLggToUpdates);
	}

	public void askForUpdate(Appl appl)
	{
		GRIFUpdatesBox box;
		synchronized (this)
		{
			box = new GRIFUpdatesBox(appl, _lastDeployedUpdate, new HashMap<>(_updatesByLanguage));
		}
		if (!box.DoModal())
			return;
		String site = GRIFSetup.getInstance().getProperties().getProperty("Network.UpdateWebSite");
		try
		{
			if (site == null || site.isBlank())
				throw new IllegalStateException("Network.UpdateWebSite is not set");
			CvtDesktop.browse(site.trim());
		}
		catch (Exception e)
		{
			Loggeur.log(e);
			CvtOptionPane.showErrorDialog(appl.getFrame(), ResCvt.msgFormat("DLG_UPDATE_SITE_ERROR_MF", String.valueOf(site)));
		}
	}
}
