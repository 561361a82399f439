/*
 * Describes a leveled, comparable message with origin and localisation, and builds a full text by
 * prefixing the origin.
 */
package com.draririo.grif.messages;

import java.util.logging.Level;

public interface GRIFMessage extends Comparable<GRIFMessage> {

  public Level getLevel();

  public void setLevel(Level level);

  public String getMessage();

  public void setMessage(CharSequence msg);

  public Object getOrigin();

  public Object getLocalisation();

  public void setLocalisation(Object localisation);

  @Override
  public String toString();

  default public String getFullMessage() {
    // With origin "Parser" and message "bad token" the result is "Parser : bad token"; a null
    // origin leaves just the message.
    StringBuilder sb = new StringBuilder();
    final Object origin = getOrigin();
    if (origin != null)
      sb.append(origin).append(" : ");
    sb.append(getMessage());
    return sb.toString();
  }

}
