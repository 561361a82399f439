/*
 * Starts the whole Petri12 application once for the class, in a temporary home, and drives it the
 * way a user would: actions run on the event thread, dialogs are found among the open windows, and
 * results are awaited by polling. Every test shares the static appl; nets are built with
 * QNetFixture and, where an action needs them, added as the current document. shown, press, onEdt
 * and waitFor handle the interplay with Swing. closeDialogs disposes of leftover windows so that a
 * later shown call does not pick up an old box.
 */
package Petri12;

import static Cvt.ApplFixture.answerFileChooser;
import static Cvt.ApplFixture.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Bank.ResultBankDir;
import Computation.Batch.XLSBatchActionImport;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultBox;

import Cvt.Appl;
import Cvt.ApplFixture;
import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.DefaultArgumentReader;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTablePanelResult;

import Flex.UAppl;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;
import Moca.Computation.MocaEngineManager;
import Moca.Moca12DataBoxV2;
import Moca.MocaOptions;
import Moca.MocaTimeSelectionPanel;

import Petri.Doc.PLogPlace;
import Petri.Doc.PLogTrans;
import Petri.Doc.PToolReport;
import Petri.Simul.BoxSimulUntilTrans;
import Petri.Simul.GoForwardTransSimulAction;
import Petri.Simul.PSimulator;

import Petri12.Box.QBoxEditOneTab;
import Petri12.Cmd.QCmdComputeMoca;
import Petri12.Cmd.QCmdCreateTab;
import Petri12.Computation.QMocaCaseAnalysis;
import Petri12.Doc.QToolPlace;

import Petro.OAppl;

import Util.Appl.Application;
import Util.Bean.CvtBool;
import Util.BoxDialog.BoxDialogEX;
import Util.Logging.ILogger;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Petri12 program started in its test mode (behind the demo licence), its jobs run from its actions. */
class QApplTest {

	/**
	 * The one running application, created in start and stopped in stop, and shared by every test
	 * of the class.
	 */
	private static QAppl appl;

	@BeforeAll
	static void start() throws Exception {
		// Started through ApplFixture with a fresh temporary home folder.
		appl = ApplFixture.start(QAppl::new, Files.createTempDirectory("petri12-home"));
	}

	@AfterAll
	static void stop() throws Exception {
		ApplFixture.stop(appl);
	}

	@Test
	void eachMenuEntryOfThePetri12PetroAndFlexProgramsIsOneOfTheirActions() throws Exception {
		assertNotNull(appl.getFrame().getJMenuBar());
		Appl petro = ApplFixture.prepare(new OAppl());
		ApplFixture.createActions(petro);
		Appl flex = ApplFixture.prepare(new UAppl());
		ApplFixture.createActions(flex);
		// Petri12 is made current again after the Petro and Flex programs were prepared, before
		// any action is looked up.
		Application.setAppl(appl);
		for (Appl program : List.of(appl, petro, flex)) {
			// Each program's menu description is the resource named by its ID plus ".xml"; the
			// action attribute of every item or group element in it must resolve through
			// getAction.
			String ui = new String(QApplTest.class.getResourceAsStream("/" + program.getID() + ".xml").readAllBytes());
			Matcher item = Pattern.compile("(item|group) action=\"([^\"]+)\"").matcher(ui);
			while (item.find())
				assertNotNull(program.getAction(item.group(2)), program.getID() + " " + item.group(2));
		}
	}

	/** Up (1 token) to Down by Fail in 10 hours, back by Repair in 5 hours. */
	private static QDoc openTwoStateNet() throws Exception {
		QDoc doc = QNetFixture.newNet(appl);
		QNetFixture.twoStates(doc, "drc 10", "drc 5");
		// The net is added as the current document on the event thread, so the pressed actions act
		// on it.
		onEdt(() -> appl.addCurrentDoc(doc));
		return doc;
	}

