package Tree.Import.XlsxPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolMultiAppl;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;

import Computation.Case.Point.CAPointTimeValue;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.ApplFixture;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;

import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.TLogDefineFactory;

import Util.Logging.Loggeur;

import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * File > Import (XLSX) of the boolean program on a fault-tree page: the rows of the sheets "evt"
 * and "gate" become events and gates, linked; rows naming existing events update them; a missing
 * sheet is told; a second tree is laid out clear of the first, on the page; a page of another kind
 * is not drawn on.
 */
class TXlsxPluginDataImportTest {

	/** A workbook of the sheets given as {name, header..., cells of the rows...} with the width of the header. */
	private static File workbook(Path dir, String name, String[]... sheets) throws Exception {
		File file = dir.resolve(name).toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			for (String[] cells : sheets) {
				Sheet sheet = wb.createSheet(cells[0]);
				int width = Integer.parseInt(cells[1]);
				for (int i = 2; i < cells.length; i++) {
					Row row = sheet.getRow((i - 2) / width) == null ? sheet.createRow((i - 2) / width) : sheet.getRow((i - 2) / width);
					row.createCell((i - 2) % width).setCellValue(cells[i]);
				}
			}
			wb.write(out);
		}
		return file;
	}

	/** Runs File > Import (XLSX) with the workbook chosen in its file box. */
	private static void importWorkbook(BoolMultiAppl appl, File xlsx) throws Exception {
		DocGrifAbstractAction action = (DocGrifAbstractAction) appl.getAction("importXlsx");
		SwingUtilities.invokeLater(() -> action.actionPerformed(appl.getDocument(), null));
		JFileChooser chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && ApplFixture.find(w, JFileChooser.class) instanceof JFileChooser fc)
					chooser = fc;
		JFileChooser fc = chooser;
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(xlsx);
			fc.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The messages the program logged (in its test mode, the message boxes are logged, not shown). */
	private final List<String> _logged = new ArrayList<>();
	private final Handler _handler = new Handler() {
		@Override
		public void publish(LogRecord rec) {
			_logged.add(rec.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	private static double top(Document doc, String gate) {
		doc.getDocOptions().setProperty("Aralia", "Times", "at 1000");
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, (Window) null);
		cmd.setBlocking(true);
		cmd.firstdo();
		BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
		return ca.getCAResults(BDDComputeTypes.PR).stream().filter(r -> r.getTarget().getEngineID().equals(gate))
				.mapToDouble(r -> ((CAPointTimeValue) r.get(0)).getValue()).findFirst().orElseThrow();
	}

	private static double q(double lambda) {
		return 1 - Math.exp(-lambda * 1000);
	}

	@Test
	void rowsBecomeLinkedEventsAndGatesThenUpdateThem() throws Exception {
		Path home = Files.createTempDirectory("bool-home");
		BoolMultiAppl appl = ApplFixture.start(BoolMultiAppl::new, home);
		Logger.getLogger(Loggeur.LOGGER_NAME).addHandler(_handler);
		try {
			SwingUtilities.invokeAndWait(() -> ((DocGrifAbstractAction) appl.getAction("newTree")).actionPerformed(appl.getDocument(), null));
			Document doc = appl.getDocument();
			importWorkbook(appl, workbook(home, "tree.xlsx",
					new String[] { "evt", "2", "Name", "Law", "E1", "exponential 1e-3", "E2", "exponential 2e-3", "E3", "exponential 3e-3" },
					new String[] { "gate", "3", "Name", "Type", "inputs", "TOP", "AND", "E1, E2 E3" }));
			assertTrue(_logged.stream().noneMatch(m -> m.contains("sheet")), _logged.toString());
			List<LogEvt> events = doc.getLogicalManager().list(LogEvt.class, LogEvt.DATA_TYPE);
			LogGate gate = (LogGate) doc.getLogicalManager().findByName(LogGate.DATA_TYPE, "TOP");
			assertEquals(3, events.size());
			assertEquals(Set.copyOf(events), Set.copyOf(gate.getNextNodes()));
			assertTrue(doc.getMediator().getGraph(gate).getParentPage() == doc.getCurrentPage());
			assertEquals(q(1e-3) * q(2e-3) * q(3e-3), top(doc, "TOP"), 1e-12);

			// a workbook without gates: the law of E1 changes, the missing sheet is told
			importWorkbook(appl, workbook(home, "laws.xlsx", new String[] { "evt", "2", "Name", "Law", "E1", "exponential 5e-3" }));
			assertTrue(_logged.stream().anyMatch(m -> m.contains("no sheet \"gate\"")), _logged.toString());
			assertEquals(q(5e-3) * q(2e-3) * q(3e-3), top(doc, "TOP"), 1e-12);
			assertEquals(3, doc.getLogicalManager().list(LogEvt.class, LogEvt.DATA_TYPE).size());

			// a second tree on the page goes beside or under the first one, all on the page
			Page page = doc.getCurrentPage();
			importWorkbook(appl, workbook(home, "second.xlsx", new String[] { "evt", "1", "Name", "F1", "F2" },
					new String[] { "gate", "2", "Name", "inputs", "TOP2", "F1 F2" }));
			List<Rectangle2D> nodes = page.stream().filter(ToolNode.class::isInstance).map(ToolGraph::getAlignBounds).toList();
			assertEquals(7, nodes.size());
			for (Rectangle2D node : nodes) {
				assertTrue(node.getX() >= 0, nodes.toString());
				assertEquals(1, nodes.stream().filter(node::intersects).count(), nodes.toString());
			}
			// on a block-diagram page, the tree gets a fault-tree page of its own
			SwingUtilities.invokeAndWait(() -> ((DocGrifAbstractAction) appl.getAction("newBloc")).actionPerformed(doc, null));
			importWorkbook(appl, workbook(home, "third.xlsx", new String[] { "gate", "1", "Name", "TOP3" }));
			Page third = doc.getMediator().getGraph(doc.getLogicalManager().findByName(LogGate.DATA_TYPE, "TOP3")).getParentPage();
			assertEquals(TLogDefineFactory.MNG_TYPE, third.getMngType());
			assertTrue(third != page && third.size() == 1);
		} finally {
			Logger.getLogger(Loggeur.LOGGER_NAME).removeHandler(_handler);
			ApplFixture.stop(appl);
		}
	}
}
