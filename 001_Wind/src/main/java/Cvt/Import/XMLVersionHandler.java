package Cvt.Import;

import Util.Xml.CvtXMLDefaultHandler;

/**
 * SAX handler of a document file knowing the versions of the file: type of document, version of
 * the format of the module and of the framework (base), version of the program that wrote it.
 * Given to the options and cases that read themselves from the file.
 */
public abstract class XMLVersionHandler extends CvtXMLDefaultHandler {

	protected String _docType;
	protected String _version;
	protected String _baseVersion;
	protected String _applVersion;

	protected XMLVersionHandler(String version, String baseVersion) {
		_version = version;
		_baseVersion = baseVersion;
	}

	public String getDocType() {
		return _docType;
	}

	public String getVersion() {
		return _version;
	}

	public String getBaseVersion() {
		return _baseVersion;
	}

	public int getDtdVersion() {
		return toInt(_version);
	}

	public int getBaseDtdVersion() {
		return toInt(_baseVersion);
	}

	/** Version of the program that wrote the file ("0" when unknown). */
	public String getApplVersion() {
		return _applVersion == null ? "0" : _applVersion;
	}

	protected static int toInt(String version) {
		if (version == null) {
			return 0;
		}
		try {
			return Integer.parseInt(version.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
