package Util.Exception;

import java.awt.Component;

/**
 * The user stopped the operation: no error message is shown for it.
 */
public class UserInterruptException extends DialogException {

	public UserInterruptException() {
		this(null, null);
	}

	public UserInterruptException(String msg, Component src) {
		super(msg == null ? "" : msg, src);
	}
}
