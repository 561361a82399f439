package SIL.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolFixture;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Ihm.BDDResultTabsPanel;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.ApplFixture;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Cmd.SCmdCompute;
import SIL.Cmd.SCmdCreateComponent;
import SIL.Cmd.SCmdCreateSSIF;
import SIL.Util.SChanelExpressionCompiler;

import Util.Appl.Application;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Safety function made by the commands, written for the BDD engine and computed: votes of the
 * channels, failure laws of the components, spurious trips, common causes, configuration given by
 * the user.
 */
class SComputeHelperTest {

	private Document _doc;
	private SSIF _sif;

	@BeforeEach
	void createFunction() {
		_doc = BoolFixture.newDoc(SManager.MNG_TYPE);
		SCmdCreateSSIF create = new SCmdCreateSSIF(_doc);
		create.firstdo();
		_sif = create.getCreatedLog();
		// a second sensor in the channel of the sensors, voting 1oo2
		SChanel sensors = _sif.getPart(SPart.PartID.SENSORS).getSons().get(0);
		new SCmdCreateComponent(_doc, SPart.PartID.SENSORS, sensors, 1, -1).firstdo();
		for (SLogComponentActuSensor comp : _sif.getAllComponentsRec()) {
			comp.setProperty("Lambda", new FormatLogicals("2E-6"));
			comp.setProperty("DC", new FormatLogicals("60"));
		}
	}

	/** The model written for the engine. */
	private String dag() throws Exception {
		_doc.getLogicalManager().resetFlagBinLogicals(4L, _doc.getLogicalManager().getTypesLogical());
		_sif.flagDAGChildren(4L, true, _doc.getDocOptions());
		StringBuilder sb = new StringBuilder();
		((SManager) _doc.getLogicalManager().getSubManager(SManager.MNG_TYPE)).getComputeHelper().printDag(ComputeManager.getEngine(AlbiziaEngineManager.ID), _doc.getDocOptions(), sb, sb,
				true);
		return sb.toString();
	}

	@Test
	void architectureAndLaws() throws Exception {
		assertEquals(4, _sif.getAllComponentsRec().size());
		SLogComponentActuSensor sensor = _sif.getPart(SPart.PartID.SENSORS).getAllComponentsRec().get(0);
		assertEquals("S1.1", sensor.getCompCode().getCode());
		assertTrue(sensor instanceof SLogComponentSensor);
		// lambda 2e-6, half dangerous, 60 % detected
		assertEquals(4e-7, sensor.getNumericValue("LambdaDU"), 1e-15);
		assertEquals(6e-7, sensor.getNumericValue("LambdaDD"), 1e-15);
		assertEquals(0.8, sensor.getSafeFailureFraction(), 1e-9);
		String dag = dag();
		assertTrue(dag.contains("SIF1 := (SIF1.S | SIF1.L | SIF1.A);"), dag);
		assertTrue(dag.contains("SIF1.S1 := (SIF1.S1.1 & SIF1.S1.2);"), dag);
		assertTrue(dag.contains("SIF1.S1.1 := (SIF1.S1.1.DU | SIF1.S1.1.DD);"), dag);
		assertTrue(dag.contains("law SIF1.S1.1.DU periodic-test 4.0E-7 4.0E-7 0.125 8760 8760"), dag);
		assertTrue(dag.contains("law SIF1.S1.1.DD GLM 0 6.0E-7 0.125;"), dag);
		assertTrue(dag.contains("law SIF1.L1.1.DU constant 1.0E-4 1.0E-8;"), dag);
		assertTrue(dag.contains("SIF1.A1.1G := SIF1.A1.1;"), dag);
		assertFalse(dag.contains("ST."), dag);
	}

	@Test
	void voteSpuriousTripAndCommonCauses() throws Exception {
		SChanel sensors = _sif.getPart(SPart.PartID.SENSORS).getSons().get(0);
		sensors.setK(2);
		sensors.setCCF(true, "10");
		_doc.getDocOptions().setProperty("Bool", "SpuriousComp", true);
		String dag = dag();
		// 2oo2: one failure is enough
		assertTrue(dag.contains("SIF1.S1 := (SIF1.S1.1 | SIF1.S1.2);"), dag);
		assertTrue(dag.contains("ST.SIF1.S1 := (ST.SIF1.S1.1 & ST.SIF1.S1.2);"), dag);
		assertTrue(dag.contains("ST.SIF1 := (ST.SIF1.S | ST.SIF1.L | ST.SIF1.A);"), dag);
		assertTrue(dag.contains("ccf SIF1.S1.CCF_DU beta-factor 0.1 [SIF1.S1.1.DU, SIF1.S1.2.DU];"), dag);
		assertTrue(dag.contains("law SIF1.S1.1.SU GLM 0 1.0E-6 0.125;"), dag);
		// a detected failure trips: it is no longer dangerous
		sensors.setProperty(SChanel.PROP_SORD, SChanel.SORD_SAFE);
		dag = dag();
		assertTrue(dag.contains("SIF1.S1.1 := SIF1.S1.1.DU;"), dag);
		assertTrue(dag.contains("ST.SIF1.S1.1 := (SIF1.S1.1.DD | SIF1.S1.1.SU);"), dag);
	}

