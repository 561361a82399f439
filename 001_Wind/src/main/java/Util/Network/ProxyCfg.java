/*
 * Builds, on first request, one shared proxy configuration from the setup properties and pushes it
 * into java's system properties; later calls return that same object. The values are fixed at
 * construction and getInstance never rebuilds it, so a changed setup is not picked up.
 */
package Util.Network;

import Cvt.Launcher.GRIFSetup;

import Util.Bean.Password;

import java.util.Properties;

/**
 * The proxy used to reach the network, read from the setup (Network.* properties). In MANUAL mode
 * with a proxy, it is given to java (http and https proxy system properties).
 */
public class ProxyCfg {

	/**
	 * Set once under the class lock in getInstance, so the setup is read and applied a single
	 * time.
	 */
	private static ProxyCfg __instance;

	private final ProxyMode mode;
	private final boolean useProxy;
	private final String proxyAddress;
	private final int proxyPort;
	private final String login;
	private final String password;

	public ProxyCfg(ProxyMode mode, boolean useProxy, String proxyAddress, int proxyPort, String login, String password) {
		this.mode = mode;
		this.useProxy = useProxy;
		this.proxyAddress = proxyAddress;
		this.proxyPort = proxyPort;
		this.login = login;
		this.password = password;
	}

	/** The configuration of the setup, applied once. */
	public static synchronized ProxyCfg getInstance() {
		if (__instance == null) {
			Properties p = GRIFSetup.getInstance().getProperties();
			ProxyMode mode;
			try {
				// valueOf is case-sensitive: any name other than exactly JAVA or MANUAL falls back
				// to JAVA.
				mode = ProxyMode.valueOf(p.getProperty("Network.Mode", ProxyMode.JAVA.name()));
			} catch (IllegalArgumentException e) {
				mode = ProxyMode.JAVA;
			}
			int port;
			try {
				// A missing or unparsable port gives 80.
				port = Integer.parseInt(p.getProperty("Network.ProxyPort", "80").trim());
			} catch (NumberFormatException e) {
				port = 80;
			}
			String pass = p.getProperty("Network.ProxyPass");
			// The stored password is turned back through Password.fromStorage2 before being kept.
			__instance = new ProxyCfg(mode, Boolean.parseBoolean(p.getProperty("Network.UseProxy", "false")),
					p.getProperty("Network.ProxyAdd"), port, p.getProperty("Network.ProxyLogin"),
					pass == null ? null : Password.fromStorage2(pass).getPassword());
			__instance.apply();
		}
		return __instance;
	}

	private void apply() {
		// MANUAL without useProxy or without an address sets nothing, leaving the system
		// properties as they were; JAVA turns on the system proxy settings.
		if (mode == ProxyMode.MANUAL && useProxy && proxyAddress != null) {
			for (String scheme : new String[] { "http", "https" }) {
				System.setProperty(scheme + ".proxyHost", proxyAddress);
				System.setProperty(scheme + ".proxyPort", String.valueOf(proxyPort));
			}
		} else if (mode == ProxyMode.JAVA)
			System.setProperty("java.net.useSystemProxies", "true");
	}

	@Override
	public String toString() {
		// The password is never written; the login only when it is not empty.
		if (mode == ProxyMode.MANUAL && useProxy)
			return "Proxy : " + proxyAddress + ":" + proxyPort + (login == null || login.isEmpty() ? "" : " (" + login + ")");
		return "Proxy : " + mode + (useProxy ? "" : ", no proxy");
	}

	public ProxyMode getMode() {
		return mode;
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	public String getProxyAddress() {
		return proxyAddress;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}
}
