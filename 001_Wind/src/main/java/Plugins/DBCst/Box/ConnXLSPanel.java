/*
 * Swing panel for the connection to an Excel workbook: a path field with a browse button, a combo
 * of the workbook's sheets that is rebuilt whenever the path text changes, and an optional test
 * button. doCreate must run first because it builds the controls the other methods read.
 * copyToCtrl splits the stored "url" into path and sheet. copyFromCtrl checks the file, requires a
 * sheet, and writes the combined "url" back through DatabaseConnectorXLS.
 */
package Plugins.DBCst.Box;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Plugins.DBCst.DBPluginOptionsCreator;
import Plugins.DBCst.DatabaseConnectorXLS;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Util.BDDRecordVerifier;

import Util.Exception.DialogException;
import Util.Export.Excel.BDDTablePOI;
import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Fournit un panel de saisie de la connexion a un classeur Excel (XLS)
 * 
 */
public class ConnXLSPanel extends ConnDBPanelAbstract {
  
  /**
   * Champs de saisie de l'URL du classeur
   */
  private JTextField _csvFileJTF;

  /**
   * Filled by refreshSheets with the sheet names of the workbook named in the path field.
   */
  private JComboBox<String> _sheetsCtrl;
  
  private boolean _testBtnVisible = true;

  /**
   * Read by doCreate and copyFromCtrl: when false the path row is not shown and the readability
   * check is skipped, yet the path text still feeds the url.
   */
  private boolean _filePanelVisible = true;
  
  /**
   * Constructeur (cf. {@link ConnDBPanelAbstract})
   */
  public ConnXLSPanel(BDDRecordVerifier recordVerifier, boolean createMode, Document doc) {
    super(recordVerifier, createMode, doc);
  }  

  /**
   * Only has an effect when called before doCreate, the single place the flag is read.
   */
  public void setTestBtnVisible(boolean visible) {
    _testBtnVisible = visible;
  }
  
  public void setFilePanelVisible(boolean visible) {
    _filePanelVisible = visible;
  }
  
