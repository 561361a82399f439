/*
 * Edits a connection to a CSV file read through a CSV JDBC driver, adding a file picker and a
 * separator choice to the shared field grid and attribute table of ConnDBPanelAbstract. The two
 * visibility setters must be called before doCreate, which reads them once to lay out the rows.
 * properties must be assigned before copyToCtrl, which fills the path and separator from it.
 * copyFromCtrl writes them back, forcing the driver class, dropping credentials and checking the
 * file. updateonAttTab runs on key release in the attribute table and clears the file from the
 * request when the typed path is not a readable file.
 */
package Plugins.DBCst.Box;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Plugins.DBCst.DBPluginOptionsCreator;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Util.BDDRecordVerifier;

import Util.Exception.DialogException;
import Util.File.FileChooserUtility;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ConnCSVPanel extends ConnDBPanelAbstract {

    /**
     * Holds the full path of the CSV file; it is created in doCreate even when the file panel is
     * hidden, so copyToCtrl and updateonAttTab can use it either way.
     */
    private JTextField _csvFileJTF;
    /**
     * The three separator choices share one ButtonGroup, so at most one is selected; copyToCtrl
     * selects one and copyFromCtrl turns it into the "options" string.
     */
    private JRadioButton _tabulation;
    private JRadioButton _comma;
    private JRadioButton _semicol;

    /**
     * Both flags default to true and are read when doCreate lays out the rows, so changing them
     * after doCreate does not add or remove any panel.
     */
    private boolean _testBtnVisible = true;
    /**
     * When false, copyFromCtrl also skips the file check and leaves the file-related properties as
     * they were.
     */
    private boolean _filePanelVisible = true;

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
    public ConnCSVPanel(final BDDRecordVerifier recordVerifier, final boolean createMode, final Document doc) {
        super(recordVerifier, createMode, doc);
    }

    /**
     * Sets the visibility of the test button
     * 
     * @param visible
     *            "true" if button visible
     * @see ConnDBPanelAbstract#doCreate
     * @see ConnDBPanelAbstract#_testBtn
     */
    public void setTestBtnVisible(boolean visible) {
        _testBtnVisible = visible;
    }

    /**
     * Sets the visibility of csv file panel
     * 
     * @param visible
     *            "true" if panel visible
     * @see ConnDBPanelAbstract#doCreate
     * @see #createCsvFilePanel
     */
    public void setFilePanelVisible(boolean visible) {
        _filePanelVisible = visible;
    }

    @Override
    public void doCreate() {
        // The base doCreate must run first because it builds _testBtn, which is placed in the last
        // row below.
        super.doCreate();
        // The file panel is built even when it will not be added, so _csvFileJTF is never null in
        // the other methods.
        JPanel csvFilePanel = createCsvFilePanel();
        JPanel csvSepPanel = createCsvSepPanel();
        JPanel fieldPanel = createFieldsPanel();

        // Positions
        int y = 0;
        // The row index advances only for rows actually added, so with the file panel hidden the
        // separator panel moves to row 0 and no empty row is left.
        if (_filePanelVisible) {
            this.add(csvFilePanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(5));
        }
        this.add(csvSepPanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(5));
        this.add(fieldPanel, new GBC(0, y++).setFill(GBC.BOTH).setWeight(100.0, 1.0).setInsets(5));
        if (_testBtnVisible) {
            this.add(_testBtn, new GBC(0, y++).setFill(GBC.NONE).setWeight(100.0, 0.0).setInsets(5));
        }
    }

    @Override
    protected void updateonAttTab() {
        // First check whether the CSV file exists
        File csvFile = new File(_csvFileJTF.getText());
        // Only the unreadable case acts; a readable path leaves the request as it is.
        if (!csvFile.exists() || !csvFile.canRead()) {
            // Without a readable file, the request is updated with no file
            DBPluginOptionsCreator.updateRequest(properties, null);
        }
    }

    /**
     * Creates CSV location information panel (label, path and browse button).<br>
     * 
     * @return JPanel the created panel
     */
    private JPanel createCsvFilePanel() {
        _csvFileJTF = new CvtJTextField(15);
        JButton openButton = new JButton("...");
        openButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The chooser filters on "csv" and starts from the current text; a null or
                // nonexistent result leaves the field unchanged.
                File newCSV = FileChooserUtility.chooserOpenFile(ConnCSVPanel.this, "csv", _csvFileJTF.getText());
                if (newCSV != null && newCSV.exists()) {
                    _csvFileJTF.setText(newCSV.getAbsolutePath());
                }
            }
        });
        JPanel csvPanel = new CvtJPanel();
        csvPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_CSV_URL")),
                new GBC(0, 0).setFill(GBC.NONE).setWeight(0.0, 0.0).setAnchor(GBC.WEST).setInsets(2));
        csvPanel.add(_csvFileJTF, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setAnchor(GBC.WEST)
                .setInsets(2));
        csvPanel.add(openButton, new GBC(2, 0).setFill(GBC.NONE).setWeight(0.0, 0.0).setAnchor(GBC.EAST)
                .setInsets(2));
        return csvPanel;
    }

    /**
     * Creates CSV separator selector panel.<br>
     * 
     * @return JPanel the created panel
     */
    private JPanel createCsvSepPanel() {
        _tabulation = new JRadioButton("'tab'");
        _comma = new JRadioButton("','");
        _semicol = new JRadioButton("';'");
        ButtonGroup grp = new ButtonGroup();
        grp.add(_tabulation);
        grp.add(_comma);
        grp.add(_semicol);
        JPanel separator = new JPanel(new GridBagLayout());
        separator.add(new JLabel(ResDBPlugin.getString("DB_EDIT_CSV_SEP")), new GBC(0, 0).setAnchor(GBC.WEST));
        separator.add(_comma, new GBC(1, 0).setAnchor(GBC.WEST).setInsets(5));
        separator.add(_semicol, new GBC(2, 0).setAnchor(GBC.WEST).setInsets(5));
        separator.add(_tabulation, new GBC(3, 0).setAnchor(GBC.WEST).setInsets(5));
        return separator;
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        // The path is rebuilt from the directory derived from the URL plus the "name" property,
        // e.g. directory /data and name x.csv give /data, File.separator, x.csv; if either part is
        // missing, the field keeps its previous text.
        File dir = DBPluginOptionsCreator.getCSVDirFromURL(properties);
        String file = properties.getProperty("name");
        if (dir != null && file != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(dir.getAbsoluteFile()).append(File.separator).append(file);
            _csvFileJTF.setText(sb.toString());
        }
        String props = properties.getProperty("options");
        // The separator defaults to ";" when the option is absent; any value other than ";" or
        // ",", a tab included, selects the tab button, so an unrecognised separator is shown and
        // later saved as a tab.
        String sep = DBPluginOptionsCreator.getBDDProps(props).getProperty("separator", ";");
        if (sep.equals(";")) {
            _semicol.setSelected(true);
        } else if (sep.equals(",")) {
            _comma.setSelected(true);
        } else {
            _tabulation.setSelected(true);
        }

    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // The base call first writes the cst.* keys and the attribute table into properties.
        super.copyFromCtrl();
        // The driver class is set regardless of what properties held, and any stored login and
        // password are dropped.
        properties.setProperty("driver", "org.relique.jdbc.csv.CsvDriver");
        properties.remove("login");
        properties.remove("pass");
        // Each branch overwrites "options" with a single separator option, so other options stored
        // earlier are replaced; if no button is selected, the previous options stay.
        if (_tabulation.isSelected()) {
            properties.setProperty("options", "-separator=\t");
        }
        if (_comma.isSelected()) {
            properties.setProperty("options", "-separator=,");
        }
        if (_semicol.isSelected()) {
            properties.setProperty("options", "-separator=;");
        }
        // With the file panel hidden there is no path to check, so the file-related properties are
        // not touched.
        if (_filePanelVisible) {
            try {
                File csvFile = new File(_csvFileJTF.getText());
                if (!csvFile.exists() || !csvFile.canRead()) {
                    throw new DialogException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), _csvFileJTF);
                }
                DBPluginOptionsCreator.changeCSVOrAttMapFile(properties, csvFile);
            } catch (Exception e) {
                throw new DialogException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), _csvFileJTF);
            }

        }
        // The identifier is computed from "name" as it stands after the file step above.
        if (_createMode) {
            properties.setProperty("identifier",
                    DBPluginOptionsCreator.getUserDbPrefixName(properties.getProperty("name")));
        }
    }

    @Override
    protected boolean withIdType() {
        return false;
    }

    @Override
    protected String getDefaultIdType() {
        return "VARCHAR(32)";
    }

    @Override
    public String getJavaHelpID() {
        return "datamanager.Data.csv";
    }
}
