package Wind.Export.Flex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Petro.Doc.PetroDoc;

import Util.Time.DurationCounter;

import Wind.Doc.WDoc;
import Wind.Export.ExportMode;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import com.draririo.grif.messages.GRIFMessages;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WExportDocFlexTest {

	@BeforeAll
	static void startAppl() throws Exception {
		WindFixture.start();
	}

	@AfterAll
	static void stopAppl() throws Exception {
		WindFixture.stop();
	}

	@Test
	void theFarmIsCorrect() {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture.build(doc);
		GRIFMessages msgs = new GRIFMessages();
		boolean ok = doc.getLogicalManager().isCorrect(msgs, doc.getDocOptions());
		assertTrue(ok, msgs::getMessages);
	}

	@Test
	void theFarmIsExportedToAFlexModelFromThePrototypesOfTheInstallation() throws Exception {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture.build(doc);
		WExportDocFlex exp = new WExportDocFlex(doc);
		exp.setOptions(doc.getDocOptions());
		exp.setDurationCounter(new DurationCounter("export"));
		exp.setExportMode(ExportMode.COMPUTE);
		exp.init();
		exp.run();
		PetroDoc flex = exp.getDstDoc();
		assertFalse(exp.getErrorMessages().containsErrors(), exp.getErrorMessages()::getMessages);
		assertNotNull(flex);
	}
}
