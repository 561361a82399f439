/*
 * Holds one message with a severity level, optional origin and localisation objects, and text kept
 * in a StringBuilder so callers can replace it or append to it. The SEVERE default is overwritten
 * by every constructor, and origin and localisation are returned exactly as stored.
 */
package com.draririo.grif.messages;

import java.util.logging.Level;

public class DefaultGRIFMessage implements GRIFMessage {
  protected Level _level = Level.SEVERE;
  protected StringBuilder _msg = new StringBuilder();
  protected Object _origin;
  protected Object _localization;

  public DefaultGRIFMessage(Level level, Object origin, Object localization, CharSequence msg) {
    this._level = level;
    this._origin = origin;
    this._localization = localization;
    // A null msg is appended by StringBuilder as the four characters "null".
    this._msg.append(msg);
  }

  public DefaultGRIFMessage(Level level, CharSequence msg) {
    this(level, null, null, msg);
  }


  @Override
  public String toString() {
    return getMessage();
  }

  @Override
  public Level getLevel() {
    return _level;
  }

  @Override
  public void setLevel(Level level) {
    _level = level;
  }


  @Override
  public String getMessage() {
    return _msg.toString();
  }

  @Override
  public void setMessage(CharSequence msg) {
    _msg = new StringBuilder();
    _msg.append(msg);
  }

  public void append(CharSequence msg) {
    _msg.append(msg);
  }


  @Override
  public Object getOrigin() {
    return _origin;
  }

  public void setOrigin(Object origin) {
    _origin = origin;
  }


  @Override
  public Object getLocalisation() {
    return _localization;
  }

  @Override
  public void setLocalisation(Object loc) {
    _localization = loc;
  }


  @Override
  public int compareTo(GRIFMessage o) {
    // Higher levels sort first: a WARNING (900) compared with a SEVERE (1000) gives 1000 - 900 =
    // 100, placing the WARNING after it; equal levels fall back to hash codes.
    int levelRes = o.getLevel().intValue() - getLevel().intValue();
    if (levelRes != 0)
      return levelRes;
    return o.hashCode() - this.hashCode();
  }

}
