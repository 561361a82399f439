package Cvt.File;

import Cvt.File.Wrapper.WrapperFile;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * File kept in a document (data type 109): its name, the path it came from (SrcPath) and its
 * content (a CvtFile, written in the document file). It is referred to by the URI Document://name.
 */
public class LogFile extends Logical {

	public static final String ID_XML = "file";
	/** Start of the URIs of the files kept in a document. */
	public static final String DOC_URI_PREFIX = "Document://";
	public static final String PROP_SRC_PATH = "SrcPath";
	public static final String PROP_INTERN = "Intern";

	private CvtFile _file;

	public LogFile() {
		setProperty(PROP_SRC_PATH, "");
		setProperty(PROP_INTERN, new CvtBool(false));
	}

	/** True when path refers to a file kept in a document. */
	public static boolean isDocumentFileURI(String path) {
		return path != null && path.startsWith(DOC_URI_PREFIX);
	}

	/** Name of the file of a path or URI: what follows its last separator. */
	public static String getFilename(String path) {
		if (path == null) {
			return null;
		}
		String p = isDocumentFileURI(path) ? path.substring(DOC_URI_PREFIX.length()) : path;
		int idx = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
		return p.substring(idx + 1);
	}

	@Override
	public int getDataType() {
		return DataTypes.FILE;
	}

	@Override
	public String getBaseName() {
		return "File";
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public LogFile clone() {
		LogFile clone = new LogFile();
		clone.copy(this);
		clone._file = _file;
		return clone;
	}

	/** Name of the file (its name in the document). */
	public String getFilename() {
		Object name = getProperty(PROP_NAME);
		return name == null ? null : name.toString();
	}

	/** URI of the file in the document. */
	public String getUserURI() {
		return DOC_URI_PREFIX + getFilename();
	}

	public CvtFile getFile() {
		return _file;
	}

	public void setFile(CvtFile file) {
		_file = file;
	}

	/** Handling of the kind of the file, null when the kind is not known. */
	public WrapperFile getWrapper() {
		LogFileType type = LogFileType.getType(getFilename());
		return type == null ? null : type.getWrapper();
	}

	/**
	 * Makes sure the content is there, reading it from its source path when needed.
	 *
	 * @throws IOException when the content cannot be had within the seconds given
	 */
	public void waitImport(int seconds) throws IOException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (_file == null) {
			Object src = getProperty(PROP_SRC_PATH);
			if (src != null && !src.toString().isEmpty() && new File(src.toString()).isFile()) {
				_file = CvtFile.read(new File(src.toString()), getFilename());
			} else if (System.currentTimeMillis() >= end) {
				throw new IOException("No content for " + getUserURI());
			} else {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new IOException(e);
				}
			}
		}
	}

	/** Element file: the attributes, then the content in base 64. */
	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		if (_file != null) {
			out.write("<content>" + Base64.getEncoder().encodeToString(_file.getContent()) + "</content>\n");
		}
		super.writeContentXML(out);
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeStringPropertyXML(out, PROP_SRC_PATH, true, "");
		writePropertyXML(out, PROP_INTERN);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readStringPropertyXML(attMap, helper, PROP_SRC_PATH, true, "");
		readBoolPropertyXML(attMap, helper, PROP_INTERN, false);
	}

	/** Content read from the text (base 64) of the element content. */
	public void readContent(String base64) {
		_file = CvtFile.create(getFilename(), Base64.getDecoder().decode(base64.trim()));
	}
}
