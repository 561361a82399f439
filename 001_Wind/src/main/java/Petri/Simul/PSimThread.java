package Petri.Simul;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Moca.MocaLoopSimulationException;

import Petri.Doc.PLogTrans;

import Util.Action.ActionControler;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.Bean.CvtNumber;
import Util.CvtEventQueue;
import Util.Logging.Loggeur;

import com.draririo.moca.MocaException;

import java.awt.Cursor;

/**
 * represent a thread controled by a dialog <br>
 */
public abstract class PSimThread extends Thread implements ActionStoppable, ActionPausable
{
  /** controller of the action */
  protected ActionControler  _controler;

  /** simulator */
  protected PSimulator _sim;
  
  /** the associated document */
  protected Document _doc;
  
  /** display with a graphic mode : move the window */
  protected boolean _optGraphic;
  
  /** if optGraphic : create a delay between two steps of simulation */
  protected long _optGraphicDelay;

  /** Delay between steps can be a constant (= _optGraphicDelay) */
  protected boolean _constantInterval;
  
  /** Acceleration coeff when acceleration is dynamic */
  protected double _accelerationCoef;
  
  /**
   * Constructor
   * 
   * @param sim simulator
   */
  protected PSimThread(PSimulator sim)
  {
    super();
    _sim = sim;
    
    // get options
    _doc = _sim.getDstDoc();
    _controler = _doc.getAppl().createControlerAction();
    OptionsTools opts = _doc.getDocOptions();
    // A missing (null) value for Graphic or Delay makes the unboxing throw NullPointerException
    // while the thread is being built.
    _optGraphic = (Boolean) (opts.getProperty("Simul", "Graphic")); 
    _constantInterval = opts.isProperty("Simul", "IsConstantDelay");    
    _accelerationCoef = opts.getFloatProperty("Simul", "DelayAccCoeff");
    _optGraphicDelay = (Long) (opts.getProperty("Simul", "Delay")); 
  }
  
  /**
   * Set from the controller; the step loop reads it before each step and after each 250 ms sleep
   * slice, so a stop is seen within one step or slice.
   */
  volatile boolean _requestStop = false;
  /** Request stop of the thread */
  @Override
  public void requestStop() 
  { 
    _requestStop = true; 
  }
  
  volatile boolean _requestSuspend = false;
  /** Request suspend of the thread */
  @Override public void requestSuspend() { _requestSuspend = true; }
  
  /** Request resume after a suspension */
  @Override public void requestResume() { _requestSuspend = false; }
  
  /** name of the action */
  @Override public String getActionName(){ return "Simul action"; }
  
  /** Window is visible ? */
  @Override public boolean isVisible() { return false; }
  
  /**
   * return the simulator associated to 
   * 
   * @return sim
   */
  public PSimulator getSimulator()
  {
    return _sim;
  }
  
  /** period to check stop request when we cut a long sleep */
  private static final int SLEEP_DURATION_MILLI = 250;
  
  /**
   * User method to run the thread action 
   * @throws InterruptedException Sleep failed
   */
  protected final void runAction() throws MocaException, InterruptedException
  {
    // Suspend is checked before each step: a suspended thread only wakes every 250 ms to check
    // again for stop or resume.
    while (! isFinished() && ! _requestStop)
    {
      // action suspended : wait and check again
      if (_requestSuspend) { sleep(SLEEP_DURATION_MILLI); continue;}
      
      long start = System.currentTimeMillis();
      playOneStep();
      // Without graphic mode there is no refresh and no delay between steps; the single refresh is
      // done by the finally block in run.
      if (! _optGraphic) continue;
      refreshData();

      if (! _constantInterval)
      { // dynamic visualisation
        // Negative gaps are clamped to 0. For example, a firing 0.5 hours ahead with coefficient
        // 3600 gives 0.5*3600000/3600 = 500 ms. This overwrites the configured delay for later
        // steps.
        double nextDelayInhours = Math.max(getNextTransitionFiringTime() - _sim.getCurrentTime(), 0.0);
        Double userDelayInmilliSec = nextDelayInhours * 60.0 * 60.0 * 1000.0 / _accelerationCoef; 
        _optGraphicDelay = userDelayInmilliSec.longValue();
      } // dynamic visualisation
        
      // The time spent on the step and refresh is deducted, so steps start about one delay apart;
      // a step longer than the delay gets no sleep.
      long duration = System.currentTimeMillis() - start;
      
      if (duration < _optGraphicDelay) sleepCheckingStop(_optGraphicDelay - duration);
    }
  }
  
