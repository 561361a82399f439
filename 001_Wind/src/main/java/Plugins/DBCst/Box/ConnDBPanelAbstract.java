/*
 * Serves as the shared base of the database connection panels. It holds the Properties being
 * edited, builds the id/name/value/description/dimension/unit field grid with an attribute mapping
 * table, and provides a test button that saves the controls and opens a connection. Subclasses
 * call super.doCreate to get _testBtn, call createFieldsPanel to build the shared controls, and
 * place both in their own layout. Their copyToCtrl and copyFromCtrl call the base versions first,
 * which move the cst.* keys between the fields and properties and then delegate to the table
 * panel. withIdType and getDefaultIdType decide whether the id type is chosen or fixed, and
 * updateonAttTab is the subclass hook fired on key release in the table.
 */
package Plugins.DBCst.Box;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.BDDRecords;
import Plugins.DBCst.Database;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Table.DBPanelTabMapAttribut;
import Plugins.DBCst.Util.BDDRecordVerifier;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import lombok.Getter;

public abstract class ConnDBPanelAbstract extends BoxDialogEXPanel {

    /**
     * Lombok generates getDoc for this field, which is set once in the constructor.
     */
    @Getter
    private final Document doc;

    // Attributes
    private JTextField _idFieldJTF;
    private JLabel _idTypeLbl;
    private JComboBox _idTypeFieldJCB;
    private JTextField _nameFieldJTF;
    private JTextField _valueFieldJTF;
    private JTextField _descFieldJTF;
    private JTextField _dimFieldJTF;
    private JLabel _unitLbl;
    private JTextField _unitFieldJTF;

    /**
     * Must be assigned before copyToCtrl, copyFromCtrl or the test button, which read and write it
     * directly; because the test calls copyFromCtrl, running a test also updates the stored
     * settings.
     */
    public Properties properties;
    /**
     * Created in createFieldsPanel with this panel passed in; copyToCtrl and copyFromCtrl delegate
     * to it after handling the text fields.
     */
    private DBPanelTabMapAttribut _cvtJXTablePanel;
    protected JButton _testBtn;

    /**
     * May be null, in which case the test skips the per-record checks.
     */
    private BDDRecordVerifier _recordVerifier;
    /**
     * Read by subclasses in copyFromCtrl to set the "identifier" property only when creating.
     */
    protected boolean _createMode;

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
    public ConnDBPanelAbstract(final BDDRecordVerifier recordVerifier, final boolean createMode, final Document doc) {
        super();
        _recordVerifier = recordVerifier;
        _createMode = createMode;
        this.doc = doc;
    }

