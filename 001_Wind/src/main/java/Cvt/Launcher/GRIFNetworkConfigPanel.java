/*
 * Shows and edits the network settings of a configuration dialog: a proxy mode, an optional manual
 * proxy (address, port, login, password) and a website address. The public fields hold the values;
 * copyToCtrl pushes them into the Swing controls and copyFromCtrl reads them back, and doCreate
 * must build the controls before either is called. The search button runs proxy auto-detection on
 * a background thread and hands the result back on the event thread to configureProxyPanel.
 * Detection log lines are routed into a text area that the "display log" checkbox shows or hides.
 */
package Cvt.Launcher;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Bean.Password;
import Util.Exception.DialogException;
import Util.Logging.ILogger;
import Util.Logging.Loggeur;
import Util.Network.AutoDetect.ProxyAutoDetec;
import Util.Network.AutoDetect.ResProxy;
import Util.Network.ProxyCfg;
import Util.Network.ProxyMode;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;
import Util.Swing.ToolBarButtonUtils;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class GRIFNetworkConfigPanel extends GRIFConfigPanel {

    /**
     * Value model read and written by the dialog action; each public field pairs with the private
     * control declared after it.
     */
    public ProxyMode mode;
    private JComboBoxForEnum _modeCtrl;

    /**
     * After copyFromCtrl this is true only when the box is ticked and the mode is MANUAL.
     */
    public boolean useProxy;
    private JCheckBox _useProxyCtrl;

    private JPanel _useProxyPanel;

    public String address;
    private CvtJTextField _addressCtrl;

    public int port;
    private CvtJTextField _portCtrl;

    public String login;
    private CvtJTextField _loginCtrl;

    public Password password;
    private JPasswordField _passwordCtrl;

    /**
     * Only written back from the controls when the application has an update action.
     */
    public String updateSite;
    private CvtJTextField _searchSiteCtrl;

    private CvtJPanel _loadingProxyPanel;
    private JButton _searchProxiesButton;
    private JTextArea _logArea;
    private CvtJPanel _logProxyPanel;


    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        // Every control is filled before updateProxyPanel runs, so the proxy panel state follows
        // the restored mode and checkbox.
        _modeCtrl.setSelectedItem(mode);
        _useProxyCtrl.setSelected(useProxy);
        _addressCtrl.setText(address);
        _portCtrl.setText(String.valueOf(port));
        _loginCtrl.setText(login);
        _passwordCtrl.setText(password.getPassword());
        // With an update action the field shows the stored update site; otherwise it shows the
        // application's first end point, falling back to updateSite when there are none.
        if (application.withUpdateAction()) {
            _searchSiteCtrl.setText(updateSite);
        } else if (!application.getEndPoints().isEmpty()) {
            _searchSiteCtrl.setText(application.getEndPoints().getFirst());
        } else {
            _searchSiteCtrl.setText(updateSite);
        }
        updateProxyPanel();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        mode = (ProxyMode) _modeCtrl.getSelectedItem();
        useProxy = _useProxyCtrl.isSelected() && mode == ProxyMode.MANUAL;
        if (useProxy) {
            address = _addressCtrl.getText();
            port = (int) _portCtrl.getLong();
            login = _loginCtrl.getText();
            password = Password.fromPlain(_passwordCtrl.getPassword());
        }
        if (application.withUpdateAction()) {
            updateSite = _searchSiteCtrl.getText();
        }
    }

    /**
     * Called on every mode change and after the fields are loaded, so the proxy panel is enabled
     * only in MANUAL mode.
     */
    private void updateProxyPanel() {
        ProxyMode m = (ProxyMode) _modeCtrl.getSelectedItem();
        _useProxyPanel.setEnabled(m==ProxyMode.MANUAL);
        if (m==ProxyMode.MANUAL) {
            // invert then click so the checkbox keeps its state but fires its listeners
            _useProxyCtrl.setSelected(!_useProxyCtrl.isSelected());
            // Clicking flips the inverted state back, so any listeners attached to the checkbox
            // run with its original value.
            _useProxyCtrl.doClick(0);
        }
    }

    @Override
    public void doCreate() {

        JLabel modeLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_MODE"));
        modeLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_MODE_TOOLTIP"));
        _modeCtrl = new JComboBoxForEnum(ProxyMode.values());
        _modeCtrl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateProxyPanel();
            }
        });
        // Built before the mode combo can fire, since updateProxyPanel reads _useProxyPanel and
        // _useProxyCtrl.
        _useProxyPanel = createProxyPanel();

        boolean updateAction=application.withUpdateAction();
        JLabel siteLbl=new JLabel(ResCvt.getString(updateAction?"OPTION_NETWORK_UPDATE_WEBSITE":"OPTION_NETWORK_SEARCH_WEBSITE"));
        siteLbl.setToolTipText(ResCvt.getString(updateAction?"OPTION_NETWORK_UPDATE_WEBSITE_TOOLTIP":"OPTION_NETWORK_SEARCH_WEBSITE_TOOLTIP"));
        _searchSiteCtrl=new CvtJTextField();
        _searchSiteCtrl.setToolTipText(ResCvt.getString(updateAction?"OPTION_NETWORK_UPDATE_WEBSITE_TOOLTIP":"OPTION_NETWORK_SEARCH_WEBSITE_TOOLTIP"));
        int gridy = 0;
        add(modeLbl, new GBC(0, gridy).setAnchor(GridBagConstraints.WEST).setInsets(10).setFill(GridBagConstraints.NONE).setWeight(0, 0));
        add(_modeCtrl, new GBC(1, gridy).setAnchor(GridBagConstraints.WEST).setInsets(10).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        // The search button and the loading panel share column 2; showSearchButton and
        // hideSearchButton keep just one of them visible.
        add(createSearchProxyButton(), new GBC(2, gridy).setAnchor(GridBagConstraints.WEST).setInsets(10).setFill(GridBagConstraints.NONE).setWeight(0, 0));
        add(createLoadingPanel(), new GBC(2, gridy).setAnchor(GridBagConstraints.WEST).setInsets(10).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        JCheckBox displayLogArea = new JCheckBox(ResProxy.getString("DISPLAY_LOG"));
        displayLogArea.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The log panel starts hidden, so each click of this checkbox toggles it and
                // repacks the dialog to fit.
                _logProxyPanel.setVisible(!_logProxyPanel.isVisible());
                packParentBox();
            }
        });
        add(displayLogArea, new GBC(3, gridy++).setAnchor(GridBagConstraints.WEST).setInsets(10).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        // The only row with vertical weight, so the log panel takes any extra height when shown.
        add(displayLoggerPanel(), new GBC(0, gridy++, 4, 1).setAnchor(GridBagConstraints.WEST).setInsets(10).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
        add(_useProxyPanel, new GBC(0, gridy++, 4, 1).setAnchor(GridBagConstraints.WEST).setInsets(10).setFill(GridBagConstraints.BOTH).setWeight(100, 0));
        add(siteLbl, new GBC(0, gridy).setAnchor(GridBagConstraints.WEST).setInsets(10).setFill(GridBagConstraints.NONE).setWeight(0, 0));
        add(_searchSiteCtrl, new GBC(1, gridy++, 3, 1).setAnchor(GridBagConstraints.WEST).setInsets(10).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        add(createConfigPanel(), new GBC(0, gridy++, 3, 1).setAnchor(GridBagConstraints.WEST).setInsets(10).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
    }

    /**
     * A detected configuration switches to MANUAL and fills the proxy fields; a null result falls
     * back to JAVA mode with the proxy unticked.
     */
    private void configureProxyPanel(ProxyCfg cfg) {
        if (cfg != null) {
            _modeCtrl.setSelectedItem(ProxyMode.MANUAL);
            _useProxyCtrl.setSelected(cfg.isUseProxy());
            _addressCtrl.setText(cfg.getProxyAddress());
            _portCtrl.setText(String.valueOf(cfg.getProxyPort()));

            // Login and password are copied only as a pair; if either is null both fields are
            // cleared.
            if (cfg.getLogin() != null && cfg.getPassword() != null) {
                _loginCtrl.setText(cfg.getLogin());
                _passwordCtrl.setText(cfg.getPassword());
            } else {
                _loginCtrl.setText("");
                _passwordCtrl.setText("");
            }
        } else {
            _modeCtrl.setSelectedItem(ProxyMode.JAVA);
            _useProxyCtrl.setSelected(false);
        }
        updateProxyPanel();
    }

    private void showSearchButton() {
        _searchProxiesButton.setVisible(true);
        _loadingProxyPanel.setVisible(false);
        _modeCtrl.setEnabled(true);
        _searchSiteCtrl.setEnabled(true);
    }

    /**
     * Disabling the mode and site fields keeps the user from changing them while the background
     * search is running.
     */
    private void hideSearchButton() {
        _searchProxiesButton.setVisible(false);
        _loadingProxyPanel.setVisible(true);
        _modeCtrl.setEnabled(false);
        _searchSiteCtrl.setEnabled(false);
    }

    private CvtJPanel displayLoggerPanel() {
        _logArea = new JTextArea(5, 10);
        _logArea.setEditable(false);
        initLogger();

        _logProxyPanel = new CvtJPanel();
        _logProxyPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(ResProxy.getString("LOG_PANEL_TITLE")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        _logProxyPanel.add(new JScrollPane(_logArea), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(1000, 1000));
        _logProxyPanel.setVisible(false);
        return _logProxyPanel;
    }

    /**
     * Each message is appended as level, tab, text and newline, e.g. Level.INFO with "found"
     * becomes "INFO\tfound\n".
     */
    private void initLogger() {
        Loggeur.setAdditionalLogger(ProxyAutoDetec.class, new ILogger() {
            @Override
            public void log(Level level, String msg) {
                // Detection logs from its own thread: the text is appended on the event thread.
                SwingUtilities.invokeLater(() -> _logArea.append(level + "\t" + msg + "\n"));
            }
        });
    }

    private CvtJPanel createLoadingPanel() {
        _loadingProxyPanel = new CvtJPanel();

        JLabel searchingLbl=new JLabel(ResCvt.getString("OPTION_NETWORK_SEARCHING_PROXY"));
        searchingLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_SEARCHING_PROXY_TOOLTIP"));
        searchingLbl.setIcon(ResIcon.getIcon("LOADING_GIF"));
        _loadingProxyPanel.add(searchingLbl, new GBC(0, 0));

        _loadingProxyPanel.setVisible(false);
        return _loadingProxyPanel;
    }

    private JButton createSearchProxyButton() {
        _searchProxiesButton = new JButton();
        _searchProxiesButton.setToolTipText(ResProxy.getString("SEARCH"));
        _searchProxiesButton.setIcon(ResIcon.getIcon("MAGNIFYING_GLASS"));
        ToolBarButtonUtils.configureSize(_searchProxiesButton);
        _searchProxiesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // An empty site shows an error dialog and starts no search.
                if (!_searchSiteCtrl.getText().isEmpty()) {
                    hideSearchButton();

                    Thread t1 = new Thread() {
                        @Override
                        public void run() {
                            // The blocking detection call runs off the event thread so the dialog
                            // stays responsive while the loading panel is shown.
                            ProxyCfg cfg = ProxyAutoDetec.searchProxies(getParentWindow(), _searchSiteCtrl.getText());
                            // The widgets are changed on the event thread.
                            SwingUtilities.invokeLater(() -> {
                                configureProxyPanel(cfg);
                                showSearchButton();
                            });
                        }
                    };
                    t1.start();
                } else {
                    JOptionPane.showMessageDialog(GRIFNetworkConfigPanel.this,
                            ResProxy.getString("URL_ERROR_MESSAGE"),
                            ResProxy.getString("URL_ERROR_TITLE"),
                            JOptionPane.ERROR_MESSAGE);
                }

            }
        });
        return _searchProxiesButton;
    }

    /**
     * Address, port, login and password form a two-column label/field grid, which configureEX
     * places on a ToggleBorderLayout panel together with the use-proxy checkbox.
     */
    private JPanel createProxyPanel() {

        _useProxyCtrl = new JCheckBox(ResCvt.getString("OPTION_NETWORK_USE_PROXY"));
        _useProxyCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_USE_PROXY_TOOLTIP"));

        JLabel addressLbl=new JLabel(ResCvt.getString("OPTION_NETWORK_PROXY_ADDRESS"));
        addressLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_ADDRESS_TOOLTIP"));
        _addressCtrl = new CvtJTextField();
        _addressCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_ADDRESS_TOOLTIP"));

        JLabel portLbl=new JLabel(ResCvt.getString("OPTION_NETWORK_PROXY_PORT"));
        portLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_PORT_TOOLTIP"));
        _portCtrl = new CvtJTextField();
        _portCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_PORT_TOOLTIP"));

        JLabel loginLbl=new JLabel(ResCvt.getString("OPTION_NETWORK_PROXY_LOGIN"));
        loginLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_LOGIN_TOOLTIP"));
        _loginCtrl = new CvtJTextField();
        _loginCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_LOGIN_TOOLTIP"));

        JLabel passwordLbl=new JLabel(ResCvt.getString("OPTION_NETWORK_PROXY_PASSWORD"));
        passwordLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_PASSWORD_TOOLTIP"));
        _passwordCtrl = new JPasswordField();
        _passwordCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_PASSWORD_TOOLTIP"));

        JPanel insidePane = new CvtJPanel();
        int gridy = 0;
        insidePane.add(addressLbl, new GBC(0, gridy).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 5).setFill(GridBagConstraints.NONE).setWeight(0, 0));
        insidePane.add(_addressCtrl, new GBC(1, gridy++).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        insidePane.add(portLbl, new GBC(0, gridy).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 5).setFill(GridBagConstraints.NONE).setWeight(0, 0));
        insidePane.add(_portCtrl, new GBC(1, gridy++).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        insidePane.add(loginLbl, new GBC(0, gridy).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 5).setFill(GridBagConstraints.NONE).setWeight(0, 0));
        insidePane.add(_loginCtrl, new GBC(1, gridy++).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        insidePane.add(passwordLbl, new GBC(0, gridy).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 5).setFill(GridBagConstraints.NONE).setWeight(0, 0));
        insidePane.add(_passwordCtrl, new GBC(1, gridy++).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));

        CvtJPanel useProxyPanel = new CvtJPanel(new ToggleBorderLayout());
        ToggleBorderLayout.configureEX(useProxyPanel, _useProxyCtrl, insidePane, 0, true);

        return useProxyPanel;
    }
}