  /**
   * sleep by introduction a cutting of sleep during the sleep to check if a stop is requested
   * 
   * @param durationMilli sleep duration
   */
  private void sleepCheckingStop(long durationMilli) throws InterruptedException
  {
    // 1100 ms gives 4 slices of 250 ms and then 100 ms. The remainder is still slept after a stop
    // or suspend break.
    long nbSleep = durationMilli / SLEEP_DURATION_MILLI;
    for (int i = 0; i < nbSleep; i++)
    {
      sleep(SLEEP_DURATION_MILLI);
      if (_requestStop || _requestSuspend) break;
    }
    sleep(durationMilli % SLEEP_DURATION_MILLI);
  }

  /**
   * return the next transition firing during a next-transition call
   * 
   *@return time of the next firing, 0 if no next firing is found
   */
  protected double getNextTransitionFiringTime()
  {
    // Looks only at the head of the scheduler; no head or no Moca.Idx gives 0.
    PLogTrans tr = _sim.getTransAtInSheduler(0);
    if (tr != null)
    {
      CvtNumber idx = (CvtNumber) tr.getProperty("Moca.Idx");
      if (idx == null) return 0;
      return _sim.getMocaSimulator().getTrFiringTime((int)idx.Long());
    }
    return 0;
  }

  /**
   * Run the action, then refresh the simulation data
   */
  @Override public final void run()
  {
    // Runs before the controller is shown; an action already finished shows nothing and skips the
    // final refresh.
    initialise();
    if (isFinished()) return;

    try 
    {
      _controler.setControlable(this);  
      _controler.setVisible(true);
      try
      {
        runAction();
      }
      catch(InterruptedException e) 
      { // sleep failed  : no delay requested
        // Interruption only ends the step loop; graphic mode is switched off and the final refresh
        // below still runs.
        Loggeur.log(e);
        _optGraphic = false;
      }
      finally
      {
        // Refresh errors here are logged, not rethrown, so an error from the step loop is not masked.
        try { refreshData(); } catch (MocaException refreshEx) { Loggeur.log(refreshEx); }
      }
    } 
    catch (MocaLoopSimulationException loopEx) 
    { // need a special message
      // The dialog is built and shown on the event queue thread, not on this simulation thread.
      CvtEventQueue.invokeLater(new Runnable() 
      {
        @Override public void run() 
        {
          BoxLoops box = getDlgLoop();
          box.setList(loopEx.getLoop());
          box.DoModal();
        }
      });
    }
    catch (MocaException mocaEx) 
    { // by listener send messages to me
      CvtEventQueue.invokeLater(new Runnable() 
      {
        @Override public void run() 
        {
          _sim.getMng().traceMocaException(mocaEx);
        }
      });
    }
    finally {
      // Always runs, also after a Moca error, so the controller never stays visible.
      _controler.setVisible(false);
      _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
    }
  }
  
  /**
   * User method to refresh the simulation data
   * throws MocaExpetion
   */
  protected void refreshData() throws MocaException
  {
    _sim.updateScheduler();
    _sim.updateViewAfterFireOrBack();
  }

  /** User method to initialise the action */
  protected abstract void initialise();
  
  /** end of the thread */
  @Override public abstract boolean isFinished();
  
  /**
   * User method to play one step
   * 
   * throws MocaExpetion
   */
  protected abstract void playOneStep() throws MocaException;

  /** ActionStoppable method */
  @Override  public boolean isLaunched() { return true; }
  @Override  public boolean isResultOK() { return true; }
  @Override  public boolean isStopped() { return _requestStop; }

  /** ActionPausable method */
  @Override  public boolean isSuspendable() { return true; }
  
  /** start the action (display dlg) */
  @Override  public void launchAction() { start(); }

  /**
   * Tell if a suspension is requested
   *
   * @return true if a suspension is requested
   */
  @Override public boolean isSuspended() { return _requestSuspend; }

  /** Instance of dialog box */
  protected static BoxLoops _dlgLoop = null;
  /** code acquired to refresh the modal box */
  protected static int _codeRefresh = -1;

  /**
   * Return the dialog box to display to warn the user of a loop
   * @return the dialog box to display a list of locks
   */
  protected static BoxLoops getDlgLoop()
  {
    // One dialog is shared by all simulation threads; it is rebuilt when there is none or when the
    // application refresh code has changed since it was made.
    if ((_dlgLoop == null) || (Appl.getAppl().getCodeRefresh() != _codeRefresh))
    { // create / recreate
      _dlgLoop = new BoxLoops(Appl.getAppl().getFrame());
      _codeRefresh = Appl.getAppl().getCodeRefresh();
    }
    return _dlgLoop;
  }
  
}
