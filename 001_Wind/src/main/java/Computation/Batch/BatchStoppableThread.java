package Computation.Batch;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeHolderError;

import Cvt.Document;

import Util.Action.StoppableThread;
import Util.CvtEventQueue;

import com.draririo.grif.messages.GRIFMessages;

import java.lang.reflect.InvocationTargetException;

/**
 * Thread preparing the computations of a batch, one case after another. Each case is launched on
 * the event thread; the errors met are gathered in {@link #globalMsgs}.
 */
public class BatchStoppableThread extends StoppableThread implements ComputeHolderError {

  protected final GRIFMessages globalMsgs = new GRIFMessages();

  public BatchStoppableThread(String name) {
    super(name);
  }

  /**
   * Runs the launching of the computation of a case on the event thread, and waits for it. Does
   * nothing once the thread is asked to stop.
   */
  protected void launchCA(Document doc, CaseAnalysis ca, Runnable launcher) {
    if (isStopped()) {
      return;
    }
    try {
      CvtEventQueue.invokeAndWait(launcher);
    } catch (InvocationTargetException e) {
      GRIFMessages msgs = new GRIFMessages().addError(ca.getName() + " : " + e.getCause());
      addException(new ComputationException(ca, msgs));
    } catch (InterruptedException e) {
      requestStop();
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public void addException(Exception e) {
    synchronized (globalMsgs) {
      globalMsgs.addException(e);
    }
  }
}
