package Util.Exception;

/**
 * Failure while building a user interface element (menu item, button...): unchecked, a caller
 * that can do without the element catches it.
 */
public class GrifUIException extends GrifRuntimeException {

	public GrifUIException(String msg) {
		super(msg);
	}

	public GrifUIException(Throwable cause) {
		super(cause);
	}
}
