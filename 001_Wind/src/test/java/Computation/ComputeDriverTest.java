/*
 * Drives compute actions through ComputeDriver, one step at a time. Each Gate action blocks in its
 * own thread until the test releases it. Between steps the test can check the status of each
 * action and the number of CPUs in use. Each call to step starts waiting actions up to the CPU
 * limit and records the ends of finished ones. The tests also check the order of listener events,
 * stopping a running action and a waiting one, and a frozen driver that starts nothing.
 */
package Computation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Util.Action.ActionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ComputeDriverTest {

  /** An action running until released, then ending with the given result. */
  static class Gate extends ActionAdapter {
    /**
     * Counted down by the test to let doAction return.
     */
    final CountDownLatch release = new CountDownLatch(1);
    final boolean result;

    Gate(String name, boolean result) {
      super(name);
      this.result = result;
    }

    @Override
    protected boolean doAction() {
      try {
        // Fails when the latch is not released within 5 seconds, when result is false, or when the
        // action was stopped while waiting.
        return release.await(5, TimeUnit.SECONDS) && result && !isStopped();
      } catch (InterruptedException e) {
        return false;
      }
    }
  }

  /**
   * Polls up to 250 times every 20 ms, about 5 seconds, for the action thread to end.
   */
  static void waitEnd(Gate a) throws InterruptedException {
    for (int i = 0; i < 250 && !a.isFinished(); i++) {
      Thread.sleep(20);
    }
    assertTrue(a.isFinished());
  }

  @Test
  void actionsRunInTheirThreadWithinTheCpuLimitAndReportTheirStatus() throws Exception {
    // A limit of one CPU lets only one action run at a time, so second waits while first runs.
    ComputeDriver driver = new ComputeDriver(1);
    List<String> events = new ArrayList<>();
    // Records name:status for each status change, in the order the driver reports them.
    driver.addComputeDriverListener((action, info) -> events.add(action.getActionName() + ":" + info.status));
    Gate first = new Gate("first", true);
    Gate second = new Gate("second", false);
    driver.addAction(null, first);
    driver.addAction(null, second);

    // With one CPU, this step starts first and leaves second waiting.
    driver.step();
    assertEquals(ComputeDriver.ActionStatus.STARTED, driver.getInfo(first).status);
    assertEquals(ComputeDriver.ActionStatus.WAITING, driver.getInfo(second).status);
    assertEquals(1, driver.getNbCPUUsed());

    first.release.countDown();
    waitEnd(first);
    // This step records first as finished, which frees the CPU, and the same step starts second.
    driver.step();
    assertEquals(ComputeDriver.ActionStatus.FINISHED, driver.getInfo(first).status);
    assertEquals(ComputeDriver.ActionStatus.STARTED, driver.getInfo(second).status);

    second.release.countDown();
    waitEnd(second);
    driver.step();
    // second returns false, so it ends as failed and is counted as one error.
    assertEquals(ComputeDriver.ActionStatus.FAILED, driver.getInfo(second).status);
    assertEquals(1, driver.getNbErrorsActions());
    assertEquals(List.of("first:WAITING", "second:WAITING", "first:STARTED", "first:FINISHED", "second:STARTED", "second:FAILED"),
        events);

    // Both actions have ended, so removing the finished ones empties the list.
    driver.removeFinished();
    assertTrue(driver.getActions().isEmpty());
  }

  @Test
  void stoppingEndsARunningActionAsFailedAndDropsAWaitingOne() throws Exception {
    ComputeDriver driver = new ComputeDriver(1);
    Gate running = new Gate("running", true);
    Gate waiting = new Gate("waiting", true);
    driver.addAction(null, running);
    driver.addAction(null, waiting);
    driver.step();

    // A waiting action that is stopped is dropped from the driver, so it has no info left.
    driver.stopAction(waiting);
    assertNull(driver.getInfo(waiting));
    // Stopping makes the running Gate return false through isStopped once released or timed out;
    // the next step then records it as failed.
    driver.stopAction(running);
    waitEnd(running);
    driver.step();
    assertEquals(ComputeDriver.ActionStatus.FAILED, driver.getInfo(running).status);
    assertFalse(running.isResultOK());
  }

  @Test
  void aFrozenDriverStartsNothing() {
    ComputeDriver driver = new ComputeDriver(2);
    Gate a = new Gate("a", true);
    // While frozen, step starts nothing even though two CPUs are free.
    driver.freeze();
    driver.addAction(null, a);
    driver.step();
    assertEquals(ComputeDriver.ActionStatus.WAITING, driver.getInfo(a).status);
    driver.unfreeze();
    driver.step();
    assertEquals(ComputeDriver.ActionStatus.STARTED, driver.getInfo(a).status);
    // Releases the latch so the started thread can end.
    a.release.countDown();
  }
}
