package Computation.Ihm;

import Computation.ComputeDriver;

import Util.Action.Action;
import Util.Action.ActionWithProgress;
import Util.Action.ProgressDisplayer;
import Util.Action.ProgressDisplayerEventHandler;
import Util.CvtDesktop;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles process progress displaying on tables.
 *
 */
public class ProgressingActionDisplayer implements ProgressDisplayer {
    private ProgressDisplayerEventHandler _eventHandler;

    private Action _action;
    private boolean _indeterminate = false;
    private String _displayString = null;
    private double _maxProgress = 100.0;
    private double _curProgress = 0.0;
    private Timer _timer = null;
    private TimerTask _notifier = null;

    /**
     * Builds a new <code>ProgressingActionDisplayer</code>.
     */
    public ProgressingActionDisplayer (ProgressDisplayerEventHandler handler, Action action) {
        _eventHandler = handler;
        _action = action;
        if (action.isVisible()) {
            _displayString = action.getActionName();
        }
        if (action instanceof ActionWithProgress) {
            setIndeterminate(false);
            ((ActionWithProgress)action).setProgressDisplayer(this);
        }
        else {
            // Builds the repaint task without starting it. The timer only starts when
            // refreshProgress receives STARTED.
            setIndeterminate(true, false);
        }
    }

    /**
     * Calling with the current state returns at once, so an existing timer task is neither
     * replaced nor restarted.
     */
    private void setIndeterminate(boolean indeterminate, boolean startNotifier) {
        if (_indeterminate == indeterminate) {
            return;
        }
        if (indeterminate) {
            _indeterminate = true;
            // In TU mode no task is built, so startNotifier finds no task and does nothing.
            if (!CvtDesktop.isTUMode() ) {
                // An indeterminate bar has no progress calls of its own, so this task fires update
                // regularly to keep the cell repainting.
                _notifier = new TimerTask () {
                    @Override
                    public void run() {
                         update();
                    }
                };
                if (startNotifier) {
                    startNotifier();
                }
            }
        }
        else {
            _indeterminate = false;
            stopNotifier();
        }
    }

    private synchronized void startNotifier () {
        // Starts at most one timer per displayer. After stopNotifier drops the task, nothing
        // restarts until setIndeterminate(true) builds a new one, because a TimerTask can be
        // scheduled only once.
        if (_timer == null && _notifier != null) {
            _timer = new Timer("ProgressDisplayer-"+serialNumber());
            // No delay, then every 50 ms, which is about 20 refreshes per second.
            _timer.schedule(_notifier, 0, 50);
        }
    }

    private synchronized void stopNotifier () {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
        // The task is dropped because a task whose timer was cancelled cannot be scheduled again.
        _notifier = null;
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        setIndeterminate(indeterminate, true);
    }

    /**
     * Starts the notifier when the action starts, and shows the displayer as
     * complete when the action finishes.
     *
     * @param action the action
     * @param status the new status of the action
     */
    public void refreshProgress(Action action, ComputeDriver.ActionStatus status) {
        // Only STARTED and FINISHED are handled. Any other status leaves the displayer as it is.
        if (status == ComputeDriver.ActionStatus.STARTED) {
            if (_indeterminate) {
                startNotifier();
            }
            return;
        }
        // Forces a determinate display with no text, so the cell shows only the percentage at full
        // value.
        if (status == ComputeDriver.ActionStatus.FINISHED) {
            stopNotifier();
            _indeterminate = false;
            _displayString = null;
            _curProgress = _maxProgress;
            update();
            return;
        }
    }

    /** Returns the next serial number, used to name the timer thread of each
     * <code>ProgressingActionDisplayer</code> instance.
     *
     * @return The serial number.
     */
    private static final AtomicInteger nextSerialNumber = new AtomicInteger(0);
    /**
     * The first displayer gets 0, so its timer thread is named "ProgressDisplayer-0".
     */
    private static int serialNumber() {
        return nextSerialNumber.getAndIncrement();
    }

    private void update () {
        _eventHandler.fireProgress(_action);
    }

    /**
     * Sets the maximum value.  This represents the value at which the
     * progress will show 100%.
     * @param max the maximum value
     */
    @Override
    public void setMaximumProgress(double max) {
        _maxProgress = max;
    }

    /**
     * Returns the maximum value.
     * @return the maximum value
     */
    @Override
    public double getMaximumProgress() {
        return _maxProgress;
    }

    /**
     * Sets the current value, which represents the value which the progress
     * should show as completed.  The value is limited to the maximum value.
     * @param cur The value.
     */
    @Override
    public void setCurrentProgress(double cur) {
        // Only the upper bound is clamped. Negative values are stored as given.
        if (cur > _maxProgress) {
            cur = _maxProgress;
        }
        _curProgress = cur;
        update();
    }

    /**
     * Returns the current value, which represents the value which the
     * progress should show as completed.
     * @return the current progress value
     */
    @Override
    public double getCurrentProgress() {
        return _curProgress;
    }

    /**
     * Sets a notification message
     * @param s the message
     */
    @Override
    public void setNote(String s) {
        _displayString = s;
        update();
    }

    @Override
    public void setDisplayString(String sToDisplay) {
        _displayString = sToDisplay;
        update();
    }

    /**
     * Gets the displayString for display when progression isn't determinated.
     * @return Displays string.
     */
    @Override
    public String getDisplayString() {
        return _displayString;
    }

    /**
     * Indeterminate mode returns the display string alone, which may be null. Otherwise the result
     * is "name 42%", or just "42%" when there is no name.
     */
    protected String getString() {
        if (_indeterminate) {
            return _displayString;
        }
        StringBuffer sb = new StringBuffer();
        if (_displayString != null) {
            sb.append(_displayString);
            sb.append(" ");
        }
        sb.append(getValue());
        sb.append("%");
        return sb.toString();
    }

    public boolean isIndeterminate() {
        return _indeterminate;
    }

    public int getValue() {
        // Truncates toward zero, so 2 of 3 gives 66. With a maximum of 0 the division gives NaN
        // (cast to 0) or infinity (cast to Integer.MAX_VALUE).
        return  (int) (getCurrentProgress() / getMaximumProgress() * 100);
    }

    public Action getAction() {
        return _action;
    }
}
