/*
 * Maps the network panel's public fields to and from "Network.*" keys in a Properties object.
 * toDlg fills the panel from the properties, using a default for each missing key, and fromDlg
 * writes the fields back and reports whether any value changed. restartNeeded returns true.
 */
package Cvt.Launcher;

import Util.Bean.Password;
import Util.Network.ProxyMode;

import java.util.Properties;

public class GRIFNetworkConfigPanelAction extends ConfigPanelAction<GRIFNetworkConfigPanel>
{

    @Override
    protected boolean restartNeeded() {
        return true;
    }

    @Override
    protected GRIFNetworkConfigPanel createPanel() {
        return new GRIFNetworkConfigPanel();
    }

    @Override
    protected void toDlg(GRIFNetworkConfigPanel panel, Properties properties) {
        // ProxyMode.valueOf throws IllegalArgumentException for an unknown mode name, and
        // Integer.parseInt throws NumberFormatException for a port that is not an integer.
        panel.mode = ProxyMode.valueOf( properties.getProperty("Network.Mode", ProxyMode.JAVA.name()));
        panel.useProxy = Boolean.parseBoolean (properties.getProperty("Network.UseProxy", Boolean.FALSE.toString()));
        panel.address = properties.getProperty("Network.ProxyAdd", "192.168.0.1");
        panel.port = Integer.parseInt(properties.getProperty("Network.ProxyPort", "80"));
        panel.login = properties.getProperty("Network.ProxyLogin", "login");
        panel.password = Password.fromStorage2(properties.getProperty("Network.ProxyPass", ""));
        panel.updateSite = properties.getProperty("Network.UpdateWebSite", "https://download.example");
    }

    @Override
    protected boolean fromDlg(GRIFNetworkConfigPanel panel, Properties properties) {
        boolean changed = false;
        // Using |= instead of || makes every property get written even after an earlier one has
        // already reported a change.
        changed |= setProperty(properties, "Network.Mode", panel.mode.name());
        changed |= setProperty(properties, "Network.UseProxy", String.valueOf(panel.useProxy));
        changed |= setProperty(properties, "Network.ProxyAdd", panel.address);
        changed |= setProperty(properties, "Network.ProxyPort", String.valueOf(panel.port));
        changed |= setProperty(properties, "Network.ProxyLogin", panel.login);
        changed |= setProperty(properties, "Network.ProxyPass", panel.password.getPasswordForStorage2());
        changed |= setProperty(properties, "Network.UpdateWebSite", panel.updateSite);
        return changed;
    }
}
