/*
 * Imports a HAZOP XML file into a new document in two SAX passes over the same file. The create
 * pass builds one node per distinct event or safeguard text. The connect pass receives the
 * name-keyed maps from the create pass and links those nodes into chains. Messages from both
 * passes go into one GRIFMessages list, and the document is opened only when that list holds no
 * error. isPHAProXMLFile offers a cheap check of the first lines of a file without parsing it.
 */
package Risk.Import.PhaPro;

import Cvt.Appl;
import Cvt.Cmd.CmdPageNew;
import Cvt.Document;
import Cvt.Logging.GRIFMessageSaxParseException;
import Cvt.Logging.GRIFMessagesBox;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Risk.Doc.DLogDefineFactory;

import com.draririo.albizia.api.AlbiStore;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.xml.sax.SAXParseException;

public class DImportFileHazop {
	public static final String			PHA_PRO_FILE_TYPE	= "PHAPRO";

	// Format of the imported file
	private AlbiStore.Format					_format;
	private Appl								_appl;

	public DImportFileHazop(final Appl appl) {
		_appl = appl;
	}

	public void setFormat(final AlbiStore.Format format) {
		_format = format;
	}

	/**
	 * Runs the import with a fresh message list and shows the collected messages over the
	 * application frame. It returns true when no error was recorded, so cancelling the file choice
	 * also returns true.
	 */
	public boolean importInNewDoc(final File srcFile) {
		final GRIFMessages msgs = new GRIFMessages();
		importInNewDoc(srcFile, msgs);
		GRIFMessagesBox.showMessages(_appl.getFrame(), msgs, (String) null, null);
		return !msgs.containsErrors();
	}

	public void importInNewDoc(File srcFile, final GRIFMessages msgs) {
		// A null file makes the user pick an .xml file. Cancelling the chooser returns before any
		// document is created or any message is added.
		if (srcFile == null) {
			final String suffix = "*" + ".xml";
			srcFile = FileChooserUtility.chooserOpenFile(_appl.getFrame(), suffix, null);
			if (srcFile == null) {
				return;
			}
		}

		_appl.setApplCursor(Cursor.WAIT_CURSOR);

		// create the document
		final Document doc = _appl.createDocument();

		doc.createDocumentFile(srcFile.getAbsolutePath());
		_appl.initNewDoc(doc);
		Loggeur.log(Loggeur.FINEST, "Import Hazop (XML) : " + srcFile.getAbsolutePath());

		try {
			// fixed size for barrier nodes
			doc.getDocOptions().setProperty("RiskBarrierNode", "Bar.Fix.Size", new Boolean(true));
			// make sure the current page has manager type 12
			if (doc.getCurrentPage().getMngType() != DLogDefineFactory.MNG_TYPE) {
				final CmdPageNew cmdPageNew = new CmdPageNew(doc, true);
				cmdPageNew.setInitNewPage(true);
				cmdPageNew.setMngType(DLogDefineFactory.MNG_TYPE);
				cmdPageNew.firstdo();
			}
			// The create pass must run first, because the connect pass only gets the maps it
			// filled and links the nodes found there.
			final DXMLHazopCreateHandler importHazopCreate = new DXMLHazopCreateHandler(doc);
			importHazopCreate.process(srcFile, false);
			msgs.addMessages(importHazopCreate.getMessages());

			final DXMLHazopConnectHandler importHazopConnect = new DXMLHazopConnectHandler(doc, importHazopCreate.getCreatedEventNodes(), importHazopCreate.getCreatedBarrierNodes());
			importHazopConnect.process(srcFile, false);
			msgs.addMessages(importHazopConnect.getMessages());
			final boolean error = msgs.containsErrors();
			// With errors present the document is never opened, although its nodes were already
			// created inside doc.
			if (!error) {
				_appl.openNewDocument(doc, false);
			}

		} catch (final SAXParseException e) {
			msgs.addMessage(new GRIFMessageSaxParseException(e));
			return;
		} catch (final Exception e) {
			msgs.addException(e);
			return;
		} finally {
			_appl.setApplCursor(Cursor.DEFAULT_CURSOR);
		}
	}

	/**
	 * The first line is read and ignored; the second must contain <RootElement> and the third
	 * <HAZOP>. A file shorter than three lines, or any read failure, gives false.
	 */
	public static boolean isPHAProXMLFile(final File file) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			String line = br.readLine();
			line = br.readLine(); // Deuxieme ligne
			if (line != null && line.contains("<RootElement>")) {
				line = br.readLine(); // Troisieme ligne
				if (line != null && line.contains("<HAZOP>")) {
					return true;
				}
			}
			return false;
		} catch (final Exception e) {
			return false;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (final IOException e) {}
			}
		}
	}
}
