/*
 * Connects an Albizia computation to a progress display, an optional duration counter and a
 * stoppable action. The library calls startProgress, updateProgress and requestStop. The actions
 * call startStep, which advances the step counter, starts a timed step when a chrono exists and
 * shows a label such as "2/5    name". computeStepsCount sets the total; until it is called, the
 * total shown is 1.
 */
package Bool.Computation.Action;

import Util.Action.ActionStoppable;
import Util.Action.ProgressDisplayer;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import com.draririo.albizia.api.AlbiControlCompute;

import java.util.List;

/**
 * Implementation of the AlbiControlCompute to trace the computation progression.
 */
public class AlbiControlComputeProgressDisplayer implements AlbiControlCompute {
    private final ActionStoppable _action;
    private final DurationCounter _chrono;
    private final ProgressDisplayer _displayer;

    private int _stepsInc = 0;
    private int _stepsCount = 1;

    /**
     * Constructor for this control.
     * @param action a possible action to stop the compute.
     * @param chrono a DurationCounter to track the compute duration.
     * @param displayer a possible displayer.
     */
    public AlbiControlComputeProgressDisplayer(ActionStoppable action, DurationCounter chrono, ProgressDisplayer displayer) {
        _action = action;
        _chrono = chrono;
        // A null displayer is replaced with NULLDISPLAYER, so the other methods call _displayer
        // without null checks.
        _displayer = displayer == null ? ProgressDisplayer.NULLDISPLAYER : displayer;
    }

    @Override
    public void updateProgress(double progress) {
        _displayer.setCurrentProgress(progress);
    }

    @Override
    public void startProgress() {
        _displayer.setIndeterminate(false);
        // Progress runs from 0 to 1, so updateProgress expects a fraction of the work done.
        _displayer.setMaximumProgress(1D);
        _displayer.setCurrentProgress(0D);
    }

    @Override
    public boolean requestStop() {
        // Stop requests are read from the action, which must be non-null.
        return _action.isStopped();
    }

    public void setIndeterminate(boolean more) {
        _displayer.setIndeterminate(more);
    }

    public void startStep(String step) {
        _stepsInc++;
        if (_chrono != null) {
            _chrono.startStep(step);
        }
        _displayer.setDisplayString(getDisplayString(step));
        Loggeur.log(Loggeur.FINER, "Start step - " + step);
    }

    public String getDisplayString(String step) {
        StringBuffer sb = new StringBuffer();
        sb.append(_stepsInc);
        sb.append("/");
        sb.append(_stepsCount);
        sb.append("    ");
        sb.append(step);
        return sb.toString();
    }

    public void computeStepsCount(AlbiComputeSet computeSet) {
        // The total is two fixed steps, plus the BDD steps of each provider, ZBDD steps only when
        // that provider has product actions, and each action's own count, then one step for all
        // scale actions and a final result step. For example, one provider with one BDD step, no
        // products, one action of one step and no scales gives 1+1+1+1+1 = 5.
        _stepsCount = 0;
        _stepsCount++; // results writing
        _stepsCount++; // initial fill in

        computeSet.getActions().forEach((bddProvider, actions) -> {
            // compute BDD and ZBDD if needed
            _stepsCount += bddProvider.getComputeBDDStepCount();
            List<AlbiComputeActionProduct> cuts = computeSet.getActionsProduct().get(bddProvider);
            if (cuts != null && !cuts.isEmpty()) {
                _stepsCount += bddProvider.getComputeZBDDStepCount();
            }
            actions.forEach(action -> _stepsCount += action.getStepCount());
        });
        if (!computeSet.getActionsScale().isEmpty()) {
            _stepsCount++;
        }
        _stepsCount++; // Result
    }
}
