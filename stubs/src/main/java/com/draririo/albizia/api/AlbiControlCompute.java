// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

/**
 * Small stand-in for the outside BDD engine (Albizia): follows a computation's progress and may
 * ask it to stop.
 */
public interface AlbiControlCompute {
	void updateProgress(double progress);

	void startProgress();

	boolean requestStop();
}
