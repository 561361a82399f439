/*
 * Edits a generic JDBC connection where the user types the name, driver class, URL, credentials,
 * request and options directly, on top of the shared field grid and attribute table. doCreate
 * stacks the connection grid, the shared fields and the test button. copyToCtrl fills the text
 * fields from properties after the base fields. copyFromCtrl writes them back, dropping empty
 * credentials, rejecting options text that parses to nothing, and in create mode copying the name
 * into "identifier". Here the id type is always chosen by the user, and the attribute-table hook
 * does nothing.
 */
package Plugins.DBCst.Box;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Plugins.DBCst.DBPluginOptionsCreator;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Util.BDDRecordVerifier;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ConnOtherPanel extends ConnDBPanelAbstract {

    /**
     * Each text field maps to one key in properties: name, driver, url, options, login, pass and
     * cst.request.
     */
    private JTextField _nameJTF;
    private JTextField _driverJTF;
    private JTextField _urlJTF;
    private JTextField _optionsJTF;
    private JTextField _loginJTF;
    /**
     * A password field, so its content is read as a char array that copyFromCtrl clears after use.
     */
    private JPasswordField _passJTF;
    private JTextField _requestJTF;

    /**
     * Constructor.<br>
     * 
     * @param recordVerifier
     *            Object used to check if the data retrieved from database is correct
     * @param createMode
     *            "true" if in creation mode
     * @param doc
     *            Object containing the current workflow
     */
    public ConnOtherPanel(final BDDRecordVerifier recordVerifier, final boolean createMode, final Document doc) {
        super(recordVerifier, createMode, doc);
    }

    @Override
    public void doCreate() {
        // The base call creates _testBtn, which is placed in row 2.
        super.doCreate();
        JPanel dbPanel = createDBPanel();
        JPanel fieldPanel = createFieldsPanel();
        // Positions
        this.add(dbPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100.0, 100.0).setInsets(5));
        // The connection grid takes the extra space, while the shared fields panel only stretches
        // horizontally.
        this.add(fieldPanel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(5));
        this.add(_testBtn, new GBC(0, 2).setFill(GBC.NONE).setWeight(100.0, 0.0).setInsets(5));
    }

    /**
     * Creates the connection panel (name, driver, url, login, password, request and options).<br>
     * 
     * @return JPanel the created panel
     */
    private JPanel createDBPanel() {
        _nameJTF = new CvtJTextField();
        _nameJTF.setToolTipText(ResDBPlugin.getString("DB_EDIT_NAME_TOOLTIP"));
        _driverJTF = new CvtJTextField();
        _driverJTF.setToolTipText(ResDBPlugin.getString("DB_EDIT_DRIVER_TOOLTIP"));
        _urlJTF = new CvtJTextField();
        _urlJTF.setToolTipText(ResDBPlugin.getString("DB_EDIT_URL_TOOLTIP"));
        _optionsJTF = new CvtJTextField();
        _optionsJTF.setToolTipText(ResDBPlugin.getString("DB_EDIT_OPTIONS_TOOLTIP"));
        _loginJTF = new CvtJTextField();
        _passJTF = new JPasswordField();
        _requestJTF = new CvtJTextField();
        _requestJTF.setToolTipText(ResDBPlugin.getString("DB_EDIT_REQUEST_TOOLTIP"));

        // Rows follow y, so the options row ends up last even though its field is created earlier.
        int y = 0;
        JPanel dbPanel = new CvtJPanel();
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_NAME")), new GBC(0, y).setFill(GBC.NONE).setWeight(0.0,
                0.0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_nameJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setAnchor(GBC.WEST)
                .setInsets(2));
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_DRIVER")), new GBC(0, y).setFill(GBC.NONE).setWeight(0.0,
                0.0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_driverJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setAnchor(GBC.WEST)
                .setInsets(2));
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_URL")), new GBC(0, y).setFill(GBC.NONE).setWeight(0.0,
                0.0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_urlJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setAnchor(GBC.WEST)
                .setInsets(2));
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_LOGIN")), new GBC(0, y).setFill(GBC.NONE).setWeight(0.0,
                0.0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_loginJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setAnchor(GBC.WEST)
                .setInsets(2));
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_PASS")), new GBC(0, y).setFill(GBC.NONE).setWeight(0.0,
                0.0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_passJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setAnchor(GBC.WEST)
                .setInsets(2));
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_REQUEST")), new GBC(0, y).setFill(GBC.NONE).setWeight(
                0.0, 0.0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_requestJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setAnchor(GBC.WEST)
                .setInsets(2));
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_OPTIONS")), new GBC(0, y).setFill(GBC.NONE).setWeight(
                0.0, 0.0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_optionsJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setAnchor(GBC.WEST)
                .setInsets(2));

        return dbPanel;
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        // A missing key gives null, and JTextComponent.setText(null) leaves the field empty.
        _nameJTF.setText(properties.getProperty("name"));
        _driverJTF.setText(properties.getProperty("driver"));
        _urlJTF.setText(properties.getProperty("url"));
        _requestJTF.setText(properties.getProperty("cst.request"));
        _loginJTF.setText(properties.getProperty("login"));
        _passJTF.setText(properties.getProperty("pass"));
        _optionsJTF.setText(properties.getProperty("options"));
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        properties.setProperty("name", _nameJTF.getText());
        properties.setProperty("driver", _driverJTF.getText());
        properties.setProperty("url", _urlJTF.getText());
        properties.setProperty("cst.request", _requestJTF.getText());
        String login = _loginJTF.getText();
        char[] pwd = _passJTF.getPassword();
        // The String copy is taken before the loop, so the zeroing clears only the array returned
        // by getPassword.
        String pass = new String(pwd);
        // Clear the password characters once copied
        for (int i = 0; i < pwd.length; i++) {
            pwd[i] = 0;
        }

        // An empty login or password removes its key instead of storing an empty string.
        if (login != null && !login.isEmpty()) {
            properties.setProperty("login", login);
        } else {
            properties.remove("login");
        }
        if (pass.isEmpty()) {
            properties.remove("pass");
        } else {
            properties.setProperty("pass", pass);
        }

        // Non-empty options text that parses to no properties is rejected with focus on the
        // options field; by then name, driver, url, request and credentials are already written.
        if (!_optionsJTF.getText().isEmpty()) {
            Properties props = DBPluginOptionsCreator.getBDDProps(_optionsJTF.getText());
            if (props.isEmpty()) {
                throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _optionsJTF);
            }
        }
        // Empty options text is stored as an empty string rather than removed.
        properties.setProperty("options", _optionsJTF.getText());

        // In create mode the identifier is the name as typed, unlike the CSV panel, which passes
        // it through getUserDbPrefixName.
        if (_createMode) {
            properties.setProperty("identifier", properties.getProperty("name"));
        }
    }

    @Override
    protected void updateonAttTab() {
        // Nothing must be done in this subclass
    }

    @Override
    protected boolean withIdType() {
        // Returning true shows the id-type combo and stores its selection, so the base class never
        // calls getDefaultIdType here.
        return true;
    }

    @Override
    protected String getDefaultIdType() {
        // Reached only if withIdType changes; the assert fails only when assertions are enabled,
        // otherwise "VARCHAR(32)" is returned.
        assert (false); // should never be used
        return "VARCHAR(32)";
    }

    @Override
    public String getJavaHelpID() {
        return "datamanager.Data.Other";
    }
}