	/** A beta factor that cannot be evaluated stops the model instead of dropping the common causes. */
	@Test
	void commonCausesWithABetaThatCannotBeEvaluated() {
		SChanel sensors = _sif.getPart(SPart.PartID.SENSORS).getSons().get(0);
		sensors.setCCF(true, "unknownBeta");
		assertThrows(IOException.class, this::dag);
	}

	/** Components identical to one another in a ring of three keep their own data and are reported. */
	@Test
	void identicalComponentsInARing() {
		List<SLogComponentActuSensor> comps = _sif.getAllComponentsRec();
		for (int i = 0; i < 3; i++) {
			comps.get(i).setProperty(SLogComponent.PROP_IDENTICAL_TO, new FormatLogicals(List.of(comps.get((i + 1) % 3))));
		}
		assertSame(comps.get(0).getProperty("Lambda"), comps.get(0).getTrueProperty("Lambda"));
		assertFalse(comps.get(0).isCorrect(new GRIFMessages(), _doc.getDocOptions()));
	}

	@Test
	void configurationGivenByTheUser() {
		SPart part = _sif.getPart(SPart.PartID.SENSORS);
		SChanelExpressionCompiler compiler = SPart.getCfgManualCompiler(part);
		assertFalse(compiler.action(new FormatLogicals("1 && 2")));
		assertTrue(compiler.getExpressionParser().getErrors().contains("2"), compiler.getExpressionParser().getErrors());
		assertTrue(compiler.action(new FormatLogicals("(1)")));
		assertEquals("SIF1.S1", compiler.getFailureFormula());
		new SIL.Cmd.SCmdCreateChanel(_doc, part, 1).firstdo();
		assertTrue(compiler.action(new FormatLogicals("1 && (2 || 1)")));
		assertEquals("(SIF1.S1 | (SIF1.S2 & SIF1.S1))", compiler.getFailureFormula());
		assertEquals("(ST.SIF1.S1 & (ST.SIF1.S2 | ST.SIF1.S1))", compiler.getSpuriousFormula());
	}

	@Test
	void computation() throws Exception {
		SCmdCompute cmd = new SCmdCompute(_doc, _sif);
		cmd.setBlocking(true);
		cmd.setDisplayError(false);
		cmd.firstdo();
		assertFalse(cmd.noEffect());
		assertFalse(_sif.isInvalidate());
		CaseAnalysis ca = _doc.getResultBank().getCaseAnalysis(_sif.getVariableName());
		assertNotNull(ca);
		File result = ca.getFile("Result");
		String xml = Files.readString(result.toPath());
		Matcher m = Pattern.compile("system='SIF1'>(\\s*<pt [^>]*>)*?\\s*<pt t='8760.0' v='([^']+)'").matcher(xml);
		assertTrue(m.find(), xml);
		// just before the first test: lambda DU T1 for the actuator, the solver, and the 1oo2 sensors
		double du = 4e-7 * 8760;
		double expected = 1 - (1 - du - 4.8e-6) * (1 - 1e-4) * (1 - (du + 4.8e-6) * (du + 4.8e-6));
		assertEquals(expected, Double.parseDouble(m.group(2)), 2e-5);
	}

