package Petri.Simul;

import com.draririo.moca.MocaException;

import java.util.Iterator;
import java.util.List;

/**
 * GoBackward<br>
 */
public class PSimThreadGoBackward extends PSimThread
{
  /** transitions fired */
  List<PSimTrans> _trList;
  
  /** Iterator on the transition list */
  Iterator<PSimTrans> _trIter;
  
  /** current count of transition */
  int _trCpt;
  
  /**
   * Creation
   * 
   * @param sim simulator
   * @param trList list of firing transitions
   */
  public PSimThreadGoBackward(PSimulator sim, List<PSimTrans> trList)
  {
    super(sim);
    _trList = trList;
    // The iterator is taken once here, so the list must not change while the thread runs.
    _trIter = _trList.iterator();
    _trCpt = 0;
  }

  /** Initialise the action */
  @Override protected void initialise()
  {
    // Progress counts transitions from 0 to the list size. An empty list is finished at once, so
    // run returns right after this.
    _controler.setMaximumProgress(_trList.size());
    _controler.setCurrentProgress(_trCpt);
    if (_sim.traceActivated()) _sim.doTrace("goBackward ("+_trList.size()+")\n");
  }

  /** End of the thread */
  @Override public boolean isFinished()
  {
    if (_trIter.hasNext()) return false;
    return true;
  }

  /** User method to play one step */
  @Override protected void playOneStep() throws MocaException
  {
    if (_trIter.hasNext())
    {
      PSimTrans simTr = _trIter.next();
      _sim.goBackward(simTr);
      _trCpt++;
      _controler.setCurrentProgress(_trCpt);      
    }
  }

  @Override protected void refreshData() throws MocaException
  {
    super.refreshData();
    _sim.fireSimulBackward(false);
  }
}
