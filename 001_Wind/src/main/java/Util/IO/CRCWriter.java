package Util.IO;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Writer computing the CRC32 of the text written through it (its UTF-8 bytes).
 */
public class CRCWriter extends FilterWriter {

	private final CRC32 _crc = new CRC32();

	public CRCWriter(Writer out) {
		super(out);
	}

	@Override
	public void write(int c) throws IOException {
		write(new char[] { (char) c }, 0, 1);
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		_crc.update(new String(cbuf, off, len).getBytes(StandardCharsets.UTF_8));
		out.write(cbuf, off, len);
	}

	@Override
	public void write(String str, int off, int len) throws IOException {
		write(str.toCharArray(), off, len);
	}

	/** The CRC32 of the text written so far, in hexadecimal. */
	public String getCRC() {
		return Long.toHexString(_crc.getValue());
	}
}
