package Util.Network;

/**
 * How the program reaches the network: through the proxy settings of java (and of the system), or
 * through the proxy given by the user.
 */
public enum ProxyMode {
	JAVA, MANUAL
}
