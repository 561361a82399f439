/*
 * Message whose origin and localisation live in its own fields and are returned as strings,
 * falling back to the inherited values only when its own are null.
 */
package com.draririo.grif.messages;

import java.util.logging.Level;

public class GRIFMessageEx extends DefaultGRIFMessage {
  private Object _origin;
  private Object _localisation;

  public GRIFMessageEx(Level level, Object origin, Object localisation, CharSequence msg) {
    // Only level and text reach the parent, so the inherited origin and localisation start as
    // null.
    super(level, msg);
    this._origin = origin;
    this._localisation = localisation;
  }

  @Override
  public Object getOrigin() {
    return _origin == null ? super.getOrigin() : _origin.toString();
  }

  @Override
  public Object getLocalisation() {
    return _localisation == null ? super.getLocalisation() : _localisation.toString();
  }
}
