// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import com.draririo.albizia.Resources;

import java.io.IOException;
import java.io.Writer;

/**
 * Small stand-in for the outside BDD engine (Albizia): the output of the results, writing real
 * numbers with its format.
 */
public class AlbiWriter implements Appendable {
	private final Writer _out;
	private final AlbiDoubleFormat _format;

	public AlbiWriter(Writer out, AlbiDoubleFormat format) {
		_out = out;
		_format = format;
	}

	public AlbiDoubleFormat getFormat() {
		return _format;
	}

	@Override
	public AlbiWriter append(CharSequence csq) throws IOException {
		_out.append(csq);
		return this;
	}

	@Override
	public AlbiWriter append(CharSequence csq, int start, int end) throws IOException {
		_out.append(csq, start, end);
		return this;
	}

	@Override
	public AlbiWriter append(char c) throws IOException {
		_out.append(c);
		return this;
	}

	public AlbiWriter append(double value) throws IOException {
		_out.append(_format == null ? Double.toString(value) : _format.format(value));
		return this;
	}

	public AlbiWriter appendCR() throws IOException {
		_out.append(Resources.CR);
		return this;
	}

	public void flush() throws IOException {
		_out.flush();
	}
}
