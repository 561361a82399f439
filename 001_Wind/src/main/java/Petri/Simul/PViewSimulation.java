package Petri.Simul;

import Cvt.Action.GrifUIAction;
import Cvt.Ctrl.ToolBar.CvtJToolBar;

import Petri.PAppl;

import Util.Swing.CvtJPanelWithTitleAndIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Panneau de la simulation.
 */
public class PViewSimulation extends CvtJPanelWithTitleAndIcon {
  /** Lien vers l'appli associee a la vue. */
  PAppl _appl;
  /** Panel de visualisation de l'historisation du simulateur. */
  private PPanelHistory _historyPanel;
  /** Panel de visualisation des informations liees au temps. */
  private PPanelTimeView _timePanel;

  /**
   * Constructeur.
   */
  public PViewSimulation(PAppl appl) {
    super(new BorderLayout());
    _appl = appl;
    createPanel();
  }

  /**
   * Construction du panel.
   */
  private void createPanel() {
    // Both panels are kept in fields because refreshUI refreshes them later.
    _historyPanel = createDataPanel();
    _timePanel = createStatebar();
    add(createToolbar(), BorderLayout.NORTH);
    add(_historyPanel, BorderLayout.CENTER);
    add(_timePanel, BorderLayout.SOUTH);
  }

  /**
   * @return la barre d'outils propre au panel de visualisation du simulateur
   */
  private Component createToolbar() {
    // An action name unknown to the application is skipped, so the toolbar can show fewer buttons.
    List<Object> actions = new ArrayList<Object>();
    GrifUIAction action;
    // Les actions
    action = _appl.getAction("simulStartOpt");
    if (action != null) {
      actions.add(action);
    }
    action = _appl.getAction("simulGoInitialState");
    if (action != null) {
      actions.add(action);
    }
    action = _appl.getAction("simulStop");
    if (action != null) {
      actions.add(action);
    }
    // The separator is added even when every action around it is missing.
    actions.add("CvtJToolBar_Sep");
    action = _appl.getAction("simulOptions");
    if (action != null) {
      actions.add(action);
    }
    // Le controleur
    return new CvtJToolBar(actions.toArray());
  }

  /**
   * @return le panel historique du PViewSimulation
   */
  private PPanelHistory createDataPanel() {
    return new PPanelHistory(_appl.getSimul(), false);
  }

  /**
   * @return le panel contenant les informations sur le temps de simulation du PViewSimulation
   */
  private PPanelTimeView createStatebar() {
    return new PPanelTimeView(_appl.getSimul());
  }

  /**
   * Met a jour les controlleurs.
   */
  @Override
  public void refreshUI() {
    // Refreshes the same four action names the toolbar was built from; keep both lists in step
    // when adding one.
    _historyPanel.refreshUI();
    _timePanel.refreshUI();
    GrifUIAction action;
    action = _appl.getAction("simulStartOpt");
    if (action != null) {
      action.refreshUI();
    }
    action = _appl.getAction("simulGoInitialState");
    if (action != null) {
      action.refreshUI();
    }
    action = _appl.getAction("simulStop");
    if (action != null) {
      action.refreshUI();
    }
    action = _appl.getAction("simulOptions");
    if (action != null) {
      action.refreshUI();
    }
  }
}
