package Computation.Ihm;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Util.DigitsFormater;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The tabs showing the results of a case analysis: an information tab (computation and parameters),
 * one tab per showable engine file, and the tabs the subclasses add in {@link #createTabPanels()}.
 */
public class CAResultTabsPanel extends CvtJPanel {

  protected final CaseAnalysis _ca;
  protected final Document _doc;
  protected final CvtJTabbedPanelEX _allTabs = new CvtJTabbedPanelEX();

  private CvtJPanelWithTitleAndIcon _infoTab;
  private JLabel _infoLabel;
  private CvtJXTablePanelResult _paramsPanel;
  private CvtJPanelWithTitleAndIcon[] _fileTabs;
  private JTextArea[] _fileTexts;
  private boolean _created = false;

  public CAResultTabsPanel(Document doc, CaseAnalysis ca) {
    _doc = doc;
    _ca = ca;
  }

  /** Builds the tabs, once. */
  public void init() {
    if (_created) {
      return;
    }
    _created = true;
    createTabPanels();

    _infoTab = new CvtJPanelWithTitleAndIcon();
    _infoTab.setKeyTitle("GLOBAL_INFORMATION");
    _infoLabel = new JLabel();
    _infoTab.add(_infoLabel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(5));
    _paramsPanel = new CvtJXTablePanelResult(null);
    _infoTab.add(_paramsPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
    _allTabs.addAvailableTab(_infoTab);

    String[][] files = getShowableFiles();
    _fileTabs = new CvtJPanelWithTitleAndIcon[files.length];
    _fileTexts = new JTextArea[files.length];
    for (int i = 0; i < files.length; i++) {
      _fileTexts[i] = new JTextArea();
      _fileTexts[i].setEditable(false);
      _fileTabs[i] = new CvtJPanelWithTitleAndIcon();
      _fileTabs[i].setKeyTitle(files[i][1]);
      _fileTabs[i].add(new JScrollPane(_fileTexts[i]), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
      _allTabs.addAvailableTab(_fileTabs[i]);
    }
    add(_allTabs, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
  }

  protected CaseAnalysis getCA() {
    return _ca;
  }

  protected Document getDoc() {
    return _doc;
  }

  /**
   * The engine files shown as text, as pairs of file type (see {@link CaseAnalysis#getFile(String)})
   * and title key. A file that does not exist hides its tab.
   */
  protected String[][] getShowableFiles() {
    return new String[][] { { "StdErr", "DLG_CASEANALYSIS_ENGINE_ERRORS" } };
  }

  /** Hook: the subclasses add their own result tabs to {@link #_allTabs}. */
  protected void createTabPanels() {
  }

  /** Gives the number format of the case analysis to the result tables. */
  protected void applyDigitsFormater(DigitsFormater df) {
    _paramsPanel.setDigitsFormater(df);
  }

  /** HTML text heading the information tab. */
  protected String getHTMLInfo() {
    StringBuilder sb = new StringBuilder("<html>");
    sb.append(ResCvt.getString("GLOBAL_NAME")).append(" : ").append(_ca.getName());
    sb.append("<br>Engine : ").append(_ca.getEngineID());
    if (_ca.getEngineVersion() != null) {
      sb.append(" ").append(_ca.getEngineVersion());
    }
    if (_ca.getLastComputing() != null) {
      sb.append("<br>").append(DateFormat.getDateTimeInstance().format(_ca.getLastComputing()));
    }
    return sb.append("</html>").toString();
  }

  /** Fills the tabs from the case analysis. */
  public void copyToCtrl() {
    init();
    _infoLabel.setText(getHTMLInfo());
    CAParamsTableModel params = _ca.getCAParamsTableModel();
    params.setCaseAnalysis(_ca);
    params.buildModel();
    _paramsPanel.setModel(params);
    String[][] files = getShowableFiles();
    for (int i = 0; i < files.length; i++) {
      String text = readFile(_ca.getFile(files[i][0]));
      _fileTexts[i].setText(text);
      _fileTexts[i].setCaretPosition(0);
      if (text.isEmpty()) {
        _allTabs.hideTab(_fileTabs[i]);
      } else {
        _allTabs.showTab(_fileTabs[i]);
      }
    }
    applyDigitsFormater(_ca.getParams().getFormater());
    revalidate();
  }

  private static String readFile(File file) {
    if (file == null || !file.isFile()) {
      return "";
    }
    try {
      return Files.readString(file.toPath(), Charset.defaultCharset());
    } catch (IOException e) {
      Loggeur.log(e);
      return "";
    }
  }

  /** Releases the models of the tabs. */
  public void trash() {
    if (_paramsPanel != null) {
      _paramsPanel.setModel(null);
    }
  }
}
