/*
 * Wraps a Throwable as a SEVERE message whose text is its localized message or a caller-supplied
 * one; for a NullPointerException the text becomes the class name followed by the stack trace.
 */
package com.draririo.grif.messages;

import java.util.logging.Level;

public class GRIFMessageException extends DefaultGRIFMessage {

  private final Throwable _th;

  public GRIFMessageException(Throwable th) {
    // A throwable without a localized message yields the text "null", since StringBuilder appends
    // null that way.
    this(th, th.getLocalizedMessage());
  }

  public GRIFMessageException(Throwable th, String specificMessage) {
    super(Level.SEVERE, specificMessage);
    _th = th;

    if (_th instanceof java.lang.NullPointerException) {
      setMessage(NullPointerException.class.getCanonicalName() + "\n" + getStack());
    }
  }

  public String getStack() {
    final StringBuffer trace = new StringBuffer();
    final StackTraceElement[] stack = _th.getStackTrace();

    // Each frame becomes one line ending in a newline.
    for (int i = 0; i < stack.length; ++i) {
      final StackTraceElement stackTraceElement = stack[i];
      trace.append(stackTraceElement.toString());
      trace.append("\n");
    }
    return trace.toString();
  }
}
