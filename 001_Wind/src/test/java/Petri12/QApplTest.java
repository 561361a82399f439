package Petri12;

import static Cvt.ApplFixture.answerFileChooser;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Appl;
import Cvt.ApplFixture;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Flex.UAppl;

import Petri.Doc.PLogPlace;
import Petri.Simul.PSimulator;

import Petri12.Box.QBoxEditOneTab;
import Petri12.Cmd.QCmdCreateTab;

import Petro.OAppl;

import Util.Appl.Application;
import Util.Logging.ILogger;
import Util.Logging.Loggeur;

import java.awt.Window;
import java.awt.event.ActionEvent;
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

import javax.swing.SwingUtilities;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Petri12 program started in its test mode (behind the demo licence), its jobs run from its actions. */
class QApplTest {

	private static QAppl appl;

	@BeforeAll
	static void start() throws Exception {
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
		Application.setAppl(appl);
		for (Appl program : List.of(appl, petro, flex)) {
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
		waitFor(() -> appl.getAction("simulGoNext").isEnabled());

		press("simulGoNext");
		waitFor(() -> sim.getCurrentTime() == 10.0);
		assertEquals(0, up.getSimulJets());
		// Repair at 15, Fail at 25, Repair at 30; Fail is due at 40
		QNetFixture.goUntil(sim, 35);
		assertEquals(35.0, sim.getCurrentTime(), 1e-9);
		assertEquals(1, up.getSimulJets());

		press("simulGoBackard");
		waitFor(() -> sim.getCurrentTime() < 35.0);
		assertEquals(10.0, sim.getCurrentTime(), 1e-9);
		assertEquals(0, up.getSimulJets());

		press("simulStop");
		waitFor(() -> appl.getSimul().getSimul() == null);
		assertEquals(Document.MODE_CREATE, appl.getCurrentMode().getID());
	}

	@Test
	void anOldPetriNetIsReadAndTheDemoVersionOpensOnlyAnEmptyOne() throws Exception {
		File empty = File.createTempFile("empty", ".jpn");
		File net = File.createTempFile("net", ".jpn");
		empty.deleteOnExit();
		net.deleteOnExit();
		asPetri10(QNetFixture.newNet(appl), empty);
		QDoc doc = QNetFixture.newNet(appl);
		QNetFixture.place(doc, "Stock", 1);
		asPetri10(doc, net);
		List<String> logged = new ArrayList<>();
		ILogger listener = (level, msg) -> logged.add(msg);
		Loggeur.setAdditionalLogger(GRIFMessagesBox.class, listener);
		try {
			Document before = appl.getDocument();
			answerFileChooser(empty);
			press("openPetri10File");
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
		Files.writeString(file.toPath(), Files.readString(file.toPath(), java.nio.charset.Charset.forName(Document.ENCODING)).replace("QDoc", "PDoc"),
				java.nio.charset.Charset.forName(Document.ENCODING));
	}

	@Test
	void theMonteCarloEngineFilesAreExportedInTheFolderChosen() throws Exception {
		openTwoStateNet();
		File dir = Files.createTempDirectory("moca-export").toFile();
		answerFileChooser(dir);
		press("exportMoca");
		File net = new File(dir, "Moca.moca");
		File options = new File(dir, "Options.txt");
		waitFor(() -> net.length() > 0 && options.length() > 0);
		assertTrue(Files.readString(net.toPath()).contains("TR: 'Fail' AM Up 1 AV Down 1"), Files.readString(net.toPath()));
		assertTrue(Files.readAllLines(options.toPath()).contains("Times=at 10000"));
		closeDialogs();
	}

	@Test
	void aNewTableIsFilledFromAWorkbook() throws Exception {
		File xlsx = File.createTempFile("table", ".xlsx");
		xlsx.deleteOnExit();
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
		SwingUtilities.invokeLater(() -> {
			cmd.firstdo();
			done.set(true);
		});
		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof QBoxEditOneTab && w.isShowing()));
		QBoxEditOneTab box = (QBoxEditOneTab) Arrays.stream(Window.getWindows()).filter(w -> w instanceof QBoxEditOneTab && w.isShowing())
				.findFirst().get();
		answerFileChooser(xlsx);
		onEdt(() -> box.getXlsImportAction().actionPerformed(new ActionEvent(box, 0, null)));
		onEdt(() -> box.actionPerformed(new ActionEvent(box, 0, "OK")));
		waitFor(done::get);
		List<Double> cells = cmd.getCreatedLog().getLstProperty("Args", FormatLogicals.class).stream()
				.map(fl -> Double.valueOf(fl.getText())).toList();
		assertEquals(List.of(1.0, 10.0, 2.0, 20.0), cells);
	}

	private static void press(String key) throws Exception {
		onEdt(() -> appl.getAction(key).actionPerformed(new ActionEvent(appl.getFrame(), 0, key)));
	}

	private static void closeDialogs() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w != appl.getFrame() && w.isShowing())
					w.dispose();
		});
	}

	private static void onEdt(Runnable r) throws InterruptedException, InvocationTargetException {
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeAndWait(r);
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			onEdt(() -> { });
		}
		assertTrue(done.getAsBoolean());
	}
}
