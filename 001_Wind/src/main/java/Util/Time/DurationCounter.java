/*
 * Measures elapsed wall-clock time in milliseconds and adds up one total over successive
 * start/stop segments. startStep closes the running segment, credits its length to the previously
 * opened step and opens a new named step, so each step holds the segment that ran while it was the
 * last one. Sub-counters are stopped with their parent and are printed or serialized under it.
 * Readers such as getDuration, getStep and displaySteps first stop a counter that is still
 * running, logging a warning when they do.
 */
package Util.Time;

import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

public class DurationCounter {

    /**
     * _start holds the millisecond timestamp of the running segment and is 0 whenever no segment
     * runs; _duration is the sum of all finished segments.
     */
    private String _name;
    private long _start = 0, _stop = 0, _duration = 0;
    private final List<CounterStep> _steps = new ArrayList<>();
    private final List<DurationCounter> _subCounters = new ArrayList<>();

    public DurationCounter() {
    }

    public DurationCounter(String name) {
        _name = name;
    }

    public DurationCounter(DurationCounter src) {
        copy(src);
    }

    /**
     * Deep copy: steps and sub-counters are duplicated rather than shared. The self check matters
     * because clearing this counter's lists would otherwise empty the source before it is read.
     */
    public void copy(DurationCounter src) {
        if (this == src)
            return;

        _name = src._name;
        _start = src._start;
        _stop = src._stop;
        _duration = src._duration;

        _steps.clear();
        for (CounterStep s : src._steps)
            _steps.add(new CounterStep(s));

        _subCounters.clear();
        for (DurationCounter s : src._subCounters)
            _subCounters.add(new DurationCounter(s));
    }

    public void reset() {
        _start = 0;
        _stop = 0;
        _duration = 0;
        _steps.clear();
        _subCounters.clear();
    }

    public DurationCounter start() {
        _start = System.currentTimeMillis();

        return this;
    }

    /**
     * Only a running counter (_start > 0) adds to the total. Both timestamps are reset afterwards
     * to mark it stopped, so a second stop adds nothing.
     */
    public DurationCounter stop() {
        if (_start > 0) {
            _stop = System.currentTimeMillis();
            final long lastDurationStep = _stop - _start;

            // The segment belongs to the step opened last by startStep; earlier steps already hold
            // their own durations.
            if (!_steps.isEmpty())
                _steps.get(_steps.size() - 1).setDuration(lastDurationStep);

            _duration += lastDurationStep;

            for (DurationCounter dd : _subCounters)
                dd.stop();
        }

        _start = 0;
        _stop = 0;
        return this;
    }

    /**
     * Both timestamps are 0 before start and after stop, so only a counter caught between start
     * and stop is forced to stop here.
     */
    private void ensureStop() {
        if (_start == 0 && _stop == 0)
            return;

        if (_stop == 0) {
            Loggeur.log(Level.WARNING, "duration counter stop has not been called");
            stop();
        }
    }

    public long getDuration() {
        ensureStop();

        return _duration;
    }

    /**
     * Returns the total so far and then opens a new segment, so the counter keeps running.
     */
    @Deprecated
    public long getDurationAndContinue() {
        final long ret = getDuration();

        start();

        return ret;
    }

    public void addStep(CounterStep step) {
        _steps.add(step);
    }

    public List<CounterStep> getSteps() {
        return _steps;
    }

    public CounterStep getStep(String stepName) {
        for (int i = 0; i < _steps.size(); i++) {
            final CounterStep step = _steps.get(i);

            if (step.getStepName().equals(stepName)) {
                // Only the last step can still be running, so the counter is stopped only when
                // that step is asked for.
                if (i == _steps.size() - 1) // si dernier step
                    ensureStop();

                return step;
            }
        }
        return null;
    }

    public long getStepDuration(String stepName) {
        final CounterStep step = getStep(stepName);

        // -1 marks an unknown step name.
        return step == null ? -1 : step.getDuration();
    }

    public DurationCounter displayDuration(Appendable wr) throws IOException {
        wr.append(String.valueOf(getDuration() / 1000.0));
        wr.append(" s\n");

        return this;
    }

