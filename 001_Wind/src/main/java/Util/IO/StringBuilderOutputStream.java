package Util.IO;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Output stream collecting the text written to it (bytes decoded with a charset). Each line, and
 * what is left at flush or close, is handed to consume.
 */
public class StringBuilderOutputStream extends OutputStream {

	private final Charset _charset;
	private final ByteArrayOutputStream _pending = new ByteArrayOutputStream();
	private final StringBuilder _sb = new StringBuilder();

	public StringBuilderOutputStream(Charset charset) {
		_charset = charset;
	}

	@Override
	public synchronized void write(int b) {
		_pending.write(b);
		if (b == '\n')
			flush();
	}

	@Override
	public synchronized void flush() {
		if (_pending.size() > 0) {
			String s = _pending.toString(_charset);
			_pending.reset();
			consume(s);
		}
	}

	@Override
	public void close() {
		flush();
	}

	/** Receives each piece of text; by default it is added to the collected text. */
	protected void consume(String s) {
		_sb.append(s);
	}

	@Override
	public synchronized String toString() {
		return _sb.toString();
	}
}
