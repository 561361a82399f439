package Petri12.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Import.Xls.QXLSImporterHelperTabs;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.List;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;

import lombok.Getter;
import lombok.Setter;

/**
 * Boite d'edition d'un tableau.
 *
 */
public class QBoxEditOneTab extends BoxEditLogNameIDDesc implements QXLSImporterHelperTabs.XLSImporterBox
{
  @Setter
  protected boolean columnsEditable = true;
  @Setter
  protected boolean headerPanelVisible = true;
  @Setter
  @Getter
  protected GrifAbstractAction xlsImportAction;

  protected QPanelTabEditor _panelEditTab;

  protected List<FormatLogicals> _args;
  protected List<FormatLogicals> _cols;
  protected CvtLong _colCount;

  @Setter
  private boolean withColIdx = true;

  @Setter
  private Function<Integer, ValueChecker> checkerProvider;

  @Setter
  private Function<Integer, String> headerNameProvider;

  @Setter
  private Function<Integer, String> headerTooltipProvider;

  /**
   * permet de recuperer les commandes executees.
   *
   * @return les commandes deja envoyees au moteur
   */
  public CmdArray getCmdAlreadyDone()
  {
    return _cmds;
  }

  private CmdArray _cmds;

  /**
   * Cree une boite d'edition de tableau
   *
   * @param parent le composant parent
   */
  public QBoxEditOneTab(Window parent)
  {
    super(parent);
    setPreferredSize(new Dimension(350, 450));
  }

  /**
   * Les arguments (tableau lineaire).
   *
   * @return les arguments
   */
  public List<FormatLogicals> getArgs()
  {
    return _args;
  }

  @Override
  public void setArgs(List<FormatLogicals> args)
  {
    // Null args are rejected only when assertions are enabled.
    assert args != null;
    _args = args;
  }

  /**
   * les titres de chaque colonne. Peut etre null.
   *
   * @return null ou les colonnes.
   */
  public List<FormatLogicals> getCols()
  {
    return _cols;
  }

  @Override
  public void setCols(List<FormatLogicals> cols)
  {
    _cols = cols;
  }

  public CvtLong getColCount()
  {
    return _colCount;
  }

  @Override
  public void setColCount(CvtLong colCount)
  {
    _colCount = colCount;
  }

  /**
   * Donne une cellule du tableau.
   *
   * @param col indice de colonne
   * @param row indice de ligne
   * @return la cellule
   */
  protected FormatLogicals getArgsAt(int col, int row)
  {
    // Cells are stored row by row in one flat list, so the index is row * colCount + col; with 3
    // columns, row 2 col 1 reads index 7. The column count must be set and non-zero.
    return getArgs().get((row * getColCount().Int()) + col);
  }

  /**
   * le nombre de ligne du tableau.
   *
   * @return le nombre de ligne
   */
  protected int getRowCount()
  {
    // Integer division drops a trailing partial row: 7 args over 3 columns give 2 rows. A column
    // count of zero throws ArithmeticException.
    return getArgs().size() / getColCount().Int();
  }

  @Override
  protected JComponent createPanel()
  {
    CvtJPanel panel = new CvtJPanel();
    int y = 0;

    // When the header is hidden, copyToCtrl and copyFromCtrl also skip the name/ID/description
    // transfer.
    if (headerPanelVisible)
    {
      JComponent nameIdPanel = createNameIDPanel(new GridLayout(2, 2));
      panel.add(nameIdPanel, new GBC(0, y++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).
              setWeight(100.0, 0.0));
      JComponent descPanel = createDescPanel();
      if (descPanel != null)
      {
        panel.add(descPanel, new GBC(0, y++).setInsets(0, 5, 5, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).
                setWeight(100.0, 15.0));
      }
    }
    // The table takes the next free grid row, whether or not the header was added.
    panel.add(createTabPanel(), new GBC(0, y).setFill(GBC.BOTH));
    return panel;
  }

  protected JPanel createTabPanel()
  {
    _panelEditTab = new QPanelTabEditor()
    {
      @Override
      public void actionOnEdit(TableModelEvent e)
      {
        QBoxEditOneTab.this.actionOnTabEdit(e);
      }

      @Override
      protected String modifyValueOnPast(String value)
      {
        return QBoxEditOneTab.this.modifyValueOnPast(value);
      }
    };
    // The flags and providers are copied into the panel only here, so setting them after
    // createPanel has no effect on the table shown.
    _panelEditTab.setWithColumnEdition(columnsEditable);
    _panelEditTab.setXlsImportAction(xlsImportAction);
    _panelEditTab.setWithColIdx(withColIdx);
    _panelEditTab.setCheckerProvider(checkerProvider);
    _panelEditTab.setHeaderNameProvider(headerNameProvider);
    _panelEditTab.setHeaderTooltipProvider(headerTooltipProvider);
    _panelEditTab.doCreate();
    return _panelEditTab;
  }

  protected String modifyValueOnPast(String value)
  {
    return value;
  }

  /**
   * Action de tableau.
   *
   * @param e un evt
   */
  public void actionOnTabEdit(TableModelEvent e)
  {
  }

  @Override
  protected void copyToCtrl()
  {
    if (headerPanelVisible)
    {
      super.copyToCtrl();
    }
    // The table is always refreshed, even when the name/ID header is hidden; null means no
    // execution report is wanted.
    updateArgs(null);
  }

  /**
   * Recuperation d'informations de l'ihm &rarr; modele.
   *
   * @throws DialogException
   */
  @Override
  protected void copyFromCtrl() throws DialogException
  {
    if (headerPanelVisible)
    {
      super.copyFromCtrl();
    }
    // The panel must pull its own controls first, otherwise the getters below would return stale
    // data.
    _panelEditTab.copyFromCtrl();
    _args = _panelEditTab.getArgs();
    _cols = _panelEditTab.getCols();
    _colCount = _panelEditTab.getColCount();
    _cmds = _panelEditTab.getCmdAlreadyDone();
  }

  /**
   * Mise a jour du tableau dans la vue.
   *
   * @param msgs le compte rendu d'execution (peut etre null pour ne pas
   *             en renvoyer)
   */
  @Override
  public void updateArgs(GRIFMessages msgs)
  {
    // The document goes in before the data, and copyToCtrl runs last so the panel displays all the
    // values just set. The tab panel must already exist.
    _panelEditTab.setDocument(mng.getDoc());
    _panelEditTab.setArgs(_args);
    _panelEditTab.setCols(_cols);
    _panelEditTab.setColCount(_colCount);
    _panelEditTab.copyToCtrl();
    revalidate();
  }
}
