/*
 * Writes a small HAZOP file and imports it in two passes, then computes the page with
 * CmdComputeAlbizia. DXMLHazopCreateHandler makes the event and barrier nodes, and
 * DXMLHazopConnectHandler links them from the lists the first pass kept. The checks read the model
 * written for the engine and the UFI value at 8760 from the default case's files. Each test varies
 * HAZOP: as written, without its safeguard, or with a second cause.
 */
package Risk.Import.PhaPro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolFixture;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.AlbiziaEngineManager;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Risk.Doc.DLogDefineFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A HAZOP study read as its import reads it (a first pass making the states and barriers, a second
 * linking them) on a risk page of the program, then computed.
 */
class DImportFileHazopTest {

	/**
	 * One node with one cause: deviation Pump fails at 0.1 a year, consequence Fire, safeguard PSV
	 * with a probability of failure on demand of 0.01, central event Overpressure.
	 */
	private static final String HAZOP = "<?xml version=\"1.0\"?>\n<RootElement>\n<HAZOP><Node><Cause>"
			+ "<Deviation><Number>1</Number><Cause>Pump fails</Cause></Deviation>"
			+ "<ConsequenceCategory><FrequencyOfInitiatingEvent>0.1</FrequencyOfInitiatingEvent></ConsequenceCategory>"
			+ "<Consequences><Consequence><Cause><Consequence>Fire</Consequence></Cause>"
			+ "<PreventiveSafeguards><Consequence><Safeguard>PSV: relief valve</Safeguard>"
			+ "<ProbabilityOfFailureOnDemand>0.01</ProbabilityOfFailureOnDemand></Consequence></PreventiveSafeguards>"
			+ "<CentralHazardousEvent><CHE>Overpressure</CHE></CentralHazardousEvent>"
			+ "</Consequence></Consequences></Cause></Node></HAZOP>\n</RootElement>\n";

