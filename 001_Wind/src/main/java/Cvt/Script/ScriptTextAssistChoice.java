package Cvt.Script;

/**
 * A choice of the script completion: the code inserted in place of the word typed, and the part
 * of it selected after insertion (start &lt; 0: none, the caret goes after the code).
 */
public class ScriptTextAssistChoice {

	private final String _code;
	private final String _label;
	private final int _selectionStart;
	private final int _selectionEnd;

	public ScriptTextAssistChoice(String code, String label, int selectionStart, int selectionEnd) {
		_code = code;
		_label = label;
		_selectionStart = selectionStart;
		_selectionEnd = selectionEnd;
	}

	public String getCode() {
		return _code;
	}

	/** Start of the selection, relative to the beginning of the code. */
	public int getSelectionStart() {
		return _selectionStart;
	}

	/** End of the selection, relative to the beginning of the code. */
	public int getSelectionEnd() {
		return _selectionEnd;
	}

	/** The text shown in the list of choices. */
	@Override
	public String toString() {
		return _label == null ? _code : _label;
	}
}
