package Util.Network.AutoDetect;

import Util.Logging.Loggeur;
import Util.Network.ProxyCfg;
import Util.Network.ProxyMode;

import java.awt.Window;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

/**
 * Finds the proxy through which a web site is reached, from the proxy settings of the system.
 * What it finds is logged (see Loggeur.setAdditionalLogger).
 */
public final class ProxyAutoDetec {

	private ProxyAutoDetec() {
	}

	/** The proxy found for site, or null when the site is reached directly or can not be read. */
	public static ProxyCfg searchProxies(Window parent, String site) {
		if (site == null || site.isBlank()) {
			Loggeur.log(ProxyAutoDetec.class, Loggeur.WARNING, ResProxy.getString(ResProxy.ADRESS_NULL));
			return null;
		}
		String old = System.getProperty("java.net.useSystemProxies");
		System.setProperty("java.net.useSystemProxies", "true");
		try {
			URI uri = new URI(site.contains("://") ? site : "https://" + site);
			Loggeur.log(ProxyAutoDetec.class, Loggeur.INFO, ResProxy.getString(ResProxy.LOADING) + " " + uri);
			List<Proxy> proxies = ProxySelector.getDefault().select(uri);
			for (Proxy proxy : proxies) {
				Loggeur.log(ProxyAutoDetec.class, Loggeur.INFO, ResProxy.getString(ResProxy.PROXY_SETTINGS_FOUND) + " " + proxy);
				if (proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress addr)
					return new ProxyCfg(ProxyMode.MANUAL, true, addr.getHostString(), addr.getPort(), null, null);
			}
			Loggeur.log(ProxyAutoDetec.class, Loggeur.INFO, ResProxy.getString(ResProxy.NO_PROXY_SETTINGS_FOUND));
			return null;
		} catch (Exception e) {
			Loggeur.log(ProxyAutoDetec.class, Loggeur.WARNING, ResProxy.getString(ResProxy.EXCEPTION) + " " + e.getMessage());
			return null;
		} finally {
			if (old == null)
				System.clearProperty("java.net.useSystemProxies");
			else
				System.setProperty("java.net.useSystemProxies", old);
		}
	}
}