    public DurationCounter displayDuration() {
        try {
            // The writer is flushed but not closed, since closing it would also close System.out.
            OutputStreamWriter out = new OutputStreamWriter(System.out);

            displayDuration(out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    public DurationCounter displaySteps(Appendable wr, boolean withCumul) throws IOException {
        long cumul = 0;

        for (int i = 0; i < _steps.size(); i++) {
            final CounterStep step = _steps.get(i);

            if (i == _steps.size() - 1) // si dernier step
                ensureStop();

            final long stepDuration = step.getDuration();
            // With steps of 1500 and 2500 ms and withCumul set, the lines read "a : 1.5 s -> 1.5
            // s" and "b : 2.5 s -> 4.0 s".
            cumul += stepDuration;

            wr.append(step.getStepName());
            wr.append(" : ");
            wr.append(String.valueOf(stepDuration / 1000.0));

            if (withCumul) {
                wr.append(" s -> ");
                wr.append(String.valueOf(cumul / 1000.0));
            }

            wr.append(" s\n");
        }

        wr.append("\n");
        for (int i = 0; i < _subCounters.size(); i++) {
            final DurationCounter counter = _subCounters.get(i);

            wr.append("---");
            // An unnamed sub-counter is labelled by its 1-based position.
            wr.append(counter._name == null ? String.valueOf(i + 1) : counter._name);
            wr.append("---\n");

            counter.displaySteps(wr, true);
        }

        return this;
    }

    public DurationCounter displaySteps() {
        try {
            OutputStreamWriter out = new OutputStreamWriter(System.out);

            displaySteps(out, true);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    public DurationCounter startStep(String stepName) {
        // A null name becomes "Step" plus the current step count, so the first one is "Step0".
        if (stepName == null)
            stepName = "Step" + _steps.size();

        // Stopping first credits the elapsed segment to the previous step before the new step is
        // added with duration 0.
        if (_start > 0)
            stop();

        _steps.add(new CounterStep(stepName, 0));

        start();
        return this;
    }

    public void writeXML(IndentWriter wr) throws IOException {
        wr.write("<duration-counter name=\"");
        // A null name is written as the text "null".
        wr.write(String.valueOf(_name));
        wr.write("\" duration=\"");
        wr.write(String.valueOf(_duration));
        wr.write("\">\n");

        wr.addIndent(1);

        for (int i = 0; i < _steps.size(); i++) {
            _steps.get(i).writeXML(wr);
            wr.write("\n");
        }

        for (int i = 0; i < _subCounters.size(); i++) {
            _subCounters.get(i).writeXML(wr);
            wr.write("\n");
        }

        wr.addIndent(-1);
        wr.write("</duration-counter>");
    }

    public void readXML(Map attMAp, XMLAttributHelper help) throws SAXParseException {
        // Two attribute layouts are read. The first has start and stop timestamps; the duration is
        // derived from them and the name is empty. The second has a name and a stored duration.
        // Steps and sub-counters are not read here.
        if (attMAp.get("start") != null) {
            _start = help.getLongAttribut(attMAp, "start");
            _stop = help.getLongAttribut(attMAp, "stop");
            _duration = _stop - _start;
            _name = "";
        }
        else {
            _stop = _start = 0;
            _name = help.getAttribut(attMAp, "name");
            _duration = help.getLongAttribut(attMAp, "duration");
        }
    }

    public long getStop() {
        return _stop;
    }

    public void addStepFromXML(CounterStep step) {
        _steps.add(step);
    }

    public List<DurationCounter> getSubCounters() {
        return _subCounters;
    }

    public void addSubCounter(DurationCounter subCounter) {
        _subCounters.add(subCounter);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        try {
            // Without steps the output is the name, ": ", then the seconds. Reading the duration
            // stops a running counter, so printing one also stops it.
            if (_steps == null || _steps.isEmpty()) {
                sb.append(getName() + ": ");
                displayDuration(sb);
            }
            else
                displaySteps(sb, true);

        } catch (IOException e) {
        }

        return sb.toString();
    }

    public void log() {
        Loggeur.log(Level.FINEST, toString());
    }

    public String getName() {
        return _name;
    }
}
