/*
 * Builds the WindFarmFixture farm and checks it with isCorrect, both as built and after an extra
 * onshore substation and a turbine with no link have been added. The export tests run
 * WExportDocFlex in COMPUTE mode or WExportActionFlex in FLEX mode, then read the PetroDoc result.
 * Their order is setOptions, setDurationCounter, setExportMode, init and run, and only then
 * getDstDoc or getErrorMessages. The PetroDoc logicals are matched to farm items through their
 * Name and PetriFile properties. The last test clears a technician row's type and looks for the
 * export's value error text.
 */
package Wind.Export.Flex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Res.ResCvt;

import Petro.Doc.PetroDoc;

import Util.Time.DurationCounter;

import Wind.Cmd.CmdAttachLogToTemplate;
import Wind.Cmd.WCmdCreateLink;
import Wind.Doc.WDoc;
import Wind.Export.ExportMode;
import Wind.Log.Cable.WLogCableTemplate;
import Wind.Log.WLogONSS;
import Wind.Log.WLogWTG;
import Wind.Log.WithTemplate;
import Wind.Log.Resource.WTechnicianRequirement;
import Wind.Log.Resource.WithResource;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import com.draririo.grif.messages.GRIFMessage;
import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * A wind farm checked, then exported to a Flex model from the prototypes of the installation, as
 * WExportAction does before a computation.
 */
@ExtendWith(WindFixture.class)
class WExportDocFlexTest {

	@Test
	void theFarmIsCorrect() {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture.build(doc);
		GRIFMessages msgs = new GRIFMessages();
		// isCorrect returns false and fills msgs when a check fails; their text becomes the
		// failure message.
		boolean ok = doc.getLogicalManager().isCorrect(msgs, doc.getDocOptions());
		assertTrue(ok, msgs::getMessages);
	}

	@Test
	void aTurbineLinkedToNoOnshoreSubstationIsReportedWhenTwoOthersReachBoth() {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture farm = WindFarmFixture.build(doc);
		// the offshore substation feeds a second onshore one: both reach W1 and W2
		WLogONSS grid2 = WindFixture.create(doc, new WLogONSS(), "Grid2");
		WLogWTG alone = WindFixture.create(doc, new WLogWTG(), "W3");
		WLogCableTemplate exc = (WLogCableTemplate) doc.getLogicalManager().findByName(606, "Exc");
		// The three commands run together in one task on the event thread. Each firstdo applies
		// its command: Grid2 takes the "Onshore" template, W3 takes the turbine template, and a
		// link made with the "Exc" cable template joins farm.ofss to Grid2.
		WindFixture.onEdt(() -> {
			new CmdAttachLogToTemplate(doc, doc.getLogicalManager().findByName(616, "Onshore"), "Logicals", grid2, WithTemplate.PROP_TEMPLATE)
					.firstdo();
			new CmdAttachLogToTemplate(doc, farm.wtgTemplate, "Logicals", alone, WithTemplate.PROP_TEMPLATE).firstdo();
			new WCmdCreateLink(doc, exc, farm.ofss, grid2).firstdo();
		});
		GRIFMessages msgs = new GRIFMessages();
		assertFalse(doc.getLogicalManager().isCorrect(msgs, doc.getDocOptions()));
		// Any one message whose origin is the lone turbine itself, compared by identity, is
		// enough; |= keeps true once one is found.
		boolean reported = false;
		for (GRIFMessage msg : msgs)
			reported |= msg.getOrigin() == alone;
		assertTrue(reported, msgs::getMessages);
	}

	@Test
	void theFarmIsExportedToAFlexModelFromThePrototypesOfTheInstallation() throws Exception {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture.build(doc);
		WExportDocFlex exp = new WExportDocFlex(doc);
		exp.setOptions(doc.getDocOptions());
		exp.setDurationCounter(new DurationCounter("export"));
		exp.setExportMode(ExportMode.COMPUTE);
		// init must come after the options, counter and mode are set, and before run.
		exp.init();
		exp.run();
		PetroDoc flex = exp.getDstDoc();
		assertFalse(exp.getErrorMessages().containsErrors(), exp.getErrorMessages()::getMessages);
		assertNotNull(flex);
		Map<String, String> protoByName = new HashMap<>();
		// Maps each name to its PetriFile text, for logicals that have a PetriFile. If two
		// logicals share a name, the last one met wins.
		flex.getLogicalManager().iterator().forEachRemaining(l -> {
			if (l.getProperty("PetriFile") != null)
				protoByName.put((String) l.getProperty("Name"), l.getProperty("PetriFile").toString());
		});
		// a block on the component prototype for each turbine, cable and substation; one for each resource
		for (String name : List.of("W1", "W2", "c1", "c2", "c3", "OSS", "Grid")) {
			// The item's name is the assertion message, so a failure says which item has the wrong
			// prototype.
			assertEquals("proto_component.jpp", protoByName.get(name), name);
		}
		assertEquals("proto_vessel_ctvm.jpp", protoByName.get("Ctv"));
		assertEquals("proto_tech.jpp", protoByName.get("Team"));
		assertEquals("proto_vendor.jpp", protoByName.get("Vendor"));
	}

	@Test
	void theFlexExportOfTheFileMenuWritesAModelNamingTheFarmItems(@TempDir Path dir) throws Exception {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture.build(doc);
		// as CmdExportToFlexFile runs it: the constants of the prototypes are exported too
		WExportActionFlex action = new WExportActionFlex(doc);
		action.setExportMode(ExportMode.FLEX);
		// isResultOK below is the only check that this run succeeded.
		action.run();
		assertTrue(action.isResultOK());
		File file = dir.resolve("farm.jpr").toFile();
		// the demo version saves no model: the file is written behind that check
		action.getDstDoc().writeDocument(file);
		// ISO-8859-1 maps every byte to one character, so reading cannot fail on encoding; the
		// names searched are ASCII.
		String jpr = Files.readString(file.toPath(), StandardCharsets.ISO_8859_1);
		for (String name : List.of("W1", "W2", "OSS", "Grid", "Ctv", "Team", "Vendor")) {
			// Each item must appear as a Name="..." attribute, for example Name="W1".
			assertTrue(jpr.contains("Name=\"" + name + "\""), name);
		}
	}

	@Test
	void aTechnicianRowWithNoTypeIsReportedAsAValueErrorOfTheExport() throws Exception {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture farm = WindFarmFixture.build(doc);
		// Clears the type of the first repairer row of the fixture's failure mode; the rest of the
		// farm is left as built.
		farm.failure.getLstProperty(WithResource.PROP_NEEDED_REPAIRER, WTechnicianRequirement.class).get(0)
				.setProperty(WTechnicianRequirement.PROP_TYPE, null);
		WExportDocFlex exp = new WExportDocFlex(doc);
		exp.setOptions(doc.getDocOptions());
		exp.setDurationCounter(new DurationCounter("export"));
		exp.setExportMode(ExportMode.COMPUTE);
		exp.init();
		exp.run();
		// The expected text is formatted from the same resources: DLG_MSG_VALUE_ERROR, filled with
		// the NEEDREPAIRER_TYPE label. It is searched within the joined error messages.
		String expected = ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", ResCvt.getString("NEEDREPAIRER_TYPE"));
		assertTrue(exp.getErrorMessages().getMessages().contains(expected), exp.getErrorMessages()::getMessages);
	}
}