  /**
   * {@inheritDoc}<br>
   * Ajout de l'URL du classeur et de la selection de la feuille
   */
  @Override
  public void doCreate() {
    super.doCreate();
    // Both small panels are built even when hidden, so the path field and combo always exist for
    // copyToCtrl and copyFromCtrl.
    JPanel csvFilePanel = createCsvFilePanel();
    JPanel csvSepPanel = createCsvSepPanel();
    JPanel fieldPanel = createFieldsPanel();

    // y advances only for added rows, so hidden parts leave no gap: with the path row hidden, the
    // sheet row is row 0, fields row 1 and test button row 2.
    int y = 0;
    if( _filePanelVisible )
      add(csvFilePanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
    add(csvSepPanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
    add(fieldPanel, new GBC(0, y++).setFill(GridBagConstraints.BOTH).setWeight(100, 1).setInsets(5));
    if( _testBtnVisible )
      add(_testBtn, new GBC(0, y++).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));
  }

  @Override
  protected void updateonAttTab() {
    // An unreadable or missing path passes a null file to updateRequest.
    File csvFile = new File(_csvFileJTF.getText());
    if( !csvFile.exists() || !csvFile.canRead() )
      DBPluginOptionsCreator.updateRequest(properties, null);
  }

  /**
   * Retourne un panel contenant le champ de saisie de l'URL du classeur, ainsi qu'un bouton
   * d'ouverture du classeur dans un explorateur de fichiers.
   * 
   * @return le panel cree
   */
  private JPanel createCsvFilePanel() {
    _csvFileJTF = new CvtJTextField(15);
    // Every text change, including setText from the browse button or copyToCtrl, re-reads the
    // workbook to rebuild the sheet list.
    _csvFileJTF.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void removeUpdate(DocumentEvent e) {
        refreshSheets();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        refreshSheets();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        refreshSheets();
      }
    });
    JButton openButton = new JButton("...");
    openButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        File newCSV = FileChooserUtility.chooserOpenFile(ConnXLSPanel.this, "xls;xlsx", _csvFileJTF.getText());
        // The chooser yields null on cancel, so the path only changes for an existing file.
        if( (newCSV != null) && newCSV.exists() ) {
          _csvFileJTF.setText(newCSV.getAbsolutePath());
        }
      }
    });
    JPanel csvPanel = new CvtJPanel();
    csvPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_CSV_URL")), new GBC(0, 0).setFill(
        GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
    csvPanel.add(_csvFileJTF, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0)
        .setAnchor(GridBagConstraints.WEST).setInsets(2));
    csvPanel.add(openButton, new GBC(2, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(
        GridBagConstraints.EAST).setInsets(2));
    return csvPanel;
  }

  /**
   * Retourne un panel contenant le combo permettant de selectionner la feuille du classeur, ainsi
   * qu'un libelle associe
   * 
   * @return le panel cree
   */
  private JPanel createCsvSepPanel() {
    _sheetsCtrl = new JComboBox(new DefaultComboBoxModel());
    _sheetsCtrl.setEditable(false);
    JPanel separator = new JPanel(new GridBagLayout());
    separator.add(new JLabel(ResDBPlugin.getString("DB_EDIT_XLS_SHEETS")), new GBC(0, 0).setAnchor(
        GridBagConstraints.WEST));
    separator.add(_sheetsCtrl, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setInsets(5));
    return separator;
  }

  private void refreshSheets() {
    // The cast holds because createCsvSepPanel gives the combo a DefaultComboBoxModel.
    DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) _sheetsCtrl.getModel();
    // The index is saved before clearing so the same position is reselected when the new workbook
    // has enough sheets: index 2 stays selected with three or more sheets, otherwise nothing is
    // selected.
    int lastSelectIdx = _sheetsCtrl.getSelectedIndex();
    model.removeAllElements();
    String absPath = _csvFileJTF.getText();
    File f = new File(absPath);
    if( f.exists() && f.isFile() ) {
      String[] sheets = null;
      try {
        sheets = BDDTablePOI.getSheets(f);
      } catch( Exception e ) {
        Loggeur.log(Level.WARNING, e.getMessage());
        return;
      }
      if( sheets == null ) {
        return;
      }
      for( String s : sheets ) {
        model.addElement(s);
      }
      if( lastSelectIdx >= 0 && lastSelectIdx < sheets.length ) {
        _sheetsCtrl.setSelectedIndex(lastSelectIdx);
      }
    }
  }

  /**
   * {@inheritDoc}<br>
   * Ajout de la recopie de l'(des) option(s) propre(s) a XLS
   */
  @Override
  public void copyToCtrl() {
    properties.remove("name");
    properties.remove("driver");
    properties.remove("login");
    properties.remove("pass");
    properties.remove("options");
    super.copyToCtrl();
    String url = properties.getProperty("url");

    // setText fires refreshSheets, which fills the combo before the sheet is selected; a
    // non-editable combo ignores a sheet that is not in its list.
    String[] split = DatabaseConnectorXLS.getPathAndSheet(url, false);
    if( split != null ) {
      _csvFileJTF.setText(split[0]);
      _sheetsCtrl.setSelectedItem(split[1]);
    }
  }

  /**
   * {@inheritDoc}<br>
   * Ajout de la recopie de l'(des) option(s) propre(s) a XLS
   * 
   * @throws DialogException
   *         si le classeur ne peut etre lu ou si aucune feuille n'est selectionnee
   */
  @Override
  public void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();
    if( _filePanelVisible ) {
      File csvFile = null;
      try {
        csvFile = new File(_csvFileJTF.getText());
        // This throw is caught just below and rethrown with the same message, so any failure,
        // including in updateRequest, reports on the path field.
        if( !csvFile.exists() || !csvFile.canRead() ) {
          throw new DialogException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), _csvFileJTF);
        }
        DBPluginOptionsCreator.updateRequest(properties, csvFile);
      } catch( Exception e ) {
        throw new DialogException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), _csvFileJTF);
      }
    }

    String path = _csvFileJTF.getText();
    String sheet = (String) _sheetsCtrl.getSelectedItem();
    // The selected sheet is null when the combo is empty; in create mode the sheet name also
    // becomes the identifier.
    if( sheet != null ) {
      if( _createMode ) {
        properties.setProperty("identifier", sheet);
      }
    } else {
      throw new DialogException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), _sheetsCtrl);
    }
    // The url is rebuilt from the path text and sheet even when the path row is hidden.
    properties.setProperty("url", DatabaseConnectorXLS.createURL(path, sheet));
  }

  @Override
  protected boolean withIdType() {
    // No identifier type choice is offered for workbooks.
    return false;
  }

  @Override
  protected String getDefaultIdType() {
    return "VARCHAR(32)";
  }

  @Override
  public String getJavaHelpID() {
    return "datamanager.Data.Xls";
  }

}
