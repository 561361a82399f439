package Computation;

import com.draririo.grif.messages.GRIFMessages;

/**
 * The computation was stopped by the user: callers tell it apart from a failure.
 */
public class ComputationStopException extends ComputationException {

  public ComputationStopException() {
    super(new GRIFMessages().addError("Computation stopped"));
  }

  public ComputationStopException(Throwable cause) {
    super(cause);
  }
}
