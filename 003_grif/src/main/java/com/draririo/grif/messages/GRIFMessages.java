/*
 * Collects messages in insertion order, offers shortcuts to add errors, warnings, info and
 * exceptions, and renders them as one string. Rendering applies a printer function to each
 * message, then joins the results either as a single HTML fragment or as plain text lines, with
 * TextWrapper removing or stripping markup. Level queries compare by identity against the standard
 * Level constants, and log sends each message to a caller-supplied sink.
 */
package com.draririo.grif.messages;

import com.draririo.grif.string.TextWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Level;

import lombok.NonNull;

public class GRIFMessages implements Iterable<GRIFMessage> {
  protected final List<GRIFMessage> _msgs = new ArrayList<>();

  public GRIFMessages() {
  }

  public GRIFMessages(GRIFMessage msg) {
    _msgs.add(msg);
  }

  public GRIFMessages insertErrorFirst(CharSequence err) {
    _msgs.add(0, new DefaultGRIFMessage(Level.SEVERE, err));
    return this;
  }

  public GRIFMessages addError(CharSequence err) {
    _msgs.add(new DefaultGRIFMessage(Level.SEVERE, err));
    return this;
  }

  public GRIFMessages addWarning(CharSequence warning) {
    _msgs.add(new DefaultGRIFMessage(Level.WARNING, warning));
    return this;
  }

  public GRIFMessages addInfo(CharSequence warning) {
    _msgs.add(new DefaultGRIFMessage(Level.INFO, warning));
    return this;
  }

  public GRIFMessages addException(Throwable th) {
    // A throwable that carries its own messages contributes those instead of being wrapped, so
    // their individual levels are kept.
    if (th instanceof WithGRIFMessages withGRIFMessages) {
      addMessages(withGRIFMessages.getGrifMessages());
    } else
      _msgs.add(new GRIFMessageException(th));
    return this;
  }

  public GRIFMessages addMessage(GRIFMessage msg) {
    _msgs.add(msg);
    return this;
  }

  public GRIFMessage getFirst() {
    // List.getFirst throws NoSuchElementException when no message was added.
    return _msgs.getFirst();
  }

  public void addAll(Collection<GRIFMessage> msgsList) {
    _msgs.addAll(msgsList);
  }


  public void addMessages(GRIFMessages msgs) {
    // Adding from itself is skipped because appending to the list while iterating it would throw
    // ConcurrentModificationException.
    if (msgs == null || msgs == this) return;
    for (GRIFMessage msg : msgs)
      addMessage(msg);
  }

  public String getMessages() {
    return getMessages(GRIFMessage::getMessage);
  }

  public String getFullMessage() {
    return getMessages(GRIFMessage::getFullMessage);
  }

  public String getMessages(final Function<GRIFMessage, String> printer) {
    if (_msgs.isEmpty())
      return "";
    // A single message is returned as the printer gives it, without HTML merging or stripping.
    if (_msgs.size() == 1)
      return printer.apply(_msgs.get(0));

    // The HTML decision tests getMessage, not the printer output, so getFullMessage still merges
    // as HTML when an origin prefix comes first; the header and footer tags are then removed from
    // anywhere in the printed text.
    final boolean html = allMessageCompatibleWithHTML();
    final StringBuilder sb = new StringBuilder();
    if (html) {
      sb.append("<html>");
    }
    for (GRIFMessage msg : _msgs) {
      if (html) {
        sb.append(TextWrapper.removeHtmlHeaderFooter(printer.apply(msg))).append("<br/>");
      } else
        sb.append(TextWrapper.unHtml(printer.apply(msg), "\n")).append("\n");
    }
    if (html) {
      sb.append("</html>");
    }
    return sb.toString();
  }


  private boolean allMessageCompatibleWithHTML() {
    for (GRIFMessage msg : _msgs)
      if (!msg.getMessage().startsWith("<html>"))
        return false;
    return true;
  }


  @Override
  public String toString() {
    return getFullMessage();
  }


  public void log(BiConsumer<Level, String> log) {
    for (GRIFMessage msg : _msgs)
      log.accept(msg.getLevel(), "[" + msg.getLocalisation() + "][" + msg.getOrigin() + "] " + msg.getMessage());
  }

  public boolean isEmpty() {
    return _msgs.size() == 0;
  }

  public boolean containsErrors() {
    for (GRIFMessage msg : _msgs)
      if (msg.getLevel() == Level.SEVERE)
        return true;
    return false;
  }

  public boolean containsWarnings() {
    for (GRIFMessage msg : _msgs)
      if (msg.getLevel() == Level.WARNING)
        return true;
    return false;
  }

  @Override
  public Iterator<GRIFMessage> iterator() {
    return _msgs.iterator();
  }

  public int size() {
    return _msgs.size();
  }

  public int size(Level level) {
    return (int) _msgs.stream().filter(gm -> gm.getLevel() == level).count();
  }

  public void modifyMessages(@NonNull Consumer<GRIFMessage> modifier) {
    for (GRIFMessage msg : _msgs)
      modifier.accept(msg);
  }


}