	@Test
	void aStepByStepSimulationStartsFiresGoesUntilATimeGoesBackAndStops() throws Exception {
		QDoc doc = openTwoStateNet();
		PLogPlace up = (PLogPlace) doc.getLogicalManager().get(3, 0);
		press("simulStart");
		PSimulator sim = appl.getSimul().getSimul();
		assertNotNull(sim);
		// simulGoNext becoming enabled marks the simulator as ready to fire.
		waitFor(() -> appl.getAction("simulGoNext").isEnabled());

		press("simulGoNext");
		// The next firing is Fail at 10, which takes the token from Up.
		waitFor(() -> sim.getCurrentTime() == 10.0);
		assertEquals(0, up.getSimulJets());
		// Repair at 15, Fail at 25, Repair at 30; Fail is due at 40
		QNetFixture.goUntil(sim, 35);
		assertEquals(35.0, sim.getCurrentTime(), 1e-9);
		// At 35 the last firing was Repair at 30, so Up holds its token again.
		assertEquals(1, up.getSimulJets());

		// The action key is spelled simulGoBackard; the test expects one step back to undo the
		// whole run to 35 and land at 10.
		press("simulGoBackard");
		waitFor(() -> sim.getCurrentTime() < 35.0);
		assertEquals(10.0, sim.getCurrentTime(), 1e-9);
		assertEquals(0, up.getSimulJets());

		press("simulStop");
		waitFor(() -> appl.getSimul().getSimul() == null);
		// Stopping the simulation returns the application to the create mode.
		assertEquals(Document.MODE_CREATE, appl.getCurrentMode().getID());
	}

	@Test
	void anOldPetriNetIsReadAndTheDemoVersionOpensOnlyAnEmptyOne() throws Exception {
		File empty = File.createTempFile("empty", ".jpn");
		File net = File.createTempFile("net", ".jpn");
		empty.deleteOnExit();
		net.deleteOnExit();
		// Writes two old-format files: an empty net, and a net with a place holding one token.
		asPetri10(QNetFixture.newNet(appl), empty);
		QDoc doc = QNetFixture.newNet(appl);
		QNetFixture.place(doc, "Stock", 1);
		asPetri10(doc, net);
		List<String> logged = new ArrayList<>();
		ILogger listener = (level, msg) -> logged.add(msg);
		// Messages of GRIFMessagesBox are captured into logged; the listener is removed in finally
		// so later tests are not affected.
		Loggeur.setAdditionalLogger(GRIFMessagesBox.class, listener);
		try {
			Document before = appl.getDocument();
			answerFileChooser(empty);
			press("openPetri10File");
			// The empty net opens as a new document; the second open must log exactly the demo
			// refusal and nothing else.
			assertNotSame(before, appl.getDocument());
			answerFileChooser(net);
			press("openPetri10File");
			assertEquals(List.of(ResCvt.getString("DLG_MSG_OPEN_FORBIDDEN_DEMO")), logged);
		} finally {
			Loggeur.removeAdditionalLogger(GRIFMessagesBox.class, listener);
		}
	}

	/** The net written as the former Petri module wrote its documents ("PDoc"). */
	private static void asPetri10(QDoc doc, File file) throws Exception {
		doc.writeDocument(file);
		// The file is rewritten in the document encoding with every "QDoc" turned into "PDoc".
		Files.writeString(file.toPath(), Files.readString(file.toPath(), java.nio.charset.Charset.forName(Document.ENCODING)).replace("QDoc", "PDoc"),
				java.nio.charset.Charset.forName(Document.ENCODING));
	}

	@Test
	void theMonteCarloEngineFilesAreExportedInTheFolderChosen() throws Exception {
		openTwoStateNet();
		File dir = Files.createTempDirectory("moca-export").toFile();
		answerFileChooser(dir);
		// The chooser is answered with the folder; both files are written there and awaited until
		// neither is empty.
		press("exportMoca");
		File net = new File(dir, "Moca.moca");
		File options = new File(dir, "Options.txt");
		waitFor(() -> net.length() > 0 && options.length() > 0);
		// Fail takes one token from Up and puts one in Down, and the options keep the default
		// times "at 10000", since this net sets none.
		assertTrue(Files.readString(net.toPath()).contains("TR: 'Fail' AM Up 1 AV Down 1"), Files.readString(net.toPath()));
		assertTrue(Files.readAllLines(options.toPath()).contains("Times=at 10000"));
		closeDialogs();
	}

