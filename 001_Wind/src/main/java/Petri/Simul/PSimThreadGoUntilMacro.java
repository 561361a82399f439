package Petri.Simul;

import com.draririo.moca.MocaException;

/**
 * GoUntilXxxx -- base class for go until with transitions fired forward<br>
 */
public abstract class PSimThreadGoUntilMacro extends PSimThread
{
  /** end of the transition */
  protected boolean _finished;
  
  /**
   * Constructor
   * 
   * @param sim simulator
   */
  public PSimThreadGoUntilMacro(PSimulator sim)
  {
    super(sim);
  }

  @Override protected void initialise()
  {
    // Reset here so isFinished is false until the one step of a subclass sets it.
    _finished = false;
  }
  
  @Override protected void refreshData() throws MocaException
  {
    super.refreshData();
    _sim.fireSimulForward();
  }

  /** end of the thread */
  @Override public final boolean isFinished()
  {
    return _finished;
  }
}
