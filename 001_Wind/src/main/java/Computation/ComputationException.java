package Computation;

import Computation.Case.CaseAnalysis;

import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

/**
 * Error raised while preparing, running or reading a computation.
 */
public class ComputationException extends GrifException {

  /**
   * @param ca case analysis being computed (the messages tell what went wrong with it)
   */
  public ComputationException(CaseAnalysis ca, GRIFMessages msgs) {
    super(msgs);
  }

  public ComputationException(GRIFMessages msgs) {
    super(msgs);
  }

  public ComputationException(Throwable cause) {
    super(cause);
  }
}
