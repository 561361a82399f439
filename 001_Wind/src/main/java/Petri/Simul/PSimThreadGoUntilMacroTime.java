package Petri.Simul;

import com.draririo.moca.MocaException;

/**
 * GoUntilTime -- go until with transitions fired forward until a time<br>
 */
public class PSimThreadGoUntilMacroTime extends PSimThreadGoUntilMacro
{
  /** time to stop */
  private double _timeUntil;
  
  /**
   * Constructor
   * 
   * @param sim simulator
   * @param timeUntil time to stop
   */
  public PSimThreadGoUntilMacroTime(PSimulator sim, double timeUntil)
  {
    super(sim);
    _timeUntil = timeUntil;
  }

  @Override protected void initialise()
  {
    super.initialise();
    // Maximum 0: the whole advance is one macro fire, so no progress can be measured.
    _controler.setMaximumProgress(0.0);
    _controler.setCurrentProgress(0.0);
    if (_sim.traceActivated()) _sim.doTrace("goUntilTime ("+String.valueOf(_timeUntil)+")\n");
  }
  
  /** User method to play one step */
  @Override protected void playOneStep() throws MocaException
  {
    PSimTransitionGoUntilMacroTime simTr = new PSimTransitionGoUntilMacroTime(_timeUntil);
    // The whole advance up to the time is one fire, so the thread always ends after a single step.
    _sim.fireTransition(simTr, false);
    _controler.setCurrentProgress(0.0);
    _finished = true;
  }
}
