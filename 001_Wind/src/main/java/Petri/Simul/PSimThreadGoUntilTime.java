package Petri.Simul;

import Petri.Doc.PLogTrans;

import Util.Bean.CvtNumber;

/**
 * GoUntilTime -- go until with transitions fired forward until a time<br>
 */
public class PSimThreadGoUntilTime extends PSimThreadGoUntil
{
  /** time to stop */
  private final double _timeUntil;
  
  /**
   * Constructor
   * 
   * @param sim simulator
   * @param timeUntil time to stop
   * @param displayGraphic graphic mode 
   */
  public PSimThreadGoUntilTime(PSimulator sim, double timeUntil, boolean displayGraphic)
  {
    super(sim, displayGraphic);
    _timeUntil = timeUntil;
  }

  @Override protected void initialise()
  {
    // The bar spans the simulated time left, from the start time to the stop time.
    _controler.setMaximumProgress(_timeUntil - _timeInit);
    _controler.setCurrentProgress(0.0);
    _nextTr = getNextTransition();
  }
  
  @Override protected PLogTrans getNextTransition()
  {
    PLogTrans tr = _sim.getNextTransInSheduler();
    if (tr != null) 
    { // found one
      CvtNumber idx = (CvtNumber) tr.getProperty("Moca.Idx");
      // A transition without Moca.Idx ends the run without being fired.
      if (idx == null) return null;
      double firingTimer = _sim.getMocaSimulator().getTrFiringTime((int)idx.Long()); 
      // A transition firing exactly at the stop time is not fired.
      if (firingTimer >= _timeUntil) return null;
    }
    return tr;
  }
}
