package Cvt.Util.IO;

import Cvt.Document;

import Util.IO.IndentWriter;

import java.io.Writer;

/**
 * Writer of a document file: an indenting writer that knows the document written.
 */
public class DocumentWriter extends IndentWriter {

	private final Document _doc;

	public DocumentWriter(Document doc, Writer out) {
		super(out);
		_doc = doc;
	}

	public Document getDoc() {
		return _doc;
	}
}
