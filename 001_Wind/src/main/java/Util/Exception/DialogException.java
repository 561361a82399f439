package Util.Exception;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;
import java.util.Arrays;
import java.util.stream.Collectors;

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

	/** The message followed by the details, each after a space ("This field is required: Date"). */
	public DialogException(Component src, String msg, Object... details) {
		this(msg + Arrays.stream(details).map(d -> " " + d).collect(Collectors.joining()), src);
	}

	public Component getSrc() {
		return _src;
	}
}
