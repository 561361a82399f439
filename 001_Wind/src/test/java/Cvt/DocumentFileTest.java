/*
 * Round-trips documents through writeDocument and DocumentProvider.readDoc, then checks what is
 * read back: constants and variables with their IDs, a formula that refers to a constant, an
 * attribute value, a page name, a unit and a graphic's text style. newDoc builds the empty QDoc
 * that readDoc fills. addVar gives each variable an ID one above the last for its data type before
 * adding it. doSave is expected to refuse in the demo version, so files are written with
 * writeDocument directly. A missing file yields null and an error in the message list.
 */
package Cvt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdCreateAttribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;

import Petri12.Doc.QToolPlace;
import Petri12.QDoc;
import Petri12.QNetFixture;

import Util.Bean.CvtLong;
import Util.Graphics.TextPaintConfiguration;
import Util.Math.TimeUnit;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving a document in the program's file format and opening it again. */
class DocumentFileTest {

	@TempDir
	Path dir;

	/** An empty document, as the program makes one to read a file into. */
	static QDoc newDoc() {
		QDoc doc = new QDoc();
		doc.setFlag(1000);
		doc.initDoc();
		return doc;
	}

	static LogVar addVar(DataManager mng, String name, double value, boolean cst) {
		LogVar var = mng.createVar(name, value, CvtDomain.FLOAT, null, cst);
		// The ID is one above the last ID in use for the variable's data type: if that last ID is
		// 5, the new one is 6.
		var.setProperty("ID", new CvtLong(mng.getLastID(var.getDataType()) + 1));
		mng.addLogical(var);
		return var;
	}

	@Test
	void savedDocumentOpensWithItsDataFormulasAttributesAndPages() throws Exception {
		QDoc doc = newDoc();
		DataManager mng = doc.getLogicalManager();
		LogVar cst = addVar(mng, "Lambda", 0.5, true);
		LogVar var = addVar(mng, "Count", 0, false);
		// {@0} stands for the first logical in the list, the constant Lambda; after reading, the
		// formatted text shows its name as Lambda*2.
		FormatLogicals init = new FormatLogicals("{@0}*2", List.of(cst));
		// The formula gets its parent before it is stored under Init, and attachs then links it;
		// the test later expects the read variable among the constant's users.
		init.setParent(var);
		var.setProperty("Init", init);
		init.attachs();
		// A string attribute named Source for type 101, the type under which the constants are
		// found again after reading.
		CmdCreateAttribut att = new CmdCreateAttribut(doc, AttDomain.STRING, List.of(101), "Source");
		att.firstdo();
		CmdLogChgAttVal val = new CmdLogChgAttVal(doc, cst, (Attribut) att.getCreatedLog(), "Handbook");
		val.firstdo();
		doc.getCurrentPage().setName("Main");

		File file = dir.resolve("model.jpp").toFile();
		// the demo version (no licence key) saves no model, whether or not an application holds it
		assertFalse(doc.doSave(file, true, false));
		// Written directly, since doSave refused just above.
		doc.writeDocument(file);

		GRIFMessages msgs = new GRIFMessages();
		Document read = DocumentProvider.readDoc(file, 0, msgs, false, DocumentFileTest::newDoc);
		// On failure, the assertion message shows the messages gathered during reading.
		assertNotNull(read, msgs::getMessages);
		DataManager readMng = read.getLogicalManager();
		LogVar readCst = (LogVar) readMng.findByName(101, "Lambda");
		LogVar readVar = (LogVar) readMng.findByName(100, "Count");
		assertEquals(0.5, readCst.getValue());
		// IDs survive a save and reopen.
		assertEquals(cst.getID(), readCst.getID());
		FormatLogicals readInit = readVar.getFLProperty("Init");
		assertEquals("Lambda*2", readInit.getFormatedText());
		assertSame(readCst, readInit.getFirstLogical());
		assertTrue(readCst.getParentUsers().contains(readVar));
		assertEquals("Handbook", readCst.getAttValueStr((Attribut) readMng.findByName(108, "Source")));
		assertEquals("Main", read.getCurrentPage().getName());
		// The read document holds the very File object that was passed in, and starts unmodified.
		assertSame(file, read.getFile());
		assertFalse(read.isModified());
	}

	@Test
	void theUnitOfAConstantIsReadBack() throws Exception {
		QDoc doc = newDoc();
		addVar(doc.getLogicalManager(), "Repair", 8, true).setProperty(LogVar.PROP_UNIT, TimeUnit.HOUR);
		File file = dir.resolve("unit.jpp").toFile();
		doc.writeDocument(file);

		GRIFMessages msgs = new GRIFMessages();
		Document read = DocumentProvider.readDoc(file, 0, msgs, false, DocumentFileTest::newDoc);
		assertNotNull(read, msgs::getMessages);
		// assertSame: the unit comes back as the same TimeUnit.HOUR constant.
		assertSame(TimeUnit.HOUR, ((LogVar) read.getLogicalManager().findByName(101, "Repair")).getUnit());
	}

	@Test
	void theTextStyleOfAGraphicIsReadBack() throws Exception {
		QDoc doc = QNetFixture.newNet();
		QToolPlace place = QNetFixture.place(doc, "Stock", 1);
		TextPaintConfiguration style = new TextPaintConfiguration(Color.RED, "Serif", true, false, 14);
		// The style is stored at index 2 and read back from the same index.
		place.setFontCfg(style, 2);
		File file = dir.resolve("styled.jpp").toFile();
		doc.writeDocument(file);

		GRIFMessages msgs = new GRIFMessages();
		Document read = DocumentProvider.readDoc(file, 0, msgs, false, () -> QNetFixture.newNet());
		assertNotNull(read, msgs::getMessages);
		ToolGraph readPlace = read.getCurrentPage().get(0);
		// String.valueOf turns a null result into the text null, so a missing style fails the
		// comparison instead of throwing.
		assertEquals(style.toString(), String.valueOf(readPlace.getFontCfg(2)));
	}

	@Test
	void missingFileIsReportedAndNotOpened() {
		GRIFMessages msgs = new GRIFMessages();
		assertNull(DocumentProvider.readDoc(dir.resolve("none.jpp").toFile(), 0, msgs, false, DocumentFileTest::newDoc));
		// Reading fails without throwing: null comes back and the error goes into msgs.
		assertTrue(msgs.containsErrors());
	}
}
