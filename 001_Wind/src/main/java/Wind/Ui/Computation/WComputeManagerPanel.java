/*
 * Lists the computations of the application's current document and shows a placeholder message
 * when no row remains. doCreate reuses the parent's table, strips its header and grid, and filters
 * rows to actions whose info belongs to the current document. It places the table and the
 * placeholder in the same grid cell. statusChanged shows the result of a finished or failed action
 * that has a suitable displayer. On the event queue it then clears finished actions once none is
 * running, and swaps table and placeholder visibility.
 */
package Wind.Ui.Computation;

import Computation.ComputeDriver;
import Computation.Ihm.ComputeManagerPanel;
import Computation.Ihm.ComputeManagerTableModel;
import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Action.Action;
import Util.CvtEventQueue;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Computation.WResultDisplayer;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RowFilter;

public class WComputeManagerPanel extends ComputeManagerPanel {
  public WComputeManagerPanel(Appl appl) {
    super(appl);
  }
  private JPanel noComputePanel;

  @Override
  public void doCreate() {
    super.doCreate();
    // Drops the layout the parent built; only the table and the placeholder are added back below.
    removeAll();
    getTable().setDevRowFilter(new RowFilter<ComputeManagerTableModel, Integer>() {
      @Override
      public boolean include(Entry<? extends ComputeManagerTableModel, ? extends Integer> entry) {
        Action action = entry.getModel().getAction(entry.getIdentifier().intValue());
        ComputeDriver.ActionInfo info = _computeManager.getInfo(action);
        // Rows are hidden when their action has no info or belongs to another document.
        return info != null && info._doc == _appl.getDocument();
      }
    });
    CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter(getModel());
    // The column filter acts on column index 4 only.
    colFilter.setSelectedColums(new int[]{4});
    getTable().setColumnFilter(colFilter);
    getTable().setShowGrid(false);
    getTable().setBorder(null);
    // A zero preferred size together with setVisible(false) removes the column headings entirely.
    getTable().getTableHeader().setPreferredSize(new Dimension(0, 0));
    getTable().getTableHeader().setVisible(false);
    add(getTable(), new GBC(0, 0).setFill(1).setWeight(100.0, 100.0).setAnchor(11).setInsets(0));
    // The table starts hidden and the placeholder shown; statusChanged swaps them as rows appear
    // or disappear.
    getTable().setVisible(false);
    noComputePanel = new CvtJPanel();
    noComputePanel.add(new JLabel("<html><i>" + ResCvt.getString("COMPUTE_MANAGER_NO_COMPUTE") + "</i></html>"), new GBC(0, 0).setWeight(100.0, 100.0).setAnchor(11).setInsets(0));
    noComputePanel.setVisible(true);
    add(noComputePanel, new GBC(0, 0).setWeight(100.0, 100.0).setAnchor(11).setInsets(0));
  }

  @Override
  public void refreshUI() {
    super.refreshUI();
    // The label is rebuilt so the placeholder message uses the current language.
    noComputePanel.removeAll();
    noComputePanel.add(new JLabel("<html><i>" + ResCvt.getString("COMPUTE_MANAGER_NO_COMPUTE") + "</i></html>"), new GBC(0, 0).setWeight(100.0, 100.0).setAnchor(11).setInsets(0));
  }

  @Override
  public void statusChanged(Action action, ComputeDriver.ActionInfo infos) {
    super.statusChanged(action, infos);
    // Results are displayed only for terminal states, only for actions that supply a displayer,
    // and only when that displayer is a WResultDisplayer. The display runs later on the event
    // queue, and its exceptions are logged rather than thrown.
    if ((infos.status == ComputeDriver.ActionStatus.FINISHED || infos.status == ComputeDriver.ActionStatus.FAILED) && action instanceof ResultDisplayableAction) {
      ResultDisplayer displayer = ((ResultDisplayableAction) action).getResultDisplayer();
      if (displayer != null && displayer.isDisplayable(action, infos.status) && displayer instanceof WResultDisplayer) {
        CvtEventQueue.invokeLater(() -> {
          try {
            ((WResultDisplayer) displayer).changeDisplayCA();
          } catch (Exception e) {
            Loggeur.log(e);
          }
        });
      }

    }
    // Removed actions skip the cleanup and the visibility update.
    if (infos.status == ComputeDriver.ActionStatus.REMOVED) {
      return;
    }
    CvtEventQueue.invokeLater(() -> {
      Document doc = _appl.getDocument();
      int running = _computeManager.getNbRunningActions(doc);
      // Finished actions are cleared only when no action of this document is still running.
      if (running == 0) {
        _computeManager.removeFinished(doc);
      }
      // Visibility is changed, with revalidate and repaint, only when the row count crosses
      // between zero and non-zero.
      if (getTable().getRowCount() > 0) {
        if (noComputePanel.isVisible()) {
          noComputePanel.setVisible(false);
          getTable().setVisible(true);
          revalidate();
          repaint();
        }
      } else {
        if (!noComputePanel.isVisible()) {
          noComputePanel.setVisible(true);
          getTable().setVisible(false);
          revalidate();
          repaint();
        }
      }
    });
  }
}
