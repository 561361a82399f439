package Util.Exception;

/**
 * Unchecked exception of the program. A non displayable one is only logged; a lethal one ends the
 * application once shown.
 */
public class GrifRuntimeException extends RuntimeException {

	protected boolean _displayable = true;
	protected boolean _letal = false;

	public GrifRuntimeException(String message) {
		super(message);
	}

	public GrifRuntimeException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public GrifRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public boolean isDisplayable() {
		return _displayable;
	}

	public boolean isLetal() {
		return _letal;
	}

	public void setDisplayable(boolean displayable) {
		_displayable = displayable;
	}

	public void setLetal(boolean letal) {
		_letal = letal;
	}
}
