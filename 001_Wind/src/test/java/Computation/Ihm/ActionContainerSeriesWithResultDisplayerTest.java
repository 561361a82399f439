/*
 * Runs a series of actions one after another with ActionContainerSeriesWithResultDisplayer, and
 * records each action that finishes its work. Each step sleeps, records its name, then returns its
 * result. The tests expect that a failed step keeps the later steps from running, and that a stop
 * interrupts the running step. waitEnd polls for the series to finish, so checks run only after
 * all of its threads are done.
 */
package Computation.Ihm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Util.Action.ActionAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class ActionContainerSeriesWithResultDisplayerTest {

  /**
   * The steps run in other threads, so the list must be safe for concurrent adds and for reads
   * from the test thread.
   */
  private final List<String> _done = new CopyOnWriteArrayList<>();

  /**
   * Records the name only after the sleep completes, so a step interrupted while sleeping records
   * nothing and returns false.
   */
  private ActionAdapter step(String name, boolean ok, long sleep) {
    return new ActionAdapter(name) {
      @Override
      protected boolean doAction() {
        try {
          Thread.sleep(sleep);
        } catch (InterruptedException e) {
          return false;
        }
        _done.add(name);
        return ok;
      }
    };
  }

  /**
   * Waits up to 250 × 20 ms, about 5 seconds.
   */
  private static void waitEnd(ActionContainerSeriesWithResultDisplayer series) throws InterruptedException {
    for (int i = 0; i < 250 && !series.isFinished(); i++) {
      Thread.sleep(20);
    }
    assertTrue(series.isFinished());
  }

  @Test
  void theActionsRunOneAfterAnother() throws Exception {
    ActionContainerSeriesWithResultDisplayer series = new ActionContainerSeriesWithResultDisplayer("compute");
    series.addAction(step("compute", true, 50));
    series.addAction(step("parse", true, 0));
    series.addAction(step("save", true, 0));
    series.launchAction();
    waitEnd(series);
    // The 50 ms delay on compute would let parse or save overtake it if they ran in parallel, so
    // this order shows they run one after another.
    assertEquals(List.of("compute", "parse", "save"), _done);
    assertTrue(series.isResultOK());
  }

  @Test
  void aFailedActionEndsTheSeries() throws Exception {
    ActionContainerSeriesWithResultDisplayer series = new ActionContainerSeriesWithResultDisplayer("compute");
    series.addAction(step("compute", false, 0));
    series.addAction(step("parse", true, 0));
    series.launchAction();
    waitEnd(series);
    // compute returns false, so parse never runs and the series fails.
    assertEquals(List.of("compute"), _done);
    assertFalse(series.isResultOK());
  }

  @Test
  void aStopReachesTheRunningActionAndEndsTheSeries() throws Exception {
    ActionContainerSeriesWithResultDisplayer series = new ActionContainerSeriesWithResultDisplayer("compute");
    // A 3000 ms sleep keeps compute running when the stop comes 100 ms after launch.
    series.addAction(step("compute", true, 3000));
    series.addAction(step("parse", true, 0));
    series.launchAction();
    Thread.sleep(100);
    series.requestStop();
    waitEnd(series);
    // Empty means compute was interrupted before adding its name; a sleep left to complete would
    // have added "compute".
    assertTrue(_done.isEmpty());
    assertTrue(series.isStopped());
    assertFalse(series.isResultOK());
  }
}
