/*
 * Writes a block diagram file from a prepared block diagram application, then imports it into a
 * document that mixes the boolean models. The application runs as its demo version. A diagram that
 * has blocs must be refused with a logged message and leave the document as it was. An empty
 * diagram must add one page of the block diagram model, and undoing the import must remove that
 * page again. Global state (test property, extra logger, current application) is set before the
 * import and restored in finally, so later tests start clean.
 */
package Bool.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolFixture;
import Bool.BoolMultiAppl;

import Cvt.ApplFixture;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import TalveVel.BAppl;
import TalveVel.Doc.BDoc;
import TalveVel.Doc.BLogBloc;
import TalveVel.Doc.BLogDefineFactory;
import TalveVel.Doc.BToolBloc;

import Util.Appl.Application;
import Util.Logging.ILogger;
import Util.Logging.Loggeur;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A block diagram file imported into a document mixing the boolean models, then undone. */
public class CmdImportFileTest {

	/** Writes a block diagram of that many blocs in the file. */
	public static File writeBlocs(File file, int blocs) throws Exception {
		// The block diagram application is prepared without a frame, and its temporary document
		// receives the blocs.
		BDoc bdoc = (BDoc) ApplFixture.prepare(new BAppl()).createDocumentTmp();
		for (int i = 0; i < blocs; i++) {
			ToolNode bloc = new BToolBloc();
			bloc.setParentDoc(bdoc);
			bloc.setParentPage(bdoc.getCurrentPage());
			bloc.setCoord(10 + 100 * i, 10);
			new CmdCreateGraph(bdoc, bloc).firstdo();
		}
		// Saves the blocs in the file, which the import reads back later.
		bdoc.writeDocument(file);
		return file;
	}

	/** The demo version imports an empty diagram only, as it opens no model. */
	@Test
	void blockDiagramImported(@TempDir Path dir) throws Exception {
		File full = writeBlocs(dir.resolve("blocs.jbd").toFile(), 2);
		File empty = writeBlocs(dir.resolve("empty.jbd").toFile(), 0);
		List<String> logged = new ArrayList<>();
		// Collects each logged message in order, so the test can compare the whole list against
		// the single refusal message.
		ILogger listener = (level, msg) -> logged.add(msg);
		// messages are logged, not shown
		System.setProperty("GRIF.TU", "true");
		// The listener is attached to the message box logging, which carries the demo refusal
		// shown to the user.
		Loggeur.setAdditionalLogger(GRIFMessagesBox.class, listener);
		// The value -1 is passed to the fixture as the manager type; this document is expected to
		// hold a block diagram sub manager.
		Document doc = BoolFixture.newDoc(-1);
		BoolMultiAppl appl = (BoolMultiAppl) doc.getAppl();
		// Makes this application the current one while the import runs; it is reset to null in
		// finally.
		Application.setAppl(appl);
		try {
			assertTrue(appl.getImportFilter().contains("*.jbd"), appl.getImportFilter());
			DataManager blocs = doc.getLogicalManager().getSubManager(BLogDefineFactory.MNG_TYPE);
			int pages = doc.getPages().size();
			CmdImportFile cmd = new CmdImportFile(doc);
			cmd.setFile(full);
			cmd.firstdo();
			// A refused import must record no effect, so the block manager still holds no bloc.
			assertTrue(cmd.noEffect());
			assertEquals(List.of(ResCvt.getString("DLG_MSG_OPEN_FORBIDDEN_DEMO")), logged);
			assertEquals(0, blocs.size(BLogBloc.DATA_TYPE));

			cmd = new CmdImportFile(doc);
			cmd.setFile(empty);
			cmd.firstdo();
			assertFalse(cmd.noEffect());
			// The import appends the diagram as one new page at index pages, and that page has the
			// block diagram manager type.
			assertEquals(pages + 1, doc.getPages().size());
			assertEquals(BLogDefineFactory.MNG_TYPE, doc.getPages().get(pages).getMngType());
			// Undoing the import takes the added page away again.
			cmd.undo();
			assertEquals(pages, doc.getPages().size());
		} finally {
			// Undoes the global settings in reverse order, so other tests do not run with this
			// application, listener or test mode.
			Application.setAppl(null);
			Loggeur.removeAdditionalLogger(GRIFMessagesBox.class, listener);
			System.clearProperty("GRIF.TU");
		}
	}
}