	@Test
	void causeBarrierAndCentralEvent(@TempDir Path dir) throws Exception {
		File file = dir.resolve("hazop.xml").toFile();
		Files.writeString(file.toPath(), HAZOP);
		// The file is recognised as a PHA-Pro XML file before it is read.
		assertTrue(DImportFileHazop.isPHAProXMLFile(file));
		Document doc = BoolFixture.newDoc(DLogDefineFactory.MNG_TYPE);
		DXMLHazopCreateHandler create = new DXMLHazopCreateHandler(doc);
		create.process(file, false);
		// The second pass is given the nodes the first one created, so it runs after it.
		new DXMLHazopConnectHandler(doc, create.getCreatedEventNodes(), create.getCreatedBarrierNodes()).process(file, false);
		// Three event nodes: the cause, the consequence and the central event.
		assertEquals(3, create.getCreatedEventNodes().size());
		doc.getDocOptions().setProperty("Aralia", "Probaw", true);
		doc.getDocOptions().setProperty("Aralia", "Mean", true);
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, (java.awt.Window) null);
		cmd.setBlocking(true);
		com.draririo.grif.messages.GRIFMessages msgs = new com.draririo.grif.messages.GRIFMessages();
		// The compute reports into msgs, which must stay empty.
		cmd.setGRIFMessages(msgs);
		cmd.firstdo();
		assertTrue(msgs.isEmpty(), msgs.toString());
		CaseAnalysis ca = doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
		String dag = Files.readString(ca.getFile("Data").toPath());
		// cause E1 -> barrier PSV -> central event E3 (Overpressure) -> consequence E2 (Fire)
		assertTrue(dag.contains("L2 := ((BN1 & PSV));") && dag.contains("E3 := (L2);") && dag.contains("E2 := (L3);"), dag);
		// The cause's 0.1 and the safeguard's 0.01 land in different positions of their constant
		// laws.
		assertTrue(dag.contains("law E1 constant 0 0.1;") && dag.contains("law PSV constant 0.01 0;"), dag);
		String res = Files.readString(ca.getFile("Result").toPath());
		// 0.1 causes a year, one in a hundred not stopped by the relief valve
		for (String system : new String[] { "E3", "SIMPL_LOPA1_SCENARIO" }) {
			Matcher m = Pattern.compile("type='UFI' system='" + system + "'>\\s*<pt t='8760.0' v='([^']+)'").matcher(res);
			assertTrue(m.find(), res);
			// 0.1 times 0.01 gives 1e-3, within 1e-12.
			assertEquals(1e-3, Double.parseDouble(m.group(1)), 1e-12);
		}
	}

	@Test
	void causeWithoutSafeguardFeedsTheCentralEvent(@TempDir Path dir) throws Exception {
		File file = dir.resolve("hazop.xml").toFile();
		// The regex drops the whole PreventiveSafeguards element; HAZOP holds it on one line, so
		// the dot needs no DOTALL.
		Files.writeString(file.toPath(), HAZOP.replaceAll("<PreventiveSafeguards>.*</PreventiveSafeguards>", ""));
		Document doc = BoolFixture.newDoc(DLogDefineFactory.MNG_TYPE);
		DXMLHazopCreateHandler create = new DXMLHazopCreateHandler(doc);
		create.process(file, false);
		new DXMLHazopConnectHandler(doc, create.getCreatedEventNodes(), create.getCreatedBarrierNodes()).process(file, false);
		doc.getDocOptions().setProperty("Aralia", "Probaw", true);
		doc.getDocOptions().setProperty("Aralia", "Mean", true);
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, (java.awt.Window) null);
		cmd.setBlocking(true);
		cmd.setGRIFMessages(new com.draririo.grif.messages.GRIFMessages());
		cmd.firstdo();
		CaseAnalysis ca = doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
		String res = Files.readString(ca.getFile("Result").toPath());
		// cause E1 -> central event E3: all the 0.1 causes a year reach it
		Matcher m = Pattern.compile("type='UFI' system='E3'>\\s*<pt t='8760.0' v='([^']+)'").matcher(res);
		assertTrue(m.find(), res);
		assertEquals(0.1, Double.parseDouble(m.group(1)), 1e-12);
	}

	@Test
	void secondCauseOfTheCentralEventGetsItsFrequency(@TempDir Path dir) throws Exception {
		File file = dir.resolve("hazop.xml").toFile();
		// This is the whole outer Cause element, from the first <Cause> to the end of the last
		// </Cause>, 8 being that tag's length. It gets a new name and 0.2, and the trailing <
		// keeps the safeguard's 0.01 unchanged.
		String second = HAZOP.substring(HAZOP.indexOf("<Cause>"), HAZOP.lastIndexOf("</Cause>") + 8).replace("Pump fails", "Valve sticks").replace("0.1<", "0.2<");
		// The copy goes in right after the first cause, inside the same Node.
		Files.writeString(file.toPath(), HAZOP.replace("</Cause></Node>", "</Cause>" + second + "</Node>"));
		Document doc = BoolFixture.newDoc(DLogDefineFactory.MNG_TYPE);
		DXMLHazopCreateHandler create = new DXMLHazopCreateHandler(doc);
		create.process(file, false);
		new DXMLHazopConnectHandler(doc, create.getCreatedEventNodes(), create.getCreatedBarrierNodes()).process(file, false);
		doc.getDocOptions().setProperty("Aralia", "Probaw", true);
		doc.getDocOptions().setProperty("Aralia", "Mean", true);
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, (java.awt.Window) null);
		cmd.setBlocking(true);
		cmd.setGRIFMessages(new com.draririo.grif.messages.GRIFMessages());
		cmd.firstdo();
		// Only the model is read; the check is on the laws written for both causes.
		String dag = Files.readString(doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID).getFile("Data").toPath());
		// the second cause (E4) also leads to Overpressure (E3) and keeps its own 0.2 a year
		assertTrue(dag.contains("law E1 constant 0 0.1;") && dag.contains("law E4 constant 0 0.2;"), dag);
	}
}
