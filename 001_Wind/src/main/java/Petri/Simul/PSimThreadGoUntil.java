package Petri.Simul;

import Moca.MocaLoopSimulationException;

import Petri.Doc.PLogTrans;

import com.draririo.moca.MocaException;

import java.util.ArrayList;

/**
 * GoUntilXxxx -- base class for go until with transitions fired forward<br>
 */
public abstract class PSimThreadGoUntil extends PSimThread
{
  /** time of the beginning */
  protected double _timeInit;
  
  /** auto fire instantaneous max */ 
  private long _optMaxLoop = 0;
  
  /** array on transition little loops for the data extractor */
  private final ArrayList<PSimTransition> _loops;
  
  /** next called transition */
  protected PLogTrans _nextTr;
    
  /**
   * Constructor
   * 
   * @param sim simulator
   * @param displayGraphic graphic mode
   */
  public PSimThreadGoUntil(PSimulator sim, boolean displayGraphic)
  {
    super(sim);
    // Taken at construction; progress is the simulated time elapsed since then.
    _timeInit = _sim.getCurrentTime();
    _optGraphic = displayGraphic;
    
    // max loop detection
    _optMaxLoop = (Long) _doc.getDocOptions().getProperty("Moca", "LoopDetect");
    // Values under 1 become 1; with 1, any fire that does not advance the time throws a loop
    // exception.
    if (_optMaxLoop < 1) _optMaxLoop = 1;
    _loops = new ArrayList<>();
  }

  protected abstract PLogTrans getNextTransition();
  
  /** end of the thread */
  @Override public final boolean isFinished()
  {
    if (_nextTr != null) return false;
    return true;
  }
  
  /** User method to play one step */
  @Override protected final void playOneStep() throws MocaException
  {
    if (_nextTr != null)
    {
      PSimTransition trFire = _sim.createSimTransition(_nextTr);

      // note time before doing anything (fire or skip)
      double previousTime = _sim.getCurrentTime();
      _sim.fireTransition(trFire, false);
      _controler.setCurrentProgress(_sim.getCurrentTime() - _timeInit);
      // The next transition is fetched before the loop check; on a loop it is cleared so the
      // thread ends.
      _nextTr = getNextTransition();
      
      // Exact equality: every consecutive fire at the same time is kept, and any time advance
      // clears the list.
      if (previousTime == _sim.getCurrentTime())
      { // same time : potential scheduler loop
        _loops.add(trFire);
        // With LoopDetect 5, the fifth consecutive same-time fire throws; run catches it and shows
        // the loop dialog.
        if (_loops.size() >= _optMaxLoop)
        { // too many instantaneous fire : stop.
          requestStop();
          _nextTr = null;
          throw new MocaLoopSimulationException(_loops);
        }
      }
      else
      { // not a loop
        _loops.clear();
      }
    }
  }

  @Override protected void refreshData() throws MocaException
  {
    super.refreshData();
    _sim.fireSimulForward();
  }

}
