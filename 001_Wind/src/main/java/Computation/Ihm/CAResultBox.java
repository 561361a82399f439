package Computation.Ihm;

import Computation.CAExportType;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportCAToTableFile;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Box showing the results of a case analysis.
 * Type 0 shows the results of a case of the bank (a close button only); other types show them at the
 * end of a computation (OK / Cancel), with the case where they are saved in the title.
 */
public class CAResultBox extends BoxDialogEX {

  protected final Document _doc;
  protected final CaseAnalysis _ca;
  protected CAResultTabsPanel _tabsPanel;
  private int _type = 0;
  private CaseAnalysis _saveLocation;
  private boolean _showOther = false;
  private boolean _trashOnClosing = true;
  private JButton _otherButton;
  /** The formats the results are exported to. */
  private static final CAExportType[] EXPORT_TYPES = { CAExportType.XLSX, CAExportType.CSV, CAExportType.XMLSS };

  public CAResultBox(Window parent, Document doc, CaseAnalysis ca) {
    super(parent);
    _doc = doc;
    _ca = ca;
  }

  /** The tabs of the results; subclasses give their own. */
  protected CAResultTabsPanel createTabsPanel() {
    return new CAResultTabsPanel(_doc, _ca);
  }

  public CaseAnalysis getCA() {
    return _ca;
  }

  public void setType(int type) {
    _type = type;
  }

  /** The case analysis of the bank where the results are saved. */
  public void setSaveLocation(CaseAnalysis caseAnalysis) {
    _saveLocation = caseAnalysis;
  }

  /** Shows the button exporting the results to a table file. */
  public void showOtherButton(boolean show) {
    _showOther = show;
    if (_otherButton != null) {
      _otherButton.setVisible(show);
    }
  }

  /** When true (default), the tabs are released when the box is closed. */
  public void setTrashOnClosing(boolean trashOnClosing) {
    _trashOnClosing = trashOnClosing;
  }

  @Override
  protected void doCreate() {
    _tabsPanel = createTabsPanel();
    _tabsPanel.init();
    _tabsPanel.setPreferredSize(new Dimension(800, 550));
    classicInit(_tabsPanel);
    _otherButton = new JButton(ResCvt.getString("GLOBAL_EXPORT"));
    _otherButton.addActionListener(e -> exportResults());
    _otherButton.setVisible(_showOther);
    _buttons.add(_otherButton, 0);
    pack();
  }

  @Override
  protected void copyToCtrl() {
    String title = _ca.getName();
    if (_type != 0 && _saveLocation != null && _saveLocation != _ca) {
      title += " -> " + _saveLocation.getPath();
    }
    setTitle(title);
    _buttonCANCEL.setVisible(_type != 0);
    _otherButton.setVisible(_showOther);
    _tabsPanel.copyToCtrl();
  }

  private void exportResults() {
    if (!Appl.isExportAllowed()) {
      return;
    }
    JFileChooser chooser = new JFileChooser();
    chooser.setAcceptAllFileFilterUsed(false);
    for (CAExportType type : EXPORT_TYPES) {
      chooser.addChoosableFileFilter(new FileNameExtensionFilter(type.name() + " (*." + type.getExt() + ")", type.getExt()));
    }
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    File file = chooser.getSelectedFile();
    CAExportType type = getExportType(file, EXPORT_TYPES[Arrays.asList(chooser.getChoosableFileFilters()).indexOf(chooser.getFileFilter())]);
    if (!file.getName().toLowerCase().endsWith("." + type.getExt())) {
      file = new File(file.getPath() + "." + type.getExt());
    }
    CmdExportCAToTableFile cmd = new CmdExportCAToTableFile(_doc);
    cmd.setCa(_ca);
    cmd.setFile(file);
    cmd.setTableFileFormat(type);
    cmd.setOpenFile(true);
    cmd.firstdo();
  }

  /** The format the extension of the file names, else the chosen one. */
  private static CAExportType getExportType(File file, CAExportType chosen) {
    for (CAExportType type : EXPORT_TYPES) {
      if (file.getName().toLowerCase().endsWith("." + type.getExt())) {
        return type;
      }
    }
    return chosen;
  }

  @Override
  protected void onClosing() {
    super.onClosing();
    if (_trashOnClosing) {
      trash();
    }
  }

  /** Releases the result tabs. */
  public void trash() {
    if (_tabsPanel != null) {
      _tabsPanel.trash();
    }
  }
}
