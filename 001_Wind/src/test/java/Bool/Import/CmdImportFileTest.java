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
import Cvt.Logical.DataManager;

import TalveVel.BAppl;
import TalveVel.Doc.BDoc;
import TalveVel.Doc.BLogBloc;
import TalveVel.Doc.BLogDefineFactory;
import TalveVel.Doc.BToolBloc;

import Util.Appl.Application;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A block diagram file imported into a document mixing the boolean models, then undone. */
public class CmdImportFileTest {

	/** Writes a block diagram of two blocs in the file. */
	public static File writeBlocs(File file) throws Exception {
		BDoc bdoc = (BDoc) ApplFixture.prepare(new BAppl()).createDocumentTmp();
		for (int i = 0; i < 2; i++) {
			ToolNode bloc = new BToolBloc();
			bloc.setParentDoc(bdoc);
			bloc.setParentPage(bdoc.getCurrentPage());
			bloc.setCoord(10 + 100 * i, 10);
			new CmdCreateGraph(bdoc, bloc).firstdo();
		}
		bdoc.writeDocument(file);
		return file;
	}

	@Test
	void blockDiagramImported(@TempDir Path dir) throws Exception {
		File file = writeBlocs(dir.resolve("blocs.jbd").toFile());

		Document doc = BoolFixture.newDoc(-1);
		BoolMultiAppl appl = (BoolMultiAppl) doc.getAppl();
		Application.setAppl(appl);
		try {
			assertTrue(appl.getImportFilter().contains("*.jbd"), appl.getImportFilter());
			DataManager blocs = doc.getLogicalManager().getSubManager(BLogDefineFactory.MNG_TYPE);
			int pages = doc.getPages().size();
			CmdImportFile cmd = new CmdImportFile(doc);
			cmd.setFile(file);
			cmd.firstdo();
			assertFalse(cmd.noEffect());
			assertEquals(2, blocs.size(BLogBloc.DATA_TYPE));
			assertEquals(pages + 1, doc.getPages().size());
			assertEquals(BLogDefineFactory.MNG_TYPE, doc.getPages().get(pages).getMngType());
			cmd.undo();
			assertEquals(0, blocs.size(BLogBloc.DATA_TYPE));
			assertEquals(pages, doc.getPages().size());
		} finally {
			Application.setAppl(null);
		}
	}
}
