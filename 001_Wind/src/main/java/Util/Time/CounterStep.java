/*
 * Holds one named step of a duration counter; the copy constructor takes both fields, and writeXML
 * writes the step as a single empty element with the name escaped.
 */
package Util.Time;

import Util.IO.IndentWriter;
import Util.Xml.XMLEscape;

import java.io.IOException;

/**
 * A named step of a duration counter and its duration (ms).
 */
public class CounterStep {

	private final String stepName;
	private long duration;

	public CounterStep(String stepName, long duration) {
		this.stepName = stepName;
		this.duration = duration;
	}

	public CounterStep(CounterStep src) {
		this(src.stepName, src.duration);
	}

	public void writeXML(IndentWriter wr) throws IOException {
		// Only the name needs escaping; the duration is a number written as is.
		wr.write("<step name=\"" + XMLEscape.toXML(stepName) + "\" duration=\"" + duration + "\"/>");
	}

	public String getStepName() {
		return stepName;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
