package Wind.Ui.Computation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Case.CaseAnalysis;

import Cvt.ApplFixture;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaComputeType;

import Wind.Computation.WMocaCaseAnalysis;
import Wind.Computation.WMocaEngineManager;
import Wind.Doc.WDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithFarm;
import Wind.Log.WLogWTGTemplate;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Container;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The compute button of the wind frame's compute bar: the farm's Monte Carlo computation reaches
 * the result bank, whose production follows the failure rate of the turbines.
 */
@ExtendWith(WindFixture.class)
class WComputeBarTest {

	@Test
	void aHigherFailureRateGivesALowerProductionAndAvailability() throws Exception {
		double[] low = compute("0.001");
		double[] high = compute("0.01");
		assertTrue(low[0] > 0, "production " + low[0]);
		assertTrue(high[0] < low[0], high[0] + " < " + low[0]);
		assertTrue(high[1] < low[1], high[1] + " < " + low[1]);
		// the farm's availability over the period and the trips of the crew boat sent to the repairs
		assertTrue(high[2] < low[2] && low[2] < 100, high[2] + " < " + low[2]);
		assertTrue(high[3] > low[3] && low[3] > 0, high[3] + " > " + low[3]);
		assertTrue(high[4] > low[4], high[4] + " > " + low[4]);
	}

	/**
	 * Production, availability, availability over the period, vessel trips and lost production of
	 * the farm whose gearbox fails at the rate (per hour).
	 */
	private static double[] compute(String lambda) throws Exception {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture farm = WindFarmFixture.build(doc);
		farm.failure.setProperty("lambda", new FormatLogicals(lambda));
		WindFixture.onEdt(() -> WindFixture.getAppl().addCurrentDoc(doc));
		WindFixture.onEdt(() -> {
			doc.getDocOptions().setProperty("Moca", "NbrHistory", 5L);
			((WComputeBar) WindFixture.getAppl().getFrame().getPanel("windComputeBar")).copyToCtrl();
			button((Container) WindFixture.getAppl().getFrame().getPanel("windComputeBar"), ResCvt.getString("COMPUTE_ACTION")).doClick();
		});
		// the computation runs in the compute manager, its results reach the bank when it is saved
		RuntimeException notYet = null;
		for (int i = 0; i < 600; i++) {
			Thread.sleep(100);
			CaseAnalysis ca = doc.getResultBank().getLastComputingCaseAnalysis();
			try {
				WResultHelper results = new WResultHelper(doc, (WMocaCaseAnalysis) ca);
				double[] values = { results.getProdResult(farm.onss, MocaComputeType.STAT_TYPE9).getLast().getValue(),
						results.getPBAGlobal(farm.onss).getValue(), results.getPAAGlobal(farm.onss).getValue(),
						results.getAllVesselTime(results.getVesselLaunch(farm.farm)).values().stream().mapToDouble(Double::doubleValue).sum(),
						// the lost production panel, on the computed farm, whose turbines have no substructure
						results.getLossLocal(results.getLoss((WLogFarm) results.getComputedDoc().getLogicalManager().findByName(600, "Farm")),
								Familly.WTG).values().stream().mapToDouble(Double::doubleValue).sum() };
				if (values[4] > 0) // the losses reach the bank last
					return values;
			} catch (RuntimeException noResultYet) {
				notYet = noResultYet;
			}
		}
		throw new AssertionError("no result in the bank", notYet);
	}

	/** A case computed with costs, then again once the document turns the costs off, is computed without costs. */
	@Test
	void costsTurnedOffInTheDocumentAreOffWhenTheCaseIsComputedAgain() throws Exception {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture.build(doc);
		// the cost option as a model file defines it, in the document and in the case
		doc.getDocOptions().defineProperty("Moca", "CostsEnable", true);
		WMocaCaseAnalysis ca = new WMocaCaseAnalysis();
		ca.getParams().defineProperty("Moca", "CostsEnable", false);
		WMocaEngineManager engine = new WMocaEngineManager();
		engine.prepareComputation(ca, doc.getLogicalManager().getComputeHelper(), new GRIFMessages());
		assertTrue(ca.getParams().isProperty("Moca", "CostsEnable"));
		doc.getDocOptions().setProperty("Moca", "CostsEnable", false);
		engine.prepareComputation(ca, doc.getLogicalManager().getComputeHelper(), new GRIFMessages());
		assertFalse(ca.getParams().isProperty("Moca", "CostsEnable"));
	}

	/** The results grouped by farm and family: one group for each farm, named after it. */
	@Test
	void groupingByFarmAndFamilyGivesOneGroupForEachFarm() {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture farm = WindFarmFixture.build(doc);
		WLogWTGTemplate other = WindFixture.create(doc, new WLogWTGTemplate(), "Other8MW");
		other.setProperty(WithFarm.PROP_FARM, WindFixture.ref(WindFixture.create(doc, new WLogFarm(), "Other"), other));
		assertEquals(byFarm(farm.wtgTemplate, farm.wtg1), byFarm(farm.wtgTemplate, farm.wtg2));
		assertNotEquals(byFarm(farm.wtgTemplate, farm.wtg1), byFarm(other, other));
		assertEquals("Other - " + ResCvt.getString(Familly.WTG.getResKey()), byFarm(other, other).getLabel());
	}

	private static GroupKey byFarm(Logical template, Logical component) {
		return new GroupKey(true, Familly.WTG, true, template, false, component, false, null, false);
	}

	private static AbstractButton button(Container c, String text) {
		return (AbstractButton) ApplFixture.find(c, k -> k instanceof AbstractButton b && text.equals(b.getText()));
	}
}
