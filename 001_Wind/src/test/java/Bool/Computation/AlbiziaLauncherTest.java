/*
 * Drives the command-line fault tree engine end to end. Each test writes an options ini and a DAG
 * text into a temporary directory, runs the launcher, and checks the XML, spreadsheet or CSV files
 * it writes against closed-form values from exponential laws. The read helper loads a result file
 * back into a new case through the engine manager's parser, so that cut sets, cleared results and
 * result tables can be checked on the parsed case. Exit codes for bad arguments are checked too.
 */
package Bool.Computation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.EngineComputeHelper;

import Bool.Computation.Cuts.BDDCAPointCut;
import Bool.Computation.Cuts.BDDCAResultCuts;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Command line computation of a fault tree given as a DAG, and reading of its results.
 */
class AlbiziaLauncherTest {

	/**
	 * Leaf A sits under both gates, so the top probability is not the sum of the two gates. Its
	 * minimal cut sets are A.B and A.C.D.
	 */
	private static final String TREE = "TOP := (G1 | G2);\nG1 := (A & B);\nG2 := (A & C & D);\n"
			+ "law A exponential 1e-3;\nlaw B exponential 2e-3;\nlaw C exponential 1e-3;\nlaw D exponential 1e-3;\n";

	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 under the temporary directory; a second write to the same name
	 * replaces the file.
	 */
	private File write(String name, String text) throws IOException {
		File f = dir.resolve(name).toFile();
		Files.writeString(f.toPath(), text, StandardCharsets.UTF_8);
		return f;
	}

	/**
	 * Unavailability of an exponential law at time t. For example, lambda 1e-3 at t 1000 gives 1 -
	 * e^-1, about 0.632.
	 */
	private static double q(double lambda, double t) {
		return 1 - Math.exp(-lambda * t);
	}

	private File compute(String ini) throws IOException {
		return compute(ini, TREE);
	}

	/** Computes the tree with the options of the ini text; the path of the result file. */
	private File compute(String ini, String tree) throws IOException {
		File xml = dir.resolve("result.xml").toFile();
		String[] args = { write("options.ini", ini).getPath(), write("tree.dag", tree).getPath(), "-xml", xml.getPath() };
		// An exit code of 0 means success; result.xml is overwritten on each call.
		assertEquals(0, AlbiziaLauncher.compute(new AlbiziaLauncherExtern(), args));
		return xml;
	}

