package Computation.Ihm;

import Computation.CAExportType;
import Computation.Case.CaseAnalysis;
import Computation.Export.SheetExport.CmdExportSheetModels;
import Computation.Export.SheetExport.SheetModel;
import Computation.Export.SheetExport.SheetTableModel;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Util.BoxDialog.BoxDialogEX;
import Util.Export.Excel.XlsWriter;
import Util.Logging.Loggeur;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Box showing the synthesis of the results of a case analysis in tabs. The tables the subclass
 * registers make the simplified export (one sheet each).
 */
public abstract class BoxComputationSynth extends BoxDialogEX {

  protected final Document _doc;
  protected final CaseAnalysis _ca;
  protected CvtJTabbedPanelEX _tabbedPane;
  private final List<SheetModel> _sheets = new ArrayList<>();
  private boolean _tabsCreated = false;

  protected BoxComputationSynth(Window parent, Document doc, CaseAnalysis ca) {
    super(parent);
    _doc = doc;
    _ca = ca;
  }

  /**
   * Builds the tabs in {@link #_tabbedPane} and registers their tables
   * ({@link #registerTable(JTable, String)}).
   * @param forExport true when the tabs are built only to export their tables (no display)
   */
  protected abstract void createTabPanels(boolean forExport);

  /** The table is exported, as shown, in a sheet of this title. */
  protected void registerTable(JTable table, String title) {
    _sheets.add(new SheetTableModel(table, title));
  }

  private void createTabs(boolean forExport) {
    if (!_tabsCreated) {
      _tabsCreated = true;
      _tabbedPane = new CvtJTabbedPanelEX();
      createTabPanels(forExport);
    }
  }

  public CaseAnalysis getCA() {
    return _ca;
  }

  /** The sheets of the simplified export. */
  public List<SheetModel> getSheetModels() {
    createTabs(true);
    return _sheets;
  }

  /** Writes the registered tables to an xlsx file, one sheet each. */
  public void exportSimplifiedResults(File file) throws Exception {
    XlsWriter writer = new XlsWriter(file);
    writer.startWorkbook();
    CmdExportSheetModels cmd = new CmdExportSheetModels(_doc, getSheetModels(), writer);
    cmd.firstdo();
    if (cmd.noEffect()) {
      throw new Exception("Can not export " + file.getPath());
    }
    writer.write(false);
  }

  @Override
  protected void doCreate() {
    createTabs(false);
    setTitle(_ca.getName());
    _tabbedPane.setPreferredSize(new Dimension(800, 550));
    classicInit(_tabbedPane);
    JButton export = new JButton(ResCvt.getString("GLOBAL_EXPORT"));
    export.addActionListener(e -> exportToChosenFile());
    _buttons.add(export, 0);
    pack();
  }

  private void exportToChosenFile() {
    if (!Appl.isExportAllowed()) {
      return;
    }
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileNameExtensionFilter("Excel", CAExportType.XLSX.getExt()));
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    File file = chooser.getSelectedFile();
    if (!file.getName().contains(".")) {
      file = new File(file.getPath() + "." + CAExportType.XLSX.getExt());
    }
    try {
      exportSimplifiedResults(file);
    } catch (Exception e) {
      Loggeur.log(e);
      GRIFMessagesBox.showMessages(this, e);
    }
  }
}
