/*
 * Builds wind documents, either a bare one given its defaults by initNewDoc or the WindFarmFixture
 * farm, and checks their data. Logicals are linked through FormatLogicals references and resource
 * rows. The document is then written to a temporary file and read back through
 * DocumentProvider.readDoc, with newDoc as the factory. Read objects are found again by data type
 * and name, and assertSame checks that each reference now points at a read object. Other tests
 * cover the export table choice, the farm's mobilisation start date, and the tables the print
 * provider offers.
 */
package Wind.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Document;
import Cvt.Export.PrintOptionDataTable;
import Cvt.Export.Pdf.TableProviderExport;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WLogPort;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Resource.WSpareRequirement;
import Wind.Log.Resource.WTechnicianRequirement;
import Wind.Log.Resource.WTechnicianType;
import Wind.Log.Resource.WithResource;
import Wind.Log.Vehicule.WCapacityRequirement;
import Wind.Log.Vehicule.WLogBoatCTVmixed;
import Wind.Log.Vehicule.WLogBoatDC;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.Vehicule.WMotherVessel;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGTemplate;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * A wind farm document: its default data, its resources and vessels, saved and opened again.
 */
@ExtendWith(WindFixture.class)
class WDocTest {

	/**
	 * JUnit gives each test a new temporary directory here, so the written .jwd files do not
	 * outlive the test.
	 */
	@TempDir
	Path dir;

	/**
	 * Passed as WDocTest::newDoc, the document factory of DocumentProvider.readDoc, so a file is
	 * read into a WDoc; the cast of the read document to WDoc in theExportedTablesAreKeptInTheFile
	 * relies on this.
	 */
	static WDoc newDoc() {
		return WindFixture.emptyDoc();
	}

	/**
	 * Generic so the caller gets back the subtype it passed in, with no cast.
	 */
	private static <T extends Logical> T create(Document doc, T log, String name) {
		return WindFixture.create(doc, log, name);
	}

	private static FormatLogicals ref(Logical used, Logical parent) {
		return WindFixture.ref(used, parent);
	}

	@Test
	void aNewDocumentHasItsDefaultTypesAndTheResourcesAreKeptInTheFile() throws Exception {
		WDoc doc = newDoc();
		// The counts below are only checked after initNewDoc has created the defaults.
		doc.initNewDoc();
		DataManager mng = doc.getLogicalManager();
		// the default technician and spare part types, the two substructures and the energy flow
		assertEquals(4, mng.size(619));
		assertEquals(6, mng.size(624));
		assertEquals(2, mng.size(603));
		assertEquals(1, mng.size(89));
		// Looked up by the default name, so a renamed default gives null, which the next assertion
		// reports.
		WLogTechnicianType electrician = (WLogTechnicianType) mng.findByName(619, WTechnicianType.ELECTRICIAN.getDefaultName());
		assertNotNull(electrician);

		WLogFarm farm = create(doc, new WLogFarm(), "Farm");
		WLogPort port = create(doc, new WLogPort(), "Harbour");
		WLogBoatSOV sov = create(doc, new WLogBoatSOV(), "Sov");
		sov.setProperty("farm", ref(farm, sov));
		WCapacityRequirement capa = new WCapacityRequirement();
		// The type is the first logical of data type 624. The read check compares it with
		// rmng.get(624, 0), so that default must keep its index through the write and read.
		capa.setProperty(WCapacityRequirement.PROP_TYPE, ref(mng.get(624, 0), sov));
		capa.setProperty(WCapacityRequirement.PROP_CAP_MAX, new CvtLong(12));
		// Each list property is a mutable ArrayList copy, unlike the List.of it is built from.
		sov.setProperty("capacity", new ArrayList<>(List.of(capa)));
		WLogBoatDC dc = create(doc, new WLogBoatDC(), "Daughter");
		dc.setProperty("mother_vessel", ref(sov, dc));
		WLogBoatCTVmixed ctv = create(doc, new WLogBoatCTVmixed(), "Ctv");
		WMotherVessel mother = new WMotherVessel();
		mother.setProperty(WMotherVessel.PROP_VESSEL, ref(sov, ctv));
		ctv.setProperty("mother_vessels", new ArrayList<>(List.of(mother)));
		WLogTechnician tech = create(doc, new WLogTechnician(), "Team");
		tech.setProperty("vessel", ref(sov, tech));
		WLogFailureMode fm = create(doc, new WLogFailureMode(), "Fm");
		WTechnicianRequirement need = new WTechnicianRequirement();
		need.setProperty(WTechnicianRequirement.PROP_TYPE, ref(electrician, fm));
		need.setProperty(WTechnicianRequirement.PROP_QUANTITY, new CvtLong(2));
		fm.setProperty(WithResource.PROP_NEEDED_REPAIRER, new ArrayList<>(List.of(need)));
		// The spare row is parsed from text: for a default named X at index 1 of type 624, the
		// text is "(3,X)". After reading, quantityspare must be 3.
		fm.setProperty(WithResource.PROP_NEEDED_SPAREPART, new ArrayList<>(List.of(new WSpareRequirement("(3," + mng.get(624, 1).getDisplayedName() + ")"))));

		// Only the daughter and the CTV name the SOV, so its daughter vessels are derived from
		// their references. Comparing sets ignores order.
		assertEquals(Set.of(dc, ctv), Set.copyOf(sov.getDaughterVessels()));
		assertSame(farm, sov.getFarm());
		// No start date is set on the port, so 0 is expected.
		assertEquals(0, port.getMobilisationStartDate());

		File file = dir.resolve("farm.jwd").toFile();
		// the file format (saving from the program is refused to the demo version)
		doc.writeDocument(file);
		GRIFMessages msgs = new GRIFMessages();
		// msgs collects the reader's problems; on failure, assertNotNull gets their text lazily
		// through msgs::getMessages.
		Document read = DocumentProvider.readDoc(file, 0, msgs, false, WDocTest::newDoc);
		assertNotNull(read, msgs::getMessages);
		DataManager rmng = read.getLogicalManager();
		// The read document holds new objects, so each is found again by data type and name rather
		// than reused from doc.
		WLogBoatSOV rsov = (WLogBoatSOV) rmng.findByName(613, "Sov");
		WLogBoatDC rdc = (WLogBoatDC) rmng.findByName(612, "Daughter");
		WLogBoatCTVmixed rctv = (WLogBoatCTVmixed) rmng.findByName(610, "Ctv");
		assertSame(rsov, rdc.getMotherVessel());
		assertEquals(List.of(rsov), rctv.getMotherVessels());
		assertSame(rmng.findByName(600, "Farm"), rsov.getFarm());
		List<WCapacityRequirement> rcapa = rsov.getLstProperty("capacity", WCapacityRequirement.class);
		assertEquals(1, rcapa.size());
		assertEquals(12L, rcapa.get(0).getLongProperty(WCapacityRequirement.PROP_CAP_MAX));
		assertSame(rmng.get(624, 0), rcapa.get(0).getFLProperty(WCapacityRequirement.PROP_TYPE).getFirstLogical());
		WLogFailureMode rfm = (WLogFailureMode) rmng.findByName(608, "Fm");
		// getComplexProperty addresses a field of row 0 of the list property; its key
		// "quantitytechnician" is the text form of the field set through PROP_QUANTITY.
		assertEquals(2L, rfm.getLongProperty(CvtProperties.getComplexProperty(WithResource.PROP_NEEDED_REPAIRER, 0, "quantitytechnician")));
		assertSame(rmng.findByName(619, WTechnicianType.ELECTRICIAN.getDefaultName()),
				rfm.getFLProperty(CvtProperties.getComplexProperty(WithResource.PROP_NEEDED_REPAIRER, 0, "typetechnician")).getFirstLogical());
		assertEquals(3L, rfm.getLongProperty(CvtProperties.getComplexProperty(WithResource.PROP_NEEDED_SPAREPART, 0, "quantityspare")));
		assertSame(rsov, ((WLogTechnician) rmng.findByName(618, "Team")).getLogicalUsed("vessel", WLogVehicle.class));
	}

