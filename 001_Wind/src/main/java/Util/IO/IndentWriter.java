package Util.IO;

import java.io.IOException;
import java.io.Writer;

/**
 * Writer that starts each line with the current indentation (one tab per level).
 */
public class IndentWriter extends Writer {

	private final Writer _out;
	private int _indent = 0;
	private boolean _lineStart = true;

	public IndentWriter(Writer out) {
		_out = out;
	}

	/** Adds delta levels (negative to go back); the level never goes below 0. */
	public void addIndent(int delta) {
		_indent = Math.max(0, _indent + delta);
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		for (int i = off; i < off + len; i++) {
			char c = cbuf[i];
			if (_lineStart && c != '\n' && c != '\r') {
				for (int k = 0; k < _indent; k++)
					_out.write('\t');
				_lineStart = false;
			}
			_out.write(c);
			if (c == '\n')
				_lineStart = true;
		}
	}

	@Override
	public void flush() throws IOException {
		_out.flush();
	}

	@Override
	public void close() throws IOException {
		_out.close();
	}

	/** The text written so far when writing to a StringWriter. */
	@Override
	public String toString() {
		return _out.toString();
	}
}