	@Test
	void aNewTableIsFilledFromAWorkbook() throws Exception {
		File xlsx = File.createTempFile("table", ".xlsx");
		xlsx.deleteOnExit();
		// The sheet has a header row, then rows (1, 10) and (2, 20).
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(xlsx)) {
			XSSFSheet sheet = wb.createSheet("Table");
			sheet.createRow(0).createCell(0).setCellValue("Column 1");
			sheet.getRow(0).createCell(1).setCellValue("Column 2");
			for (int r = 1; r <= 2; r++) {
				sheet.createRow(r).createCell(0).setCellValue(r);
				sheet.getRow(r).createCell(1).setCellValue(10 * r);
			}
			wb.write(out);
		}
		QCmdCreateTab cmd = new QCmdCreateTab(QNetFixture.newNet(appl));
		AtomicBoolean done = new AtomicBoolean();
		// firstdo shows the edit box, so it is run through invokeLater, and done marks its return,
		// which is awaited after OK.
		SwingUtilities.invokeLater(() -> {
			cmd.firstdo();
			done.set(true);
		});
		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof QBoxEditOneTab && w.isShowing()));
		QBoxEditOneTab box = (QBoxEditOneTab) Arrays.stream(Window.getWindows()).filter(w -> w instanceof QBoxEditOneTab && w.isShowing())
				.findFirst().get();
		answerFileChooser(xlsx);
		// Import, then OK, both on the event thread, with the chooser answered by the workbook.
		onEdt(() -> box.getXlsImportAction().actionPerformed(new ActionEvent(box, 0, null)));
		onEdt(() -> box.actionPerformed(new ActionEvent(box, 0, "OK")));
		waitFor(done::get);
		List<Double> cells = cmd.getCreatedLog().getLstProperty("Args", FormatLogicals.class).stream()
				.map(fl -> Double.valueOf(fl.getText())).toList();
		// Cells are read row by row without the header: 1, 10, 2, 20.
		assertEquals(List.of(1.0, 10.0, 2.0, 20.0), cells);
	}

	/** A two-state net whose failure rate is the constant lambda (0.1), repair rate 0.1, Up observed, the histories of the document. */
	private static QDoc openRatesNet(long histories) throws Exception {
		QDoc doc = QNetFixture.newNet(appl);
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY, histories);
		// lambda is created with value 0.1 and added through its command before the Fail delay
		// "exp lambda" names it.
		LogVar lambda = doc.getLogicalManager().createVar("lambda", 0.1, CvtDomain.FLOAT, null, true);
		new CmdLogDataAdd(doc, doc.getLogicalManager(), lambda).firstdo();
		QToolPlace up = QNetFixture.twoStates(doc, "exp lambda", "exp 0.1");
		QNetFixture.observe(up.getLogical());
		up.getLogical().setProperty("TS5", new CvtBool(true));
		onEdt(() -> appl.addCurrentDoc(doc));
		return doc;
	}

	@Test
	void theMonteCarloBoxSetsTheObservationTimesOfTheComputation() throws Exception {
		QDoc doc = openRatesNet(2000);
		SwingUtilities.invokeLater(() -> appl.getAction("configMoca").actionPerformed(new ActionEvent(appl.getFrame(), 0, null)));
		// The configuration box opens later on the event thread and is awaited with shown.
		Moca12DataBoxV2 box = shown(Moca12DataBoxV2.class);
		onEdt(() -> {
			// Picks the GLOBAL_ITERATION choice, then fills fields 1, 2 and 3 with start 0, end
			// 1000 and step 100, which gives the times "from 0 to 1000 step 100".
			MocaTimeSelectionPanel times = find(box, MocaTimeSelectionPanel.class);
			((JRadioButton) find(times, c -> c instanceof JRadioButton r && r.getText().equals(ResCvt.getString("GLOBAL_ITERATION")))).doClick();
			List<JTextField> fields = new ArrayList<>();
			// The predicate adds each text field and returns false, so find never stops early and
			// every field is collected in order.
			find(times, c -> c instanceof JTextField f && fields.add(f) && false);
			fields.get(1).setText("0");
			fields.get(2).setText("1000");
			fields.get(3).setText("100");
			box.actionPerformed(new ActionEvent(box, 0, "OK"));
		});
		waitFor(() -> "from 0 to 1000 step 100".equals(doc.getDocOptions().getProperty(MocaOptions.MOCA, MocaOptions.TIMES)));

		QCmdComputeMoca compute = new QCmdComputeMoca(doc, (Window) null);
		compute.setBlocking(true);
		compute.firstdo();
		QMocaCaseAnalysis ca = (QMocaCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis(MocaEngineManager.ID);
		List<?> points = ca.getFullESTableModelByMocaComputeType(null, MocaComputeType.STAT_TYPE5).get(0).stream().toList();
		// With l = mu = 0.1 and T = 1000: 0.5 * 1000 + 0.1 / 0.04 * (1 - exp(-200)) = 500 + 2.5 =
		// 502.5, read at point 10, time 1000.
		assertEquals(List.of(0.0, 100.0, 200.0, 300.0, 400.0, 500.0, 600.0, 700.0, 800.0, 900.0, 1000.0),
				points.stream().map(pt -> ((MocaCAPointTime) pt).getTimeInDouble()).toList());
		// time in Up over [0, T] = mu/(l+mu) T + l/(l+mu)^2 (1 - exp(-(l+mu) T)) = 502.5 hours; standard error about 1.1
		assertEquals(502.5, ((MocaCAPointTime) points.get(10)).getValue(), 5);
	}

	@Test
	void configureAndStartComputesOnOkLeftUnchangedAndNothingOnCancel() throws Exception {
		QDoc doc = openRatesNet(10);
		// Cancel must start no computation and leave the case without a result; OK then computes
		// with the options unchanged.
		configureAndStart("CANCEL");
		assertEquals(0, appl.getComputeManager().getNbRunningActions(doc));
		assertFalse(doc.getResultBank().getDefaultCaseAnalysis(MocaEngineManager.ID).isWithResult());
		configureAndStart("OK");
		// the results shown and kept in the case
		CAResultBox results = shown(CAResultBox.class);
		// The result box is closed with OK, after which the case must hold the result.
		onEdt(() -> results.actionPerformed(new ActionEvent(results, 0, "OK")));
		waitFor(() -> doc.getResultBank().getDefaultCaseAnalysis(MocaEngineManager.ID).isWithResult());
		closeDialogs();
	}

	/** Data and computations > "Configure and start the simulation", its box closed by the button. */
	private static void configureAndStart(String button) throws Exception {
		SwingUtilities.invokeLater(() -> appl.getAction("configAndMoca").actionPerformed(new ActionEvent(appl.getFrame(), 0, null)));
		Moca12DataBoxV2 box = shown(Moca12DataBoxV2.class);
		onEdt(() -> box.actionPerformed(new ActionEvent(box, 0, button)));
		// The test goes on only once the box is hidden, whichever button closed it.
		waitFor(() -> !box.isShowing());
	}

	@Test
	void theResultBoxListsEachObservationTimeOfThePlaceUp() throws Exception {
		QDoc doc = openRatesNet(4000);
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.TIMES, "from 0 to 1000 step 100");
		// Columns of the result table: 0 is the target name, 1 the statistic description, 2 the
		// time, 3 the mean.
		JTable table = find(resultBox(doc), JTable.class);
		List<Double> times = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++) {
			if (!"Up".equals(table.getValueAt(r, 0)) || !MocaComputeType.STAT_TYPE3.getDesc().equals(table.getValueAt(r, 1)))
				continue;
			// At t = 0 the formula gives 1; at 100 it gives 0.5 + 0.5 exp(-20), about 0.5.
			double t = (Double) table.getValueAt(r, 2);
			times.add(t);
			// P(Up at t) = mu/(l+mu) + l/(l+mu) exp(-(l+mu) t), l = mu = 0.1; standard error below 0.008
			assertEquals(0.5 + 0.5 * Math.exp(-0.2 * t), (Double) table.getValueAt(r, 3), 0.04);
		}
		// The matching rows may come in any order, so the times are sorted before being compared
		// with the eleven times asked for.
		assertEquals(List.of(0.0, 100.0, 200.0, 300.0, 400.0, 500.0, 600.0, 700.0, 800.0, 900.0, 1000.0), times.stream().sorted().toList());
		closeDialogs();
	}

	@Test
	void theInformationTabOfTheResultBoxListsTheOptionsOfTheCase() throws Exception {
		QDoc doc = openRatesNet(10);
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.TIMES, "at 123");
		// In the information tab's table, column 1 holds the option label and column 2 its value.
		TableModel info = find(resultBox(doc), CvtJXTablePanelResult.class).getTable().getModel();
		List<Object> values = new ArrayList<>(), done = new ArrayList<>();
		for (int r = 0; r < info.getRowCount(); r++) {
			values.add(info.getValueAt(r, 2));
			if ("Histories done".equals(info.getValueAt(r, 1)))
				done.add(info.getValueAt(r, 2));
		}
		assertTrue(values.contains("at 123"), values.toString());
		// "Histories done" appears once, holding the 10 histories set on the document.
		assertEquals(List.of(10L), done);
		closeDialogs();
	}

	/** The net computed, its results shown by Data and computations > Results. */
	private static CAResultBox resultBox(QDoc doc) throws Exception {
		// Any box left open is closed first, so shown returns the box this call opens and not an
		// older one.
		closeDialogs();
		QCmdComputeMoca compute = new QCmdComputeMoca(doc, (Window) null);
		compute.setBlocking(true);
		compute.firstdo();
		SwingUtilities.invokeLater(() -> appl.getAction("displayca").actionPerformed(new ActionEvent(appl.getFrame(), 0, null)));
		return shown(CAResultBox.class);
	}

	@Test
	void eachCaseOfABatchImportedFromAWorkbookComputesTheNetWithItsConstants() throws Exception {
		QDoc doc = openRatesNet(2000);
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.TIMES, "at 1000");
		File xlsx = File.createTempFile("cases", ".xlsx");
		xlsx.deleteOnExit();
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(xlsx)) {
			XSSFSheet sheet = wb.createSheet("Batch");
			sheet.createRow(0).createCell(0).setCellValue("name");
			sheet.getRow(0).createCell(1).setCellValue("lambda");
			sheet.createRow(1).createCell(0).setCellValue("often");
			sheet.getRow(1).createCell(1).setCellValue(0.1);
			sheet.createRow(2).createCell(0).setCellValue("seldom");
			sheet.getRow(2).createCell(1).setCellValue(0.01);
			wb.write(out);
		}
		// the cases are copies of the default case of the bank
		doc.getResultBank().getDefaultCaseAnalysis().getParams().setProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY, 2000L);
		SwingUtilities.invokeLater(() -> appl.getAction("batch").actionPerformed(new ActionEvent(appl.getFrame(), 0, null)));
		BoxDialogEX box = shown(BoxDialogEX.class);
		answerFileChooser(xlsx);
		// The import button of the batch box reads the workbook given to the chooser; OK then
		// starts the cases.
		onEdt(() -> ((JButton) find(box, c -> c instanceof JButton b && b.getText().equals(ResCvt.getString("MENU_FILE_IMPORT")))).doClick());
		onEdt(() -> box.actionPerformed(new ActionEvent(box, 0, "OK")));
		// The batch is the last child of the bank.
		ResultBankDir batch = (ResultBankDir) doc.getResultBank().getChildAt(doc.getResultBank().getChildCount() - 1);
		List<CaseAnalysis> cases = batch.getAllCases(ca -> true);
		assertEquals(List.of("often", "seldom"), cases.stream().map(CaseAnalysis::getName).toList());
		// Waits until every case holds a result and the manager has no action left running for the
		// document.
		waitFor(() -> cases.stream().allMatch(CaseAnalysis::isWithResult) && appl.getComputeManager().getNbRunningActions(doc) == 0);
		for (CaseAnalysis ca : cases) {
			QMocaCaseAnalysis result = (QMocaCaseAnalysis) ca;
			// Each case's lambda comes from its modified parameters.
			double lambda = result.getModifiedParameters().get("lambda").Float();
			List<?> points = result.getFullESTableModelByMocaComputeType(null, MocaComputeType.STAT_TYPE3).get(0).stream().toList();
			// P(Up) = mu / (lambda + mu): 0.5 and 0.909
			assertEquals(0.1 / (lambda + 0.1), ((MocaCAPointTime) points.get(0)).getValue(), 0.04, ca.getName());
		}
		// The cases keep the row order of the workbook, and the net's own lambda stays 0.1.
		assertEquals(List.of(0.1, 0.01), cases.stream().map(ca -> ((QMocaCaseAnalysis) ca).getModifiedParameters().get("lambda").Float()).toList());
		assertEquals(0.1, ((LogVar) doc.getLogicalManager().findByName(101, "lambda")).getValue(), 1e-12);
	}

	@Test
	void aBatchCaseNamingAConstantTheNetHasNotIsRefused() throws Exception {
		QDoc doc = openRatesNet(10);
		File xlsx = File.createTempFile("cases", ".xlsx");
		File json = File.createTempFile("cases", ".json");
		xlsx.deleteOnExit();
		json.deleteOnExit();
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(xlsx)) {
			XSSFSheet sheet = wb.createSheet("Batch");
			sheet.createRow(0).createCell(0).setCellValue("name");
			sheet.getRow(0).createCell(1).setCellValue("nu");
			sheet.createRow(1).createCell(0).setCellValue("wrong");
			sheet.getRow(1).createCell(1).setCellValue(0.2);
			wb.write(out);
		}
		// The JSON descriptor names the workbook and maps the columns name and nu to fields;
		// backslashes in the path become slashes, since a backslash would start an escape in a
		// JSON string.
		Files.writeString(json.toPath(), "{ \"code\": \"Batch\", \"filePath\": \"" + xlsx.getPath().replace("\\", "/") + "\", \"fields\": ["
				+ "{ \"code\": \"name\", \"type\": \"java.lang.String\", \"tabName\": \"Batch\", \"columnName\": \"name\" },"
				+ "{ \"code\": \"nu\", \"type\": \"java.lang.Double\", \"tabName\": \"Batch\", \"columnName\": \"nu\" } ] }");
		List<String> logged = new ArrayList<>();
		ILogger listener = (level, msg) -> logged.add(msg);
		Loggeur.setAdditionalLogger(XLSBatchActionImport.class, listener);
		try {
			// A row naming the unknown constant nu yields no case at all.
			assertEquals(List.of(), DefaultArgumentReader.getBatchCases(doc, doc, json));
		} finally {
			Loggeur.removeAdditionalLogger(XLSBatchActionImport.class, listener);
		}
		// The message for the unknown column ends with the row name in parentheses.
		assertTrue(logged.contains(ResCvt.msgFormat("DLG_BATCH_UNKNOWN_COLUMN_MF", "nu") + " (wrong)"), logged.toString());
	}

	@Test
	void aBatchWorkbookSetsConstantsAndTextOptionsAndNamesAColumnItCannotPlace() throws Exception {
		QDoc doc = openRatesNet(10);
		// the default case, copied for each row, computed first
		QCmdComputeMoca compute = new QCmdComputeMoca(doc, (Window) null);
		compute.setBlocking(true);
		compute.firstdo();
		File xlsx = File.createTempFile("cases", ".xlsx");
		xlsx.deleteOnExit();
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(xlsx)) {
			XSSFSheet sheet = wb.createSheet("Batch");
			// Every cell is text; the third header names an option as its section and key joined
			// by a dot.
			String[][] cells = { { "name", "lambda", MocaOptions.MOCA + "." + MocaOptions.TIMES, "nu" }, { "late", "0.2", "at 500", "1" } };
			for (int r = 0; r < cells.length; r++) {
				var row = sheet.createRow(r);
				for (int c = 0; c < cells[r].length; c++)
					row.createCell(c).setCellValue(cells[r][c]);
			}
			wb.write(out);
		}
		List<String> logged = new ArrayList<>();
		ILogger listener = (level, msg) -> logged.add(msg);
		Loggeur.setAdditionalLogger(XLSBatchActionImport.class, listener);
		List<CaseAnalysis> cases;
		try {
			cases = DefaultArgumentReader.getBatchCases(doc, doc, xlsx);
		} finally {
			Loggeur.removeAdditionalLogger(XLSBatchActionImport.class, listener);
		}
		assertEquals(List.of("late"), cases.stream().map(CaseAnalysis::getName).toList());
		assertEquals(0.2, ((QMocaCaseAnalysis) cases.get(0)).getModifiedParameters().get("lambda").Float(), 1e-12);
		assertEquals("at 500", cases.get(0).getParams().getProperty(MocaOptions.MOCA, MocaOptions.TIMES));
		// a new case: neither the date nor the histories of the default case's run, its duration from its times
		assertNull(cases.get(0).getLastComputing());
		assertEquals(0L, cases.get(0).getParams().getProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY_DONE));
		// DELAYHISTORY follows the case's own times, giving 500 from "at 500".
		assertEquals(500.0, cases.get(0).getParams().getProperty(MocaOptions.MOCA, MocaOptions.DELAYHISTORY));
		// Here nu is logged without the row name, while the row still yields a case.
		assertTrue(logged.contains(ResCvt.msgFormat("DLG_BATCH_UNKNOWN_COLUMN_MF", "nu")), logged.toString());
	}

	@Test
	void aSimulationGoesUntilTheTransitionChosen() throws Exception {
		QDoc doc = openTwoStateNet();
		PLogTrans repair = (PLogTrans) doc.getLogicalManager().findByName(4, "Repair");
		press("simulStart");
		PSimulator sim = appl.getSimul().getSimul();
		waitFor(() -> appl.getAction("simulGoNext").isEnabled());
		// The until-transition box opens later on the event thread and is awaited.
		SwingUtilities.invokeLater(() -> new GoForwardTransSimulAction(appl).actionPerformed(new ActionEvent(appl.getFrame(), 0, null)));
		BoxSimulUntilTrans box = shown(BoxSimulUntilTrans.class);
		// The tree row whose user object is the Repair transition is selected, then OK runs the
		// simulation until Repair fires.
		onEdt(() -> {
			JTree tree = find(box, JTree.class);
			for (int row = 0; row < tree.getRowCount(); row++)
				if (((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject() == repair)
					tree.setSelectionRow(row);
			box.actionPerformed(new ActionEvent(box, 0, "OK"));
		});
		// Fail at 10, Repair at 15
		waitFor(() -> sim.getCurrentTime() == 15.0);
		// No message box may have been raised on the way.
		assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof GRIFMessagesBox && w.isShowing()));
		press("simulStop");
		waitFor(() -> appl.getSimul().getSimul() == null);
	}

	@Test
	void theReportOfAMarkedPlaceShowsItsSymbolOverItsBackground() throws Exception {
		QDoc doc = QNetFixture.newNet(appl);
		QToolPlace place = QNetFixture.place(doc, "P1", 1);
		PToolReport report = new PToolReport();
		report.setParentPage(doc.getCurrentPage());
		report.setParentDoc(doc);
		report.setObserved(place);
		// The report is placed at (200, 200), observes the place P1, and is created through its
		// command.
		report.setCoord(200, 200);
		new CmdCreateToolReport(doc, report).firstdo();

		BufferedImage page = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.BLACK);
		DrawingInfos noText = new DrawingInfos();
		// The report is drawn with drawing info turned off, on a 400 by 400 page.
		noText.setDrawInfo(false);
		onEdt(() -> report.doDraw(g, noText));
		g.dispose();
		// the centre of the symbol, its inner circle filled as the place holds a token
		assertEquals(Color.BLACK.getRGB(), page.getRGB((int) report.getAlignBounds().getCenterX(), (int) report.getAlignBounds().getCenterY()));
	}

	@Test
	void aConstantOnlyFormulaNamingAPlaceIsAnErrorAndCreatesNoConstant() throws Exception {
		QDoc doc = QNetFixture.newNet(appl);
		QNetFixture.place(doc, "Up", 1);
		PLogTrans fail = (PLogTrans) QNetFixture.trans(doc, "Fail", "drc 10").getLogical();
		// the memory of the transition, constants only
		fail.setProperty("Amne", new FormatLogicals("Up"));
		GRIFMessages mess = new GRIFMessages();
		// Amne names the place Up where only constants are allowed, so isCorrect fails and no
		// constant Up is created as a side effect.
		assertFalse(fail.isCorrect(mess, doc.getDocOptions()));
		assertNull(doc.getLogicalManager().findByName(DataTypes.CST, "Up"));
	}

	/** The window of the type once shown. */
	private static <W extends Window> W shown(Class<W> type) throws Exception {
		// Waits for a showing window of the type, then returns the first one found, which is why
		// stale boxes are closed beforehand.
		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing()));
		return type.cast(Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst().get());
	}

	private static void press(String key) throws Exception {
		// The action runs on the event thread with its key as the command.
		onEdt(() -> appl.getAction(key).actionPerformed(new ActionEvent(appl.getFrame(), 0, key)));
	}

	private static void closeDialogs() throws Exception {
		onEdt(() -> {
			// Disposes of every showing window except the main frame.
			for (Window w : Window.getWindows())
				if (w != appl.getFrame() && w.isShowing())
					w.dispose();
		});
	}

	private static void onEdt(Runnable r) throws InterruptedException, InvocationTargetException {
		// invokeAndWait cannot be called from the event thread, so code already on it runs
		// directly.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeAndWait(r);
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 300 rounds 50 ms apart (about 15 seconds); each round flushes the event queue so
		// the condition sees the events posted in the meantime.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			onEdt(() -> { });
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(done.getAsBoolean());
	}
}
