// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import com.draririo.albizia.expression.ExpressionRandomDeviate;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Small stand-in for the outside BDD engine (Albizia): a computation on the diagrams of a store.
 */
public abstract class AlbiCompute {
	/** Degrees of freedom added to the chi-square of an observed failure rate (default 2). */
	public static final String PROP_RATECHI2_MODIFIER = ExpressionRandomDeviate.PROP_RATECHI2_MODIFIER;
	/** Degrees of freedom of the chi-square when no failure was observed (default 1). */
	public static final String PROP_RATECHI2_NULL = ExpressionRandomDeviate.PROP_RATECHI2_NULL;
	/** Prior alpha of the beta law of an observed probability (default 0.5). */
	public static final String PROP_RATEBETA_MODIFIER_ALPHA = ExpressionRandomDeviate.PROP_RATEBETA_MODIFIER_ALPHA;
	/** Prior beta of the beta law of an observed probability (default 0.5). */
	public static final String PROP_RATEBETA_MODIFIER_BETA = ExpressionRandomDeviate.PROP_RATEBETA_MODIFIER_BETA;

	protected final AlbiStore _store;
	protected final AlbiBDD _bdd;
	protected final Map<String, String> _properties = new HashMap<>();
	protected AlbiErrorHandler _errors = new AlbiErrorHandler();
	protected AlbiControlCompute _control;

	protected AlbiCompute(AlbiStore store, AlbiBDD bdd) {
		_store = store;
		_bdd = bdd;
	}

	public void setProperty(String name, String value) {
		_properties.put(name, value);
	}

	public String getProperty(String name) {
		return _properties.get(name);
	}

	public AlbiErrorHandler getErrorHandler() {
		return _errors;
	}

	public void setControlCompute(AlbiControlCompute control) {
		_control = control;
	}

	protected void checkStop() throws AlbiStopComputeException {
		if (_control != null && _control.requestStop()) {
			throw new AlbiStopComputeException();
		}
	}

	/** Checks the computation can run; the messages go to the error handler. Returns true if it can. */
	public abstract boolean verify();

	/** Runs the computation; returns false when it failed (see the error handler). */
	public abstract boolean run() throws IOException, AlbiStopComputeException;
}
