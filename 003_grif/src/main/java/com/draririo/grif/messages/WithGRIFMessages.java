/*
 * Lets a type, such as an exception, expose its collected messages to GRIFMessages.addException.
 */
package com.draririo.grif.messages;

public interface WithGRIFMessages {

  public GRIFMessages getGrifMessages();
}