	/** The tables chosen for the export of the data are kept in the file. */
	@Test
	void theExportedTablesAreKeptInTheFile() throws Exception {
		WDoc doc = newDoc();
		doc.initNewDoc();
		// One chosen table, for data type 604 with the title "Turbines". The read copy must keep
		// both, and no other table.
		doc.getExportOptions().setOptionTables(new ArrayList<>(List.of(new PrintOptionDataTable(604, null, "Turbines"))));
		File file = dir.resolve("export.jwd").toFile();
		doc.writeDocument(file);
		GRIFMessages msgs = new GRIFMessages();
		WDoc read = (WDoc) DocumentProvider.readDoc(file, 0, msgs, false, WDocTest::newDoc);
		assertNotNull(read, msgs::getMessages);
		List<PrintOptionDataTable> tables = read.getExportOptions().getOptionTables();
		assertEquals(1, tables.size());
		assertEquals(604, tables.get(0).getDataType());
		assertEquals("Turbines", tables.get(0).getTitle());
	}

	/** A turbine model without a start date of its own: the farm starts with its earliest turbine. */
	@Test
	void aFarmStartsWithItsEarliestTurbine() {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture farm = WindFarmFixture.build(doc);
		// Start dates are held as epoch-day counts in a CvtLong.
		long start = WindFarmFixture.START.toEpochDay();
		// The javadoc's "without a start date of its own" is the template's date set to 0.
		farm.wtgTemplate.setProperty(WLogWTGTemplate.PROP_START_DATE, new CvtLong(0));
		farm.wtg1.setProperty(WLogWTG.PROP_START_DATE, new CvtLong(start + 30));
		farm.wtg2.setProperty(WLogWTG.PROP_START_DATE, new CvtLong(start + 10));
		// The turbines start at start+30 and start+10, so the farm starts at the minimum,
		// start+10.
		assertEquals(start + 10, farm.farm.getMobilisationStartDate());
		// a turbine without a date starts with its model, at the model start
		farm.wtg2.setProperty(WLogWTG.PROP_START_DATE, new CvtLong(0));
		assertEquals(0, farm.farm.getMobilisationStartDate());
	}

	/** The print box offers a table of each data type, but for those the definitions keep out of the PDF. */
	@Test
	void thePrintBoxOffersThePrintableTables() {
		WDoc doc = WindFixture.newDoc();
		TableProviderExport provider = WindFixture.getAppl().getTableProviderExport();
		// init(doc) must run before getExportables, which lists the tables for this document.
		provider.init(doc);
		List<Integer> types = new ArrayList<>();
		provider.getExportables().forEach(t -> types.add(t.getDataType()));
		// types::toString puts the offered data types in the failure message.
		assertTrue(types.contains(604), types::toString);
		assertFalse(types.contains(89) || types.contains(105), types::toString);
	}
}
