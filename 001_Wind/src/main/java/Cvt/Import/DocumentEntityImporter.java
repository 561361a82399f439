package Cvt.Import;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Brings back the files of the cases of a document (results saved beside the document file, in
 * the directory of its entities) into the working directories of the cases, before their results
 * are read.
 */
public class DocumentEntityImporter implements Runnable {

	private final Document _doc;
	private final CaseAnalysis _ca;

	/** Imports the files of every case of the document. */
	public DocumentEntityImporter(Document doc) {
		this(doc, null);
	}

	/** Imports the files of the case. */
	public DocumentEntityImporter(Document doc, CaseAnalysis ca) {
		_doc = doc;
		_ca = ca;
	}

	/** Directory of the entities of the document: its file name followed by ".res". */
	public static File getEntityDir(Document doc) {
		File file = doc.getDocumentProvider() != null ? doc.getDocumentProvider().getFile() : doc.getFile();
		return file == null ? null : new File(file.getPath() + ".res");
	}

	/** Directory of the files of the case among the entities of the document. */
	public static File getEntityDir(Document doc, CaseAnalysis ca) {
		File dir = getEntityDir(doc);
		ResultBank bank = doc.getResultBank();
		if (dir == null || bank == null) {
			return null;
		}
		return new File(dir, bank.toXMLPath(ca).replaceAll("[^A-Za-z0-9_.-]", "_"));
	}

	@Override
	public void run() {
		ResultBank bank = _doc.getResultBank();
		if (bank == null) {
			return;
		}
		List<CaseAnalysis> cases = new ArrayList<>();
		if (_ca != null) {
			cases.add(_ca);
		} else {
			cases.addAll(bank.getAllCases(ca -> !ca.isLoaded()));
		}
		for (CaseAnalysis ca : cases) {
			File src = getEntityDir(_doc, ca);
			File[] files = src == null ? null : src.listFiles();
			if (files == null) {
				continue;
			}
			for (File f : files) {
				try {
					Files.copy(f.toPath(), new File(ca.getDir(), f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					Loggeur.log(e);
				}
			}
		}
	}
}
