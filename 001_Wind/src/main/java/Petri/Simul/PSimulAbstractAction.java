/*
 * Base for Swing actions that drive the simulator. On a click it checks that a document is open
 * and that no simulator thread runs, then hands the document to the subclass. Change events and
 * simulator events both re-run the subclass's enable so the action's state follows the simulator.
 */
package Petri.Simul;

import Cvt.Appl;
import Cvt.Document;

import Petri.ApplSimul;

import Util.CvtEventQueue;
import Util.Logging.Loggeur;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Actions affectant le simulateur.
 */
public abstract class PSimulAbstractAction extends GrifAbstractActionWithOption implements ChangeListener,
    PSimulListener {
  private ApplSimul _appl;

  public PSimulAbstractAction(ApplSimul appl, String keyName, Icon icon, KeyStroke keyStroke) {
    super(keyName, icon, keyStroke);
    _appl = appl;
  }

  public PSimulAbstractAction(ApplSimul appl, String name, Icon icon) {
    super(name, icon);
    _appl = appl;
  }

  public PSimulAbstractAction(ApplSimul appl, String name) {
    super(name);
    _appl = appl;
  }

  // Methode de l'interface ActionListener ---------------------------------------------
  public void actionPerformed(ActionEvent e) {
    // The application is cast to Appl to reach its current document; with no document the action
    // only beeps.
    Document doc = ((Appl) _appl).getDocument();
    if (doc == null) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    // While the simulator has an active thread, clicks are dropped rather than queued, and only an
    // INFO log records the action name.
    if (_appl.getSimul().hasActiveThread()) {
      Loggeur.log(Loggeur.INFO, "PSimulAbstractAction : " + getValue(Action.NAME)
          + " - actionPerformed with active thread - action ignored");
      return;
    }
    actionPerformed(doc);
  }

  protected abstract void actionPerformed(Document doc);

  // Methode de l'interface ChangeListener ---------------------------------------------
  public void stateChanged(ChangeEvent e) {
    // Unlike the simulator callbacks, this runs enable at once on the calling thread, using the
    // simulator held by the application rather than an event source.
    enable(getSimul());
  }

  // Methode de l'interface PSimulListener -------------------------------------
  public final void simulChange(PSimulator src) {
    // These callbacks are final so that every simulator event takes the same deferred enable path.
    enableX(src);
  }

  public final void simulBackward(PSimulator src, boolean initial) {
    enableX(src);
  }

  public final void simulForward(PSimulator src) {
    enableX(src);
  }

  public final void simulStopped(PSimulator src) {
    enableX(src);
  }

  /**
   * Invoque enable sous glacon si besoin
   */
  protected final void enableX(PSimulator sim) {
    // The simulator passed in is captured by the lambda, so the later call uses that instance.
    CvtEventQueue.invokeLater(() -> enable(sim));
  }

  // Methode propres -----------------------------------------------------------
  protected abstract void enable(PSimulator sim);

  protected final ApplSimul getAppl() {
    return _appl;
  }

  protected final PSimulator getSimul() {
    // The simulator is looked up through CentralizedSimul on each call, so callers get whichever
    // one it holds at that moment.
    return getCentralizedSimul().getSimul();
  }

  protected final CentralizedSimul getCentralizedSimul() {
    return _appl.getSimul();
  }

  @Override
  public String getHelpId() {
    return "simulation_interactive.SimulInter";//$NON-NLS-1$
  }
}
