package Petri.Simul;

import Cvt.Att.GRIFAttributes;

import Moca.MocaLoopSimulationException;

import Petri.Doc.PLogTrans;

import com.draririo.moca.MocaException;

import java.util.ArrayList;

import lombok.Setter;

/**
 * Base class for threads firing automatically the skippable transitions<br>
 */
public abstract class PSimThreadWithSkippableTrans extends PSimThread
{
  /** automatically the instantaneous transitions are fired just after another one */
  @Setter private boolean optAutoFireInstantaneous;

  /** automatically the supervisor instantaneous transitions (FOSE) are fired just after another one */
  @Setter private boolean optAutoFireSupervisor;

  /** automatically the not visible are fired (to jump the non visible states) */
  @Setter private boolean optAutoFireNotVisible;

  /** maximum auto-fired instantaneous transitions before breaking and notice a message  */
  @Setter protected long optMaxAutoFireInstantaneousBeforeLoop;
  
  /** array on transition little loops for the data extractor */
  private final ArrayList<PSimTransition> _loops = new ArrayList<>();

  /** time of the first visible, forced visible state fired or -1 if no other */
  private double firstSimVisibleFiringTime = -1;
  
  /**
   * Constructor
   * 
   * @param sim simulator
   */
  protected PSimThreadWithSkippableTrans(PSimulator sim)
  {
    super(sim);
    
    // max loop detection
    optAutoFireInstantaneous = (Boolean) _doc.getDocOptions().getProperty("Simul", "Run");
    // Null Run or LoopDetect options make the unboxing throw.
    optMaxAutoFireInstantaneousBeforeLoop = (Long) _doc.getDocOptions().getProperty("Moca", "LoopDetect");
    optAutoFireSupervisor = _doc.getDocOptions().isProperty("Simul", "AutoFireTransSupSimul");
    optAutoFireNotVisible = _doc.getDocOptions().isProperty("Simul", "AutoFireTransNotVisible");
    // LoopDetect under 1 becomes 1 and switches off automatic instantaneous fire.
    if (optMaxAutoFireInstantaneousBeforeLoop < 1) 
    {
      optMaxAutoFireInstantaneousBeforeLoop = 1;
      optAutoFireInstantaneous = false;
    }
  }

  /** initialise parameters of controler */
  @Override protected void initialise()
  {
    // Progress counts consecutive instantaneous fires toward the loop limit.
    _controler.setMaximumProgress(optMaxAutoFireInstantaneousBeforeLoop);
    _controler.setCurrentProgress(_loops.size());    
  }

  /** End of the thread */
  protected boolean isFinishSkippable() 
  {
    if (optAutoFireNotVisible)
    {
      PLogTrans logTr = _sim.getNextTransInSheduler();
      // Non-visible mode ends on an empty scheduler and goes on while the next transition is not
      // visible.
      if (logTr == null) return true;
      if (logTr.getAttValueBool(GRIFAttributes.PredefinedAttr.ATTR_SIMULATION_VISIBLE)) 
      { // next place or next transition is visible
        if (optAutoFireInstantaneous)
        {
          int idxTr = _sim.getMocaSimulator().nextInstantaneousTr();
          if (idxTr >= 0)
          { // auto firing is possible : first manage change time
            // Before any forced-visible fire it keeps going; after one, it stops when the next
            // instantaneous fire happens at a time other than that first firing time.
            if (firstSimVisibleFiringTime == -1) return false;
            PLogTrans logTr2 = _sim.getTransAt(idxTr);
            assert logTr == logTr2;
            double firingTime = _sim.getMocaSimulator().getTrFiringTime(idxTr);
            return firingTime != firstSimVisibleFiringTime;
          }
        }
        return true;
      }
      else return false;
    }
    else 
    { // normal fire 
      // Normal mode goes on while any instantaneous fire is pending and automatic instantaneous
      // fire is on.
      if (optAutoFireInstantaneous)
      { // autofire any type of fire
        int idxTr = _sim.getMocaSimulator().nextInstantaneousTr();
        if (idxTr >= 0) return false;
      }

      if (optAutoFireSupervisor)
      { // autofire special option
        int idxTr = _sim.getMocaSimulator().nextInstantaneousTr();
        if (idxTr >= 0)
        { // test if it is a supervisor / we have to continue
          PLogTrans logTr = _sim.getTransAt(idxTr);
          if (logTr != null)
          { // possible but not finished
            // Supervisor mode goes on only for a pending instantaneous transition flagged as
            // forced instantaneous.
            if (logTr.getAttValueBool(GRIFAttributes.PredefinedAttr.ATTR_FORCEDINSTANTANEOUS)) return false;
          }
        }        
      }
    }
    return true;
  }

  /** Play one skipable state
   * @throws MocaException */
  protected void playOneSkippable() throws MocaException
  {
    PLogTrans logTr = null; 
    boolean instantaneous = false;
    
    // An instantaneous transition takes priority; the scheduler head is used only in non-visible
    // mode.
    if (optAutoFireInstantaneous || optAutoFireSupervisor)
    { // potential instantaneous fire
      int idxTr = _sim.getMocaSimulator().nextInstantaneousTr();
      if (idxTr >= 0)
      { // it is an instantaneous fire
        logTr = _sim.getTransAt(idxTr);
        instantaneous = true;
      }
    }
    
    // priority to the fire next transition
    if ((logTr == null) && optAutoFireNotVisible)
    { // then jump non visible crossroad
      logTr = _sim.getNextTransInSheduler();
    }

    // fire action
    PSimTransition simTr = fireTransition(logTr);
    if (simTr == null)
    {
      requestStop();
      return;
    }
    // Any fire that is not instantaneous resets the count. With a limit of 3, the third
    // consecutive instantaneous fire throws.
    if (instantaneous) _loops.add(simTr);
    else _loops.clear();
    _controler.setCurrentProgress(_loops.size());
    
    if (_loops.size() >= optMaxAutoFireInstantaneousBeforeLoop)
    { // too many instantaneous fire : stop.
      requestStop();
      throw new MocaLoopSimulationException(_loops); 
    }
  }

  /**
   * Fire a transition
   *
   * @param logTr transition to fire
   * @return fired transition or null when the fire failed
   * @throws MocaException 
   */
  protected PSimTransition fireTransition(PLogTrans logTr) throws MocaException
  {
    assert logTr != null;
    PSimTransition simTr = null;
    simTr = _sim.createSimTransition(logTr);

    boolean ret = _sim.fireTransition(simTr, true);

    // The first forced-visible firing time is kept once, before the fire result is checked.
    if (this.firstSimVisibleFiringTime < 0 && simTr.isForcedVisible()) {
      firstSimVisibleFiringTime = simTr.getFiringTime();
    }

    if (!ret) return null;
    return simTr;
  }
}
