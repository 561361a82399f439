package Petri.Simul;

import Petri.Doc.PLogTrans;

import com.draririo.moca.MocaException;

/**
 * GoUntilTrans -- go until with transitions fired forward until a transition<br>
 */
public class PSimThreadGoUntilMacroTrans extends PSimThreadGoUntilMacro
{
  /** transition to stop */
  private PLogTrans _transToStop;
  
  /**
   * Constructor
   * 
   * @param sim simulator
   * @param transToStop transition to stop
   */
  public PSimThreadGoUntilMacroTrans(PSimulator sim, PLogTrans transToStop)
  {
    super(sim);
    // The assertion only runs with -ea; a null transition is dereferenced in initialise when trace
    // is on.
    assert transToStop != null;
    _transToStop = transToStop;
  }

  @Override protected void initialise()
  {
    super.initialise();
    // Maximum 0: the whole advance is one macro fire, so no progress can be measured.
    _controler.setMaximumProgress(0.0);
    _controler.setCurrentProgress(0.0);
    if (_sim.traceActivated()) _sim.doTrace("goUntilTrans ("+_transToStop.getProperty("Name")+")\n");
  }
  
  /** User method to play one step */
  @Override protected void playOneStep() throws MocaException
  {
    PSimTransitionGoUntilMacroTrans simTr = new PSimTransitionGoUntilMacroTrans(_transToStop);
    // The whole advance up to the transition is one fire, so the thread always ends after a single
    // step.
    _sim.fireTransition(simTr, false);
    _controler.setCurrentProgress(0.0);
    _finished = true;
  }
}