	/** The results of the file read into a new case, as the launcher reads them for its exports. */
	private static BDDDefaultCaseAnalysis read(File xml, EngineComputeHelper[] helperOut) throws Exception {
		BDDDefaultCaseAnalysis ca = new BDDDefaultCaseAnalysis("arnica", "test");
		// The parser reads the case's "Result" file, so the launcher's output is copied there,
		// replacing any file already in place.
		Files.copy(xml.toPath(), ca.getFile("Result").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// A minimal helper makes each target an unconnected one named by its engine id, so results
		// attach to names without any model.
		EngineComputeHelper helper = new EngineComputeHelper() {
			@Override
			public void writeDataEngine(CaseAnalysis c, Appendable wr) {
			}

			@Override
			public boolean verifyModel(CaseAnalysis c, GRIFMessages sb) {
				return true;
			}

			@Override
			public CATarget createTarget(CaseAnalysis c, int dataType, String engineID, boolean localNodes) {
				return new CATargetNotConnected(engineID);
			}

			@Override
			public void createConnectionMap(CaseAnalysis c) {
			}
		};
		new AlbiziaEngineManager().parseResult(ca, helper);
		// The helper is handed back through a one-element array, because targets must be looked up
		// with the same helper.
		helperOut[0] = helper;
		return ca;
	}

	@Test
	void probabilityOfTheTopEventIsComputedFromTheLawsOfTheLeaves() throws Exception {
		File xml = dir.resolve("result.xml").toFile();
		File xmlss = dir.resolve("result.xmlss").toFile();
		// Two times are asked for, 500 and 1000, and both an XML file and an XML spreadsheet are
		// written.
		String[] args = { write("options.ini", "Aralia$Times=at 500 1000\n").getPath(), write("tree.dag", TREE).getPath(), "-xml",
				xml.getPath(), "-xmlss", xmlss.getPath() };
		// the command line entry point (main exits with this code)
		assertEquals(0, AlbiziaLauncher.run(new AlbiziaLauncherExtern(), args));
		// TOP = A.B + A.C.D
		double qa = q(1e-3, 1000), qb = q(2e-3, 1000), qc = q(1e-3, 1000), qd = q(1e-3, 1000);
		// With all four laws at t 1000, this is 0.632 times (0.865 + 0.400 - 0.346), about 0.581.
		double expected = qa * (qb + qc * qd - qb * qc * qd);
		// Skips the point at t 500, and its closing tag if present, to read the value at t 1000.
		Matcher m = Pattern.compile("system='TOP'>\\s*<pt t='500.0'[^>]*>\\s*(?:</pt>\\s*)?<pt t='1000.0' v='([^']*)'")
				.matcher(Files.readString(xml.toPath()));
		assertTrue(m.find());
		assertEquals(expected, Double.parseDouble(m.group(1)), 1e-9);
		// the XML spreadsheet: a worksheet per table, the values as numbers
		String ss = Files.readString(xmlss.toPath());
		assertTrue(ss.startsWith("<?xml") && ss.contains("<Worksheet ss:Name=\"U(t)\">"), ss);
		// Any number cell equal to the expected value within 1e-12 passes; cell position is not
		// checked.
		assertTrue(Pattern.compile("ss:Type=\"Number\">([^<]+)<").matcher(ss).results()
				.anyMatch(r -> Math.abs(Double.parseDouble(r.group(1)) - expected) < 1e-12), ss);

		EngineComputeHelper[] helper = new EngineComputeHelper[1];
		BDDDefaultCaseAnalysis ca = read(xml, helper);
		CAResult<?> top = ca.getCAResult(100, BDDComputeTypes.PR, ca.getTarget(helper[0], 100, "TOP"));
		assertNotNull(top);
		// There is one point for each time in "at 500 1000", so index 1 below is t 1000.
		assertEquals(2, top.size());
		assertEquals(expected, ((CAPointTimeValue) top.get(1)).getValue(), 1e-9);
	}

	@Test
	void birnbaumImportanceOfALeafIsTheDifferenceOfTheTopProbabilityWithItFailedAndWorking() throws Exception {
		File xml = compute("Aralia$Factormif=true\nAralia$TargetsIF=1\nAralia$TimesIF=at 1000\n");
		double qb = q(2e-3, 1000), qc = q(1e-3, 1000), qd = q(1e-3, 1000);
		// d TOP / d qA = qB + qC.qD - qB.qC.qD
		double expected = qb + qc * qd - qb * qc * qd;
		// Picks the MIF curve of the top event with respect to component A. The expected value
		// here is about 0.919.
		Matcher m = Pattern.compile("type='MIF' system='TOP' component='A'>\\s*<pt t='1000.0' v='([^']*)'")
				.matcher(Files.readString(xml.toPath()));
		assertTrue(m.find());
		assertEquals(expected, Double.parseDouble(m.group(1)), 1e-9);
	}

	/** A leaf in every cut set: the top event can not fail while it works, its risk reduction worth is infinite. */
	@Test
	void riskReductionWorthOfALeafInEveryCutSetIsInfinite() throws Exception {
		File xml = compute("Aralia$Factorrrw=true\nAralia$TargetsIF=1\nAralia$TimesIF=at 1000\n",
				"TOP := (B & A) | (C & A);\nlaw A exponential 1e-3;\nlaw B exponential 2.3e-3;\nlaw C exponential 3.1e-3;\n");
		Matcher m = Pattern.compile("type='RRW' system='TOP' component='A'>\\s*<pt t='1000.0' v='([^']*)'")
				.matcher(Files.readString(xml.toPath()));
		assertTrue(m.find());
		// TOP is A and (B or C), so with A working the top probability is 0 and the ratio divides
		// by zero.
		assertEquals(Double.POSITIVE_INFINITY, Double.parseDouble(m.group(1)));
	}

	/** The minimal cut sets of the top event, listed shortest first, and the result tabs of the case showing them. */
	@Test
	void resultTabsOfTheCaseShowTheProbabilitiesAndTheCutSets() throws Exception {
		File xml = compute("Aralia$Cutslist=true\nAralia$TargetsProduct=1\nAralia$Times=at 1000\n");
		EngineComputeHelper[] helper = new EngineComputeHelper[1];
		BDDDefaultCaseAnalysis ca = read(xml, helper);
		BDDCAResultCuts cuts = ca.getCutMap(BDDComputeTypes.PRODUCTS).get(ca.getTarget(helper[0], 100, "TOP"));
		assertNotNull(cuts);
		List<String> found = new ArrayList<>();
		for (BDDCAPointCut cut : cuts) {
			List<String> evts = new ArrayList<>();
			cut.getEvents().forEach(e -> evts.add(e.getEngineID()));
			// Events are sorted within each cut, so the check does not depend on the order the
			// engine lists them in.
			Collections.sort(evts);
			found.add(String.join(".", evts));
		}
		// Shortest first means A.B, with two events, comes before A.C.D, with three.
		assertEquals(List.of("A.B", "A.C.D"), found);
		List<String> cells = new ArrayList<>();
		// The result panel needs a current application; it is cleared in finally so other tests do
		// not see it.
		Util.Appl.Application.setAppl(Cvt.ApplFixture.prepare(new Bool.BoolMultiAppl()));
		try {
			Bool.Computation.Ihm.BDDResultTabsPanel tabs = new Bool.Computation.Ihm.BDDResultTabsPanel(null, ca);
			tabs.init();
			// Fills the panel's tables from the case, so their cells can be read below.
			tabs.copyToCtrl();
			collectCells(tabs, cells);
		} finally {
			Util.Appl.Application.setAppl(null);
		}
		assertTrue(cells.contains("TOP"), cells.toString());
		// Cut sets are shown with " . " between events, unlike the "." joined names above.
		assertTrue(cells.contains("A . C . D"), cells.toString());
		double qa = q(1e-3, 1000), qb = q(2e-3, 1000), qc = q(1e-3, 1000), qd = q(1e-3, 1000);
		String top = String.valueOf(qa * (qb + qc * qd - qb * qc * qd));
		// Only the first eight characters of the full double are compared, allowing the table to
		// show fewer digits.
		assertTrue(cells.stream().anyMatch(c -> c.startsWith(top.substring(0, 8))), cells.toString());
	}

	/** Results cleared for a new computation keep no order of the cut sets of the last one. */
	@Test
	void clearedResultsKeepNoOrderOfTheCutSets() throws Exception {
		File xml = compute("Aralia$Cutslist=true\nAralia$TargetsProduct=1\nAralia$Times=at 1000\n");
		EngineComputeHelper[] helper = new EngineComputeHelper[1];
		BDDDefaultCaseAnalysis ca = read(xml, helper);
		CATarget top = ca.getTarget(helper[0], 100, "TOP");
		// Reading the cut sets also stores a minimum-order result, which clearResults must drop.
		assertNotNull(ca.getCAResult(100, BDDComputeTypes.MIN_ORDER, top));
		ca.clearResults();
		assertNull(ca.getCAResult(100, BDDComputeTypes.MIN_ORDER, top));
	}

	/** The options section of the case's parameters shows the freedom degree used with no observation. */
	@Test
	void parametersOfTheCaseShowTheFreedomDegreeWithNoObservation() {
		BDDDefaultCaseAnalysis ca = new BDDDefaultCaseAnalysis("arnica", "test");
		ca.getParams().setProperty("Aralia", "ObsUncertFreeDomNoObs", 3L);
		Computation.Ihm.CAParamsTableModel m = ca.getCAParamsTableModel();
		m.setCaseAnalysis(ca);
		m.buildModel();
		String name = Cvt.Res.ResCvt.getString("DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_ZERO_OBS");
		int row = 0;
		// There is no row bound, so the label must be present in column 1.
		while (!name.equals(m.getValueAt(row, 1))) {
			row++;
		}
		// Column 2 holds the value as the Long that was set, not as text.
		assertEquals(3L, m.getValueAt(row, 2));
	}

	/**
	 * Walks the component tree depth first. Both checks run, so a table's own children are walked
	 * as well.
	 */
	private static void collectCells(java.awt.Container c, List<String> cells) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof javax.swing.JTable table) {
				javax.swing.table.TableModel m = table.getModel();
				for (int r = 0; r < m.getRowCount(); r++) {
					for (int col = 0; col < m.getColumnCount(); col++) {
						cells.add(String.valueOf(m.getValueAt(r, col)));
					}
				}
			}
			if (child instanceof java.awt.Container sub) {
				collectCells(sub, cells);
			}
		}
	}

	/**
	 * With uncertainties propagated, the CSV export holds the mean of the tries and the quantiles of
	 * the observed node: q = 1 - exp(-1000 lambda), lambda uniform on [1e-3, 3e-3].
	 */
	@Test
	void uncertaintyExportHoldsTheMeanAndTheQuantilesOfTheTries() throws Exception {
		String dag = "TOP := A;\nlaw A exponential uniform(1e-3, 3e-3);\nset attribute ObservedQuantile_GRIF TOP true;\n";
		// 20000 tries keep the sample mean well within the 5e-3 tolerance used below.
		String ini = "Aralia$Times=at 1000\nAralia$Activatepropag=true\nAralia$Nbhisto=20000\nAralia$ConfRangeStepProba=10\n";
		File csv = dir.resolve("csv").toFile();
		String[] args = { write("options.ini", ini).getPath(), write("tree.dag", dag).getPath(), "-csv", csv.getPath() };
		assertEquals(0, AlbiziaLauncher.compute(new AlbiziaLauncherExtern(), args));
		List<String> values = Files.readAllLines(new File(csv, "U(t).csv").toPath());
		List<String> titles = List.of(values.get(0).split(";"));
		// With propagation on, the mean goes into the "TOP - Value" column, not into a separate
		// average column.
		assertTrue(!titles.contains("TOP - Average"), titles.toString());
		// Mean of 1 - e^-x for x uniform on [1, 3]: 1 - (0.368 - 0.050) / 2, about 0.841.
		double mean = 1 - (Math.exp(-1) - Math.exp(-3)) / 2;
		assertEquals(mean, Double.parseDouble(values.get(1).split(";")[titles.indexOf("TOP - Value")]), 5e-3);
		List<String> quantiles = Files.readAllLines(new File(csv, "U(t) Quantiles.csv").toPath());
		// levels 0 to 10: lambda = 1e-3 + 2e-4 i
		assertEquals(12, quantiles.size(), quantiles.toString());
		assertEquals(q(2e-3, 1000), Double.parseDouble(quantiles.get(6).split(";")[4]), 5e-3);
	}

	@Test
	void missingDagFileIsAnArgumentError() throws IOException {
		// The options file exists but the DAG path does not.
		String[] args = { write("options.ini", "").getPath(), dir.resolve("none.dag").toString() };
		// 14: DAG file not found
		assertEquals(14, AlbiziaLauncher.compute(new AlbiziaLauncherExtern(), args));
	}

	@Test
	void outputOptionWithoutItsPathIsAnArgumentError() throws IOException {
		// "-xml" is the last argument, so it has no path after it.
		String[] args = { write("options.ini", "").getPath(), write("tree.dag", TREE).getPath(), "-xml" };
		// 11: wrong arguments
		assertEquals(11, AlbiziaLauncher.compute(new AlbiziaLauncherExtern(), args));
	}
}
