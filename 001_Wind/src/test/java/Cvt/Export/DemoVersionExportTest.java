package Cvt.Export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import Cvt.Export.Csv.CsvUtils;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Flex.Box.GenericLogVarXLSHelperTabbedPane;

import Moca.Computation.MultiPC.MocaCmdGenerateMultiPC;

import Petri12.QDoc;
import Petri12.QNetFixture;

import Util.Appl.Application;
import Util.Export.Excel.XlsWriter;
import Util.Logging.ILogger;
import Util.Logging.Loggeur;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The exports of result tables, of the engine files for several computers and of a connector's
 * variables in the demo version, which exports no model.
 */
class DemoVersionExportTest {

	@Test
	void theResultTablesOfAModelAreNotExported(@TempDir Path dir) {
		List<String> logged = new ArrayList<>();
		ILogger listener = (level, msg) -> logged.add(msg);
		// messages are logged, not shown
		System.setProperty("GRIF.TU", "true");
		Loggeur.setAdditionalLogger(GRIFMessagesBox.class, listener);
		try {
			QDoc doc = QNetFixture.newNet();
			QNetFixture.place(doc, "Stock", 1);
			Application.setAppl(doc.getAppl());
			JTable table = new JTable(new Object[][] { { "Stock", 1 } }, new Object[] { "Name", "Tokens" });

			// refused before the file is asked: the box asking for it would hold the export
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
				XlsWriter.exportTable(table, null, "Results", null, false);
				CsvUtils.exportCsv(table, null, true);
				((JButton) new GenericLogVarXLSHelperTabbedPane(new JTabbedPane()).createButtonsPanel().getComponent(0)).doClick();
			});
			MocaCmdGenerateMultiPC multiPC = new MocaCmdGenerateMultiPC(doc);
			multiPC.setTarget(dir.toFile(), 2);
			multiPC.firstdo();
			assertEquals(0, dir.toFile().list().length);
			String refusal = ResCvt.getString("DLG_MSG_EXPORT_FORBIDDEN_DEMO");
			assertEquals(List.of(refusal, refusal, refusal, refusal), logged);
		} finally {
			Loggeur.removeAdditionalLogger(GRIFMessagesBox.class, listener);
			System.clearProperty("GRIF.TU");
			QNetFixture.release();
		}
	}
}
