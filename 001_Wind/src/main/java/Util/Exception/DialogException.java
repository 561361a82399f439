package Util.Exception;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;
import java.text.MessageFormat;

/**
 * Error found in a dialog's input: the message is shown and the source component gets the focus.
 */
public class DialogException extends GrifException {

	private final transient Component _src;

	public DialogException(CharSequence msg, Component src) {
		super(msg);
		_src = src;
	}

	public DialogException(Throwable cause, Component src) {
		super(cause);
		_src = src;
	}

	public DialogException(GRIFMessages msgs, Component src) {
		super(msgs);
		_src = src;
	}

	/** The message is the pattern formatted with args (MessageFormat). */
	public DialogException(Component src, String pattern, Object... args) {
		this(MessageFormat.format(pattern, args), src);
	}

	public Component getSrc() {
		return _src;
	}
}
