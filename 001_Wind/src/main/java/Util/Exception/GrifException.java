package Util.Exception;

import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessage;
import com.draririo.grif.messages.GRIFMessages;
import com.draririo.grif.messages.WithGRIFMessages;

import java.util.logging.Level;

/**
 * Checked exception of the program: it carries its messages (level, origin, text).
 */
public class GrifException extends Exception implements WithGRIFMessages {

	protected final GRIFMessages _msgs;

	public GrifException(CharSequence msg) {
		this(new DefaultGRIFMessage(Level.SEVERE, msg));
	}

	/** origin: what the message is about (property name, ...), shown in front of the text. */
	public GrifException(CharSequence msg, Object origin) {
		this(new DefaultGRIFMessage(Level.SEVERE, origin, null, msg));
	}

	public GrifException(CharSequence msg, Throwable cause) {
		this(new DefaultGRIFMessage(Level.SEVERE, msg));
		initCause(cause);
	}

	public GrifException(Throwable cause) {
		super(cause);
		_msgs = new GRIFMessages().addException(cause);
	}

	public GrifException(GRIFMessage msg) {
		_msgs = new GRIFMessages(msg);
	}

	public GrifException(GRIFMessages msgs) {
		_msgs = msgs == null ? new GRIFMessages() : msgs;
	}

	@Override
	public GRIFMessages getGrifMessages() {
		return _msgs;
	}

	/** True when the messages hold an error (not only warnings or infos). */
	public boolean containsErrors() {
		return _msgs.containsErrors();
	}

	@Override
	public String getMessage() {
		return _msgs.getFullMessage();
	}
}
