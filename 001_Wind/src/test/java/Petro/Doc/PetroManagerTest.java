/*
 * Checks how a flow model's logical manager numbers components, groups them by family and
 * validates a convergent or divergent connector. Each test builds a fresh model with
 * PetroFixture.newModel, which installs an application. That application is cleared after every
 * test.
 */
package Petro.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Connector.OToolConnectConvDiv;
import Petro.PetroFixture;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The components of a flow model: their families, their numbering, the shape of the connectors. */
class PetroManagerTest {

	/**
	 * newModel sets the application globally through Application.setAppl, so clearing it here
	 * keeps one test's model out of the next.
	 */
	@AfterEach
	void release() {
		PetroFixture.release();
	}

	@Test
	void componentsAreNumberedTogetherAndListedByFamily() {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.draw(doc, new Petro.Doc.Blocs.OToolBlocProcessInput());
		LogNode c = PetroFixture.draw(doc, new OToolConnectConvDiv());
		LogNode out = PetroFixture.draw(doc, new OToolBlocProcessOutput());
		// Blocs and connectors share one ID counter, given in drawing order: the input gets 1, the
		// connector 2 and the output 3.
		assertEquals(List.of(1L, 2L, 3L), List.of(in.getID(), c.getID(), out.getID()));
		assertEquals(in.getExportID(), in.getExport());

		PetroManager mng = doc.getLogicalManager();
		List<Logical> blocs = new ArrayList<>();
		// The BLOCS iterator yields only the two blocs, in creation order. The connector between
		// them is counted under CONNECTORS instead.
		mng.iterator(PetroManager.BLOCS).forEachRemaining(blocs::add);
		assertEquals(List.of(in, out), blocs);
		assertEquals(1, mng.size(PetroManager.CONNECTORS));
		assertFalse(mng.isEmptyManager());
	}

	@Test
	void aConvergentOrDivergentConnectorJoinsOneSideToSeveral() {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode c = PetroFixture.node(doc, new OToolConnectConvDiv(), "C1");
		// Two inputs feed C1 and one output leaves it. Several on one side and one on the other is
		// the shape isCorrect accepts.
		for (String name : new String[] { "In1", "In2" }) {
			PetroFixture.link(doc, PetroFixture.tool(doc, PetroFixture.input(doc, name, "10")), PetroFixture.tool(doc, c));
		}
		PetroFixture.link(doc, PetroFixture.tool(doc, c), PetroFixture.tool(doc, PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out1")));
		assertTrue(c.isCorrect(new GRIFMessages(), doc.getDocOptions()));

		// A second output gives C1 several neighbours on both sides, which isCorrect rejects,
		// putting an error in msgs.
		PetroFixture.link(doc, PetroFixture.tool(doc, c), PetroFixture.tool(doc, PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out2")));
		GRIFMessages msgs = new GRIFMessages();
		assertFalse(c.isCorrect(msgs, doc.getDocOptions()));
		assertTrue(msgs.containsErrors());
	}
}
