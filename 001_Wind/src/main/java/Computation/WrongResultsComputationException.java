/*
 * Signals a failure reading results, wrapping the message as one error tied to the source case.
 */
package Computation;

import Computation.Case.CaseAnalysis;

import com.draririo.grif.messages.GRIFMessages;

public class WrongResultsComputationException extends ComputationException {

  public WrongResultsComputationException(CaseAnalysis caSource, String msg) {
    super(caSource, new GRIFMessages().addError(msg));
  }

}
