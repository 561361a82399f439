package Petri.Simul;

import Petri.Doc.PLogTrans;

/**
 * GoUntilTrans -- go until with transitions fired until the selected one is called<br>
 */
public class PSimThreadGoUntilTrans extends PSimThreadGoUntil
{
  /** transition to stop */
  PLogTrans _transToStop;
  
  
  
  /**
   * Constructor
   * 
   * @param sim simulator
   * @param transToStop transition to stop on it
   * @param displayGraphic display 
   */
  public PSimThreadGoUntilTrans(PSimulator sim, PLogTrans transToStop, boolean displayGraphic)
  {
    super(sim, displayGraphic);
    _transToStop = transToStop;
  }

  @Override protected void initialise()
  {
    // Maximum 0: progress has no known end when stopping on a transition.
    _controler.setMaximumProgress(0.0);
    _controler.setCurrentProgress(0.0);
    _nextTr = getNextTransition();
  }
  
  @Override protected PLogTrans getNextTransition()
  {
    PLogTrans tr = _sim.getNextTransInSheduler();
    // Stops before firing the target, which is compared by identity; an empty scheduler also ends
    // the run.
    if ((tr != null) && ( tr != _transToStop)) return tr;
    else return null;
  }
}
