package Cvt.File;

import Util.Bean.CvtCloneable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Content of a file kept in a document: its name and its bytes.
 */
public class CvtFile implements CvtCloneable {

	protected final String _name;
	protected final byte[] _content;

	public CvtFile(String name, byte[] content) {
		_name = name;
		_content = content == null ? new byte[0] : content;
	}

	/** Content read from file. */
	public static CvtFile read(File file, String name) throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		return create(name == null ? file.getName() : name, bytes);
	}

	/** Content of the right kind for its name: an image, or any file. */
	public static CvtFile create(String name, byte[] content) {
		return LogFileType.IMAGE.getWrapper().match(name) ? new CvtFileImage(name, content) : new CvtFile(name, content);
	}

	public String getName() {
		return _name;
	}

	public byte[] getContent() {
		return _content;
	}

	public int getSize() {
		return _content.length;
	}

	private File _tmp;

	/** A file holding the content (a temporary copy made once), null when it cannot be written. */
	public synchronized File getFile() {
		if (_tmp == null || !_tmp.exists()) {
			try {
				int dot = _name.lastIndexOf('.');
				File tmp = File.createTempFile("cvtfile", dot < 0 ? ".tmp" : _name.substring(dot));
				tmp.deleteOnExit();
				write(tmp);
				_tmp = tmp;
			} catch (IOException e) {
				Util.Logging.Loggeur.log(e);
				return null;
			}
		}
		return _tmp;
	}

	/** Writes the content into file. */
	public void write(File file) throws IOException {
		Files.write(file.toPath(), _content);
	}

	@Override
	public CvtFile clone() {
		return create(_name, _content);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CvtFile && ((CvtFile) obj)._name.equals(_name) && Arrays.equals(((CvtFile) obj)._content, _content);
	}

	@Override
	public int hashCode() {
		return _name.hashCode();
	}

	@Override
	public String toString() {
		return _name;
	}
}
