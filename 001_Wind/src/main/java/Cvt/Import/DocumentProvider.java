package Cvt.Import;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a document from its file: reads the versions of the file, checks them against the
 * program, then reads the file twice through the handlers of the document (creation, then
 * connection). The document keeps its provider, which knows the file and its versions.
 */
public class DocumentProvider {

	/** Reading of a document of the program. */
	public static final int DEFAULT_IMPORT_FLAG = 0;

	private final File _file;
	private final int _flag;
	private final boolean _lazyLoad;
	private String _docType;
	private String _version;
	private String _baseVersion;
	private String _applVersion;

	protected DocumentProvider(File file, int flag, boolean lazyLoad) {
		_file = file;
		_flag = flag;
		_lazyLoad = lazyLoad;
	}

	public File getFile() {
		return _file;
	}

	public int getFlag() {
		return _flag;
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

	public String getApplVersion() {
		return _applVersion;
	}

	/**
	 * Reads the document of the file.
	 *
	 * @param creator creates the empty document to fill; null for the copy of a computed document
	 *            (the application then creates a temporary one)
	 * @return the document, null when it cannot be read (the reasons are in msgs)
	 */
	public static Document readDoc(File file, int flag, GRIFMessages msgs, boolean lazyLoad, Supplier<? extends Document> creator) {
		if (file == null || !file.isFile()) {
			msgs.addError(ResCvt.msgFormat("DLG_MSG_FILE_NOT_FOUND_MF", String.valueOf(file)));
			return null;
		}
		DocumentProvider provider = new DocumentProvider(file, flag, lazyLoad);
		try {
			provider.readVersions();
			if (!provider.checkVersions(msgs)) {
				return null;
			}
			Document doc = creator != null ? creator.get() : Appl.getAppl() != null ? Appl.getAppl().createDocumentTmp() : null;
			if (doc == null) {
				msgs.addError(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR", file.getPath()));
				return null;
			}
			doc.setComputedDocument(creator == null);
			provider.read(doc, msgs);
			doc.setDocumentProvider(provider);
			doc.setFile(file);
			doc.setFileAlreadySaved(true);
			doc.setModified(false);
			return doc;
		} catch (SAXParseException e) {
			Loggeur.log(e);
			msgs.addError(file.getName() + " (" + e.getLineNumber() + ":" + e.getColumnNumber() + ") " + e.getMessage());
		} catch (SAXException | IOException | ParserConfigurationException | RuntimeException e) {
			Loggeur.log(e);
			msgs.addException(e);
		}
		return null;
	}

	/** Reads the two passes of the file into doc. */
	protected void read(Document doc, GRIFMessages msgs) throws SAXException, IOException, ParserConfigurationException {
		XMLDocumentHandler create = doc.createXMLDocCreateHandler(_version, _baseVersion, _docType, _flag);
		parse(create);
		XMLDocumentHandler connect = doc.createXMLDocConnectHandler(create, _version, _baseVersion, _docType, _flag);
		parse(connect);
		connect.adjustModel(true);
		msgs.addMessages(connect.getMessages());
	}

	/** Reads the type of document and the versions written in the dtd element of the file. */
	protected void readVersions() throws SAXException, IOException, ParserConfigurationException {
		DefaultHandler handler = new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes atts) throws SAXException {
				if (_docType == null) {
					_docType = qName;
				}
				if (XMLDocumentHandler.DTD.equals(qName)) {
					if (atts.getValue("doctype") != null) {
						_docType = atts.getValue("doctype");
					}
					_version = atts.getValue("version");
					_baseVersion = atts.getValue("base");
					_applVersion = atts.getValue("appl");
					throw new StopReading();
				}
			}
		};
		try {
			parse(handler);
		} catch (StopReading e) {
			// versions read
		}
	}

	/** Refuses a file of another type of document or written by a newer program. */
	protected boolean checkVersions(GRIFMessages msgs) {
		Appl appl = Appl.getAppl();
		if (appl == null) {
			return true;
		}
		String docType = appl.getDocType(_flag);
		if (docType != null && _docType != null && !docType.equals(_docType)) {
			msgs.addError(ResCvt.msgFormat("DLG_MSG_FILE_BAD_DOCTYPE_MF", _file.getName(), _docType, docType));
			return false;
		}
		int max = appl.getMaxDtdVersion(_flag);
		if (max >= 0 && XMLVersionHandler.toInt(_version) > max) {
			msgs.addError(ResCvt.msgFormat("DLG_MSG_FILE_NEWER_VERSION_MF", _file.getName(), _version, String.valueOf(max)));
			return false;
		}
		return true;
	}

	/** Parses the file with handler, without loading the DTD. */
	protected void parse(DefaultHandler handler) throws SAXException, IOException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		try (InputStream in = new FileInputStream(_file)) {
			parser.parse(new InputSource(in), handler);
		}
	}

	/** Ends the reading of the versions. */
	private static final class StopReading extends SAXException {
		private static final long serialVersionUID = 1L;
	}
}
