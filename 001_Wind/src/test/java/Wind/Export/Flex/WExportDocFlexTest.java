package Wind.Export.Flex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Wind.Doc.WDoc;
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
		System.out.println("VERIFY " + ok + "\n" + msgs.getMessages());
		assertTrue(ok, msgs::getMessages);
	}
}
