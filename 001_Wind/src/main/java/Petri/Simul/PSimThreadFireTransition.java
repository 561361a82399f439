package Petri.Simul;

import Petri.Doc.PLogTrans;

import com.draririo.moca.MocaException;

/**
 * Thread firing a transition, then the skippable ones <br>
 */
public class PSimThreadFireTransition extends PSimThreadWithSkippableTrans
{
  /** transition to fire */
  private PLogTrans _tr;
  
  /**
   * Constructor
   * 
   * @param sim simulator
   * @param fire transition to fire 
   */
  public PSimThreadFireTransition(PSimulator sim, PLogTrans fire)
  {
    super(sim);
    _tr = fire;
  }

  /** end of the thread */
  @Override public boolean isFinished()
  {
    // The given transition is always fired first; only then does the end depend on the skippable
    // transitions.
    if (_tr != null) return false;
    return isFinishSkippable();
  }
  
  /** User method to play one step */
  @Override protected void playOneStep() throws MocaException
  {
    if (_tr != null)
    {
      // The bar is set to its maximum for the explicit fire; skippable fires then count up from 0.
      _controler.setCurrentProgress(optMaxAutoFireInstantaneousBeforeLoop);
      PSimTransition simTr = fireTransition(_tr);
      // A failed fire stops the thread; clearing the transition sends later steps to the skippable
      // ones.
      if (simTr == null) requestStop();
      _tr = null;
    }
    else playOneSkippable();
  }

  @Override protected void refreshData() throws MocaException
  {
    super.refreshData();
    _sim.fireSimulForward();
  }
}