    @Override
    public void doCreate() {
        _testBtn = new JButton(ResDBPlugin.getString("DB_EDIT_TEST"));
        _testBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                try {
                    // Writing the controls first makes the test use exactly what is on screen; a
                    // DialogException raised there lands in the catch below and focuses the named
                    // control.
                    copyFromCtrl();
                    Database bdd = new Database(properties);
                    GRIFMessages msgs = new GRIFMessages();
                    bdd.connectAndpopulateBDD(msgs);
                    // Connection errors end the test here after the messages are shown, without
                    // the generic error dialog.
                    if (msgs.containsErrors()) {
                        GRIFMessagesBox.showMessages(ConnDBPanelAbstract.this, msgs);
                        return;
                    }
                    BDDRecords records = bdd.getRecords();
                    // A null record set counts as a failure and is reported against the panel
                    // itself.
                    if (records == null) {
                        throw new DialogException(ResCvt.getString("GLOBAL_ERROR"), ConnDBPanelAbstract.this);
                    }
                    boolean isCorrect = true;
                    if (_recordVerifier != null) {
                        for (BDDRecord record : records) {
                            // The non-short-circuit &= runs the verifier on every record even
                            // after one fails, so each bad record adds its own messages; with
                            // records A and B both bad, msgs holds both reports and isCorrect ends
                            // false.
                            isCorrect &= _recordVerifier.isCorrect(record, msgs);
                        }
                    }

                    // Accumulated messages are shown on both success and failure, before the final
                    // verdict dialog.
                    GRIFMessagesBox.showMessages(ConnDBPanelAbstract.this, msgs);
                    if (!bdd.isReady() || !isCorrect) {
                        throw new DialogException(ResCvt.getString("GLOBAL_ERROR"), ConnDBPanelAbstract.this);
                    } else {
                        CvtOptionPane.showMessageDialog(ConnDBPanelAbstract.this,
                                ResDBPlugin.getString("DB_EDIT_TEST_OK"));
                    }
                } catch (DialogException exc) {
                    CvtOptionPane.showMessageDialog(ConnDBPanelAbstract.this, exc.getMessage(),
                            ResDBPlugin.getString("DB_EDIT_TEST_KO"), JOptionPane.ERROR_MESSAGE);
                    // getSrc is the component named when the exception was built, such as a text
                    // field in copyFromCtrl or this panel.
                    exc.getSrc().requestFocus();
                }
            }
        });

    }

    /**
     * Updates the attribute tab in relation with CSV file
     */
    protected abstract void updateonAttTab();

    /**
     * Creates list of data (ID, name, value, description) selection panel.<br>
     * 
     * @return JPanel
     */
    protected JPanel createFieldsPanel() {
        // All shared controls are created here, so a subclass must call this before copyToCtrl or
        // copyFromCtrl touches them.
        _idFieldJTF = new CvtJTextField(15);
        _idTypeFieldJCB = new JComboBox(new String[] { "INTEGER", "FLOAT", "VARCHAR(32)" });
        _nameFieldJTF = new CvtJTextField(15);
        _valueFieldJTF = new CvtJTextField(15);
        _descFieldJTF = new CvtJTextField(15);
        _dimFieldJTF = new CvtJTextField(15);
        _unitFieldJTF = new CvtJTextField(15);
        _cvtJXTablePanel = new DBPanelTabMapAttribut(this);
        _cvtJXTablePanel.doCreate();
        // Every key release in the table, whatever the key, calls the subclass hook; the CSV panel
        // uses it to drop the file from the request when the path is unreadable.
        _cvtJXTablePanel.getTable().addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                updateonAttTab();
            }

        });

        // Each label and field pair takes one row, and y advances after the field is placed.
        int y = 0;
        JPanel fieldsPanel = new JPanel(new GridBagLayout());
        fieldsPanel.add(new JLabel(ResDBPlugin.getString("OPTION_BDD_IDFIELD")),
                new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        fieldsPanel.add(_idFieldJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        fieldsPanel.add(_idTypeLbl = new JLabel(ResDBPlugin.getString("OPTION_BDD_IDTYPE")),
                new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        fieldsPanel.add(_idTypeFieldJCB, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        fieldsPanel.add(new JLabel(ResDBPlugin.getString("OPTION_BDD_NAMEFIELD")),
                new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        fieldsPanel.add(_nameFieldJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        fieldsPanel.add(new JLabel(ResDBPlugin.getString("OPTION_BDD_VALUEFIELD")),
                new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        fieldsPanel.add(_valueFieldJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        fieldsPanel.add(new JLabel(ResDBPlugin.getString("OPTION_BDD_DESCFIELD")),
                new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        fieldsPanel.add(_descFieldJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        fieldsPanel.add(new JLabel(ResDBPlugin.getString("OPTION_BDD_DIMFIELD")),
                new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        fieldsPanel.add(_dimFieldJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        fieldsPanel.add(_unitLbl = new JLabel(ResDBPlugin.getString("OPTION_BDD_UNITFIELD")),
                new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        fieldsPanel.add(_unitFieldJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        // This last label sits alone in column 0; the table it titles is added below in a scroll
        // pane, not in this grid.
        fieldsPanel.add(new JLabel(ResDBPlugin.getString(_cvtJXTablePanel.getKeyTitle())),
                new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));

        // The grid is pinned to the top and the table goes in CENTER, so the table takes any extra
        // height.
        JPanel advancedPanel = new JPanel(new BorderLayout(5, 5));
        advancedPanel.add(fieldsPanel, BorderLayout.NORTH);
        advancedPanel.add(new JScrollPane(_cvtJXTablePanel), BorderLayout.CENTER);
        return advancedPanel;
    }

    /**
     * @return true if #cstIdType option needs to appear. Must be overrided for each database format.
     */
    protected abstract boolean withIdType();

    /**
     * @return the default CST IdType for the database
     */
    protected abstract String getDefaultIdType();

    /**
     * @return "true" le champ Unit doit être visible
     */
    public boolean withUnit() {
        Appl appl = Appl.getAppl();
        // The unit field is shown only when an application exists and QuabeVan_2 reports its ID as
        // a boolean module; with no application it is hidden.
        return appl != null && QuabeVan_2.isBooleanModule(appl.getID());
    }

    @Override
    public void copyToCtrl() {
        // Fields
        _idFieldJTF.setText(properties.getProperty("cst.identifier"));
        // When the user does not choose the type, the combo is still set to the default so it
        // holds a consistent value while hidden.
        if (withIdType()) {
            _idTypeFieldJCB.setSelectedItem(properties.getProperty("cst.identifier.type"));
        } else {
            _idTypeFieldJCB.setSelectedItem(getDefaultIdType());
        }

        _nameFieldJTF.setText(properties.getProperty("cst.name"));
        _valueFieldJTF.setText(properties.getProperty("cst.value"));
        _descFieldJTF.setText(properties.getProperty("cst.desc"));
        _dimFieldJTF.setText(properties.getProperty("cst.dim"));
        _unitFieldJTF.setText(properties.getProperty("cst.unit"));
        // Visibility is recomputed on every load, so it follows the application state at that
        // moment.
        boolean withUnit = withUnit();
        _unitLbl.setVisible(withUnit);
        _unitFieldJTF.setVisible(withUnit);
        _idTypeLbl.setVisible(withIdType());
        _idTypeFieldJCB.setVisible(withIdType());

        // The table panel is loaded after the text fields.
        _cvtJXTablePanel.copyToCtrl();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Fields
        properties.setProperty("cst.identifier", _idFieldJTF.getText());
        // Both branches set the type, so the stored value never survives from an earlier edit.
        if (withIdType()) {
            properties.setProperty("cst.identifier.type", (String) _idTypeFieldJCB.getSelectedItem());
        } else {
            properties.setProperty("cst.identifier.type", getDefaultIdType());
        }

        properties.setProperty("cst.name", _nameFieldJTF.getText());
        properties.setProperty("cst.value", _valueFieldJTF.getText());
        properties.setProperty("cst.desc", _descFieldJTF.getText());
        properties.setProperty("cst.dim", _dimFieldJTF.getText());
        // The unit is written even when its field is hidden, so the value loaded from cst.unit is
        // kept.
        properties.setProperty("cst.unit", _unitFieldJTF.getText());

        // The table panel writes its part after all cst.* text keys are stored.
        _cvtJXTablePanel.copyFromCtrl();
    }

}
