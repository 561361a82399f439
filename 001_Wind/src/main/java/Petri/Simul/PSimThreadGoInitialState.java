package Petri.Simul;

import Cvt.Law.Law;

import Moca.MocaOptions;

import Petri.Doc.PLogTrans;

import com.draririo.moca.MocaException;

/**
 * GoInitialState<br>
 */
public class PSimThreadGoInitialState extends PSimThreadWithSkippableTrans
{
  /** note that the backward was really done */
  private boolean _firstAction = false;
  
  /** execute the refresh */
  private boolean _firstUpdate = false;
  
  /** mode of simulation is manual */
  private final boolean _manualSolFire;
  
  /** new value for the seed */
  private String _newInitialSeed = null;
  
  /**
   * Constructor
   * 
   * @param sim simulator
   */
  public PSimThreadGoInitialState(PSimulator sim)
  {
    this(sim, false, null);
  }
  
  /**
   * Constructor
   * 
   * @param sim simulator
   * @param startAction true if the action is already launched, false is the action is to launch
   */
  public PSimThreadGoInitialState(PSimulator sim, boolean startAction)
  {
    this(sim, startAction, null);
  }
  
  /**
   * Constructor
   * 
   * @param sim simulator
   * @param startAction true if the action is already launched, false is the action is to launch
   * @param newSeed new value for the start seed, null to keep actual value
   */
  public PSimThreadGoInitialState(PSimulator sim, boolean startAction, String newSeed)
  {
    super(sim);
    // With startAction true, the reset counts as done: the thread only fires skippable transitions
    // and never calls goInitialState.
    _firstAction = startAction;
    _firstUpdate = startAction;
    _newInitialSeed = newSeed;
    // A thread built with startAction true never waits between steps.
    _optGraphic &= !startAction; 

    _manualSolFire = MocaOptions.PrepareFireSol.getEnum(_doc.getDocOptions()) == MocaOptions.PrepareFireSol.MANUAL;
  }

  /** end of the thread */
  @Override public boolean isFinished()
  {
    boolean finished;
    // Never finished before the reset, so the first step is always goInitialState.
    if (! _firstAction) finished = false;
    else if (isFinishSkippable()) finished = true;
    else if (_manualSolFire)
    { // mode manual :  stop also if it is an autofire law
      // In manual mode, it also stops before an instantaneous transition whose Fire law has ID 1
      // or 40.
      int idxTr = _sim.getMocaSimulator().nextInstantaneousTr();
      if (idxTr >= 0)
      { // the next transition is instantaneous
        PLogTrans logTr = _sim.getNextTransInSheduler();
        Law fireLaw = (Law) logTr.getProperty("Fire");
        finished = fireLaw.getID() == 1 || fireLaw.getID() == 40;
      }
      else finished = false;
    }
    else finished = false;

    return finished;
  }

  /** User method to play one step */
  @Override protected void playOneStep() throws MocaException
  {
    if (! _firstAction)
    {
      _sim.goInitialState(_newInitialSeed); 
      // The bar is set to its maximum for the reset; skippable fires then count up from 0.
      _controler.setCurrentProgress(optMaxAutoFireInstantaneousBeforeLoop);
      if (_sim.traceActivated()) _sim.doTrace("goInitialState\n");
      _firstAction = true;
      _sim.fireSimulBackward(true);
    }
    else playOneSkippable(); 
  }

  @Override protected void refreshData() throws MocaException
  {
    super.refreshData();
    
    // The first refresh after the reset sends no forward notification, only the backward one sent
    // in playOneStep; with startAction true every refresh sends it.
    if (! _firstUpdate) _firstUpdate = true;
    else _sim.fireSimulForward();
  }
}
