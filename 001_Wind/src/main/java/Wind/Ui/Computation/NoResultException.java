/*
 * Exception for an absent result, built from either a message or a wrapped cause.
 */
package Wind.Ui.Computation;

import Util.Exception.GrifRuntimeException;

public class NoResultException extends GrifRuntimeException {
    public NoResultException(String message) {
        super(message);
    }
    
    public NoResultException(Throwable e) {
        super(e);
    }
}
