/*
 * Exports small flow models to Petri12 nets and checks the formulas the export writes. It reads
 * them back from the generated variables' Define and Init properties. export picks the Flex
 * exporter for flex-mode models, which the equipment tests need. A last test checks how
 * connection-point names of a prototype are parsed into keys.
 */
package Petro.Export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Flex.Doc.UToolConnectGeneric;
import Flex.Export.UExportPetri12;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Connector.OToolConnectConvDiv;
import Petro.Doc.OComponentWithFlow.FlowDir;
import Petro.Doc.PetroDoc;
import Petro.PetroFixture;

import Util.Exception.GrifException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Export of a flow model to the Petri12 net the Monte Carlo engine runs. */
class OExportPetri12Test {

	@AfterEach
	void release() {
		PetroFixture.release();
	}

	/**
	 * The variable is looked up in family 100 by its exact generated name. A missing name fails
	 * the test with that name as its message.
	 */
	private static String define(QDoc net, String name) {
		Logical var = net.getLogicalManager().findByName(100, name);
		assertNotNull(var, name);
		return var.getFLProperty("Define").getFormatedText();
	}

	private static QDoc export(PetroDoc doc) throws Exception {
		// UExportPetri12 is used wherever an OExportPetri12 is, so flex models go through the same
		// run call. The supplier passed to run returns null.
		OExportPetri12 exp = doc.isFlexMode() ? new UExportPetri12(doc, null, false, false, false) : new OExportPetri12(doc, null, false, false, false);
		return exp.run(() -> null);
	}

	@Test
	void anInputFeedsItsOutputWithinTheDemand() throws Exception {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.input(doc, "In1", "100");
		LogNode out = PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out1");
		PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, out));

		QDoc net = export(doc);
		// The constant capacity 100 of the input's profile becomes the Init of its capacity
		// variable.
		assertEquals("100", net.getLogicalManager().findByName(100, "In1_K_1_").getFLProperty("Init").getText());
		// The input never produces more than its downstream neighbour asks. For example, with Out1
		// demanding 60 it produces min(100, 60) = 60.
		assertEquals("min(100, Out1_Dr_1_)", define(net, "In1_P_1_"));
		// The output's quantity is whatever the input produces.
		assertEquals("In1_P_1_", define(net, "Out1_Qt_1_"));
		// the observed production of the output, named after the flow
		assertTrue(net.getLogicalManager().findByName(100, "Out1_Oil").getBoolProperty("Observed"));
	}

	@Test
	void aDivergentConnectorSharesTheProductionAsTheDemands() throws Exception {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.input(doc, "In1", "100");
		LogNode c = PetroFixture.node(doc, new OToolConnectConvDiv(), "C1");
		LogNode o1 = PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out1");
		LogNode o2 = PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out2");
		PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, c));
		PetroFixture.link(doc, PetroFixture.tool(doc, c), PetroFixture.tool(doc, o1));
		PetroFixture.link(doc, PetroFixture.tool(doc, c), PetroFixture.tool(doc, o2));

		QDoc net = export(doc);
		// second branch of the connector: C1_P_2_1_, read by the second output
		assertEquals("C1_P_2_1_", define(net, "Out2_P_1_"));
		// Production is shared in proportion to the demands. With demands 3 and 1 and a production
		// of 100, Out2 gets 100 * 1 / 4 = 25. With no demand at all, each branch gets 100 / 2 =
		// 50.
		assertEquals("ite((Out1_Dr_1_ + Out2_Dr_1_) > 0, In1_P_1_ * Out2_Dr_1_ / (Out1_Dr_1_ + Out2_Dr_1_), In1_P_1_ / 2)",
				define(net, "C1_P_2_1_"));
		// The connector passes upstream the sum of its downstream demands.
		assertEquals("(Out1_Dr_1_ + Out2_Dr_1_)", define(net, "C1_Dr_1_1_"));
	}

	@Test
	void anEquipmentIsItsPrototypeRenamedAndJoinedToItsNeighbours() throws Exception {
		// Flex mode is needed for the generic equipment that equipmentLine draws.
		PetroDoc doc = PetroFixture.newModel(true);
		PetroFixture.equipmentLine(doc);

		QDoc net = export(doc);
		// The prototype's K_1_1_ = inK_1_1_ * Up comes back prefixed with the equipment's name.
		// Its input points are then bound to the neighbours: inK to In1's capacity, inDr to Out1's
		// demand. Out1 in turn reads U1's capacity.
		assertEquals("U1_inK_1_1_ * U1_Up", define(net, "U1_K_1_1_"));
		assertEquals("In1_K_1_", define(net, "U1_inK_1_1_"));
		assertEquals("Out1_Dr_1_", define(net, "U1_inDr_1_1_"));
		assertEquals("U1_K_1_1_", define(net, "Out1_K_1_"));
		// The prototype's transitions are copied under the same prefix, so family 4 holds U1_Fail.
		assertNotNull(net.getLogicalManager().findByName(4, "U1_Fail"));
		// the net the engine reads holds the transitions of the sub-net
		StringBuilder text = new StringBuilder();
		((QNetManager) net.getLogicalManager()).printToMoca(text, net.getDocOptions());
		// The printed text the engine reads contains the renamed repair transition, joined to the
		// renamed places U1_Down and U1_Up.
		assertTrue(text.toString().contains("TR: 'U1_Repair' AM U1_Down 1 AV U1_Up 1"), text.toString());
	}

	@Test
	void anEquipmentWithoutPrototypeIsNotExported() {
		// An equipment with no PetriFile property has no prototype to copy, so the export stops
		// with a GrifException.
		PetroDoc doc = PetroFixture.newModel(true);
		PetroFixture.node(doc, new UToolConnectGeneric(), "U1");
		assertThrows(GrifException.class, () -> export(doc));
	}

	@Test
	void theConnectionPointsOfAPrototypeAreReadFromTheirNames() {
		// One key object is reused across all the parse calls, each call overwriting it.
		OExportRdpKeys key = new OExportRdpKeys(null, null, null, 0);
		// "inK_1_2_" returns 2, its second index. The "in" prefix makes it an IN key on the
		// upstream side.
		assertEquals(2, OExportRdpKeys.parse("inK_1_2_", key));
		assertEquals(OExportRdpKeys.ComponentKey.IN, key._comp);
		assertEquals(FlowDir.AMONT, key.getSide());
		// "Dr_3_3_" has no "in" prefix yet still lies on the upstream side, with branch index 3.
		assertEquals(3, OExportRdpKeys.parse("Dr_3_3_", key));
		// a demand goes upstream: written by the component towards its upstream neighbour
		assertEquals(FlowDir.AMONT, key.getSide());
		assertEquals(3, key._branchIndex);
		// A name with a single index returns 0, and its prototype name stays as written, whatever
		// index is given.
		assertEquals(0, OExportRdpKeys.parse("inDp_1", key));
		assertEquals("inDp_1", key.getProtoVarName(5));
		// A kind that is not a connection point ("Dp") or a name without indexes ("Up") returns
		// -1.
		assertEquals(-1, OExportRdpKeys.parse("Dp_1_1_", key));
		assertEquals(-1, OExportRdpKeys.parse("Up", key));
	}
}