	/** Undo of a new computation of the function gives its case back the results of the one before; redo, the new ones. */
	@Test
	void undoAndRedoOfANewComputation() {
		SCmdCompute first = new SCmdCompute(_doc, _sif);
		first.setBlocking(true);
		first.setDisplayError(false);
		first.firstdo();
		BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) _doc.getResultBank().getCaseAnalysis(_sif.getVariableName());
		List<?> before = new ArrayList<>(ca.getCAResults(BDDComputeTypes.PR));
		assertFalse(before.isEmpty());
		SCmdCompute again = new SCmdCompute(_doc, _sif);
		again.setBlocking(true);
		again.setDisplayError(false);
		again.firstdo();
		List<?> after = new ArrayList<>(ca.getCAResults(BDDComputeTypes.PR));
		again.undo();
		assertEquals(before, new ArrayList<>(ca.getCAResults(BDDComputeTypes.PR)));
		again.redo();
		assertEquals(after, new ArrayList<>(ca.getCAResults(BDDComputeTypes.PR)));
	}

	/** The repair of the document (menu Debug) gives a part its derived name back, and undo its former one. */
	@Test
	void repairOfTheNamesIsUndone() {
		SPart sensors = _sif.getPart(SPart.PartID.SENSORS);
		String derived = sensors.getExport();
		sensors.setProperty(Logical.PROP_NAME, "Sensors");
		ApplFixture.createActions(_doc.getAppl());
		((DocGrifAbstractAction) _doc.getAppl().getAction("repareDocument")).actionPerformed(_doc, null);
		assertEquals(derived, sensors.getProperty(Logical.PROP_NAME));
		_doc.commandUndo();
		assertEquals("Sensors", sensors.getProperty(Logical.PROP_NAME));
	}

	/** The tables of the result box give no cut set column (their NaN) that the SIL computation does not ask for. */
	@Test
	void cutSetTablesOfTheResultBox() {
		SCmdCompute cmd = new SCmdCompute(_doc, _sif);
		cmd.setBlocking(true);
		cmd.setDisplayError(false);
		cmd.firstdo();
		BDDResultTabsPanel panel = new BDDResultTabsPanel(_doc, (BDDDefaultCaseAnalysis) _doc.getResultBank().getCaseAnalysis(_sif.getVariableName()));
		Application.setAppl(_doc.getAppl());
		try {
			panel.init();
			panel.copyToCtrl();
		} finally {
			Application.setAppl(null);
		}
		List<String> columns = new ArrayList<>();
		for (JTable table : tables(panel, new ArrayList<>())) {
			for (int col = 0; col < table.getColumnCount(); col++) {
				columns.add(table.getColumnName(col));
				for (int row = 0; row < table.getRowCount(); row++) {
					assertFalse(table.getValueAt(row, col) instanceof Double d && d.isNaN(), table.getColumnName(col));
				}
			}
		}
		assertTrue(columns.contains(ResCvt.getString("DLG_RESULT_CUTS_EVENTS")), columns.toString());
	}

	private static List<JTable> tables(Container c, List<JTable> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTable table) {
				found.add(table);
			} else if (child instanceof Container sub) {
				tables(sub, found);
			}
		}
		return found;
	}

	/** Time mean of the curve of the system in the computed results. */
	private static double mean(String xml, String system) {
		Matcher m = Pattern.compile("system='" + system + "'>((?!</measure>).)*?<generic name='mean' v='([^']+)'", Pattern.DOTALL).matcher(xml);
		assertTrue(m.find(), xml);
		return Double.parseDouble(m.group(2));
	}

	/**
	 * Mean over the year of the test interval (from 0, with the document's times "at 8760") and the
	 * year split between the SIL bands: lambda DU T1 / 2 for a 1oo1 part, (lambda DU T1)^2 / 3 for
	 * the 1oo2 sensors.
	 */
	@Test
	void meanAndTimeInTheBandsOverTheMission() throws Exception {
		for (SLogComponentActuSensor comp : _sif.getAllComponentsRec()) {
			comp.setProperty("DC", new FormatLogicals("0"));
		}
		SCmdCompute cmd = new SCmdCompute(_doc, _sif);
		cmd.setBlocking(true);
		cmd.setDisplayError(false);
		cmd.firstdo();
		String xml = Files.readString(_doc.getResultBank().getCaseAnalysis(_sif.getVariableName()).getFile("Result").toPath());
		double du = 1e-6 * 8760;
		assertEquals(du / 2, mean(xml, "SIF1.A"), 0.01 * du / 2);
		assertEquals(du * du / 3, mean(xml, "SIF1.S"), 0.01 * du * du / 3);
		double sif = mean(xml, "SIF1");
		assertTrue(sif > 1e-3 && sif < 1e-2, "SIL2: " + sif);
		Matcher bands = Pattern.compile("<sojourn-times-pfd SIL2='([^']+)' SIL3='([^']+)'").matcher(xml);
		assertTrue(bands.find(), xml);
		double sil2 = Double.parseDouble(bands.group(1));
		assertTrue(sil2 > 0.5 && sil2 < 1, xml);
		assertEquals(1, sil2 + Double.parseDouble(bands.group(2)), 1e-6);
	}

	@Test
	void componentCodes() {
		SComponentCode code = new SComponentCode("A2.3b");
		assertEquals(SPart.PartID.ACTUATORS, code.getPart());
		assertEquals(1, code.getChanelID());
		assertEquals(2, code.getIndexInChanel());
		assertEquals(2, code.getIndexInGroup());
		assertEquals("A2.3b", new SComponentCode(SPart.PartID.ACTUATORS, 1, 2, 2).getCode());
		assertTrue(new SComponentCode("S1.1").compareTo(new SComponentCode("L1.1")) < 0);
	}
}
