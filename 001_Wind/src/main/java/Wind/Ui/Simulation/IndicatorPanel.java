/*
 * Stacks six IndicatorCardPanel cards vertically, one per simulation indicator type, and wires
 * them to the application's simulator. The constructor subscribes to language changes, document
 * switches and simulator state changes. A document switch detaches every card. Each simulator
 * state change detaches all cards, then reattaches those for which the simulator has data for the
 * selected farm.
 */
package Wind.Ui.Simulation;

import Cvt.Appl;
import Cvt.Document;

import Petri.ApplSimul;
import Petri.Simul.PSimulListener;
import Petri.Simul.PSimulator;

import Petri12.MocaSimulationManager;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;

import Wind.Log.Location.WLogFarm;
import Wind.Math.PowerUnit;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;
import Wind.Simul.Data.SimDataIndicator;
import Wind.Simul.Data.SimDataIndicatorDispo;
import Wind.Simul.Data.SimDataIndicatorPower;
import Wind.Simul.Data.SimDataIndicatorProd;
import Wind.Simul.Data.SimDataIndicatorWave;
import Wind.Simul.Data.SimDataIndicatorWind10;
import Wind.Simul.Data.SimDataIndicatorWind100;
import Wind.Simul.WSimulator;
import Wind.Ui.Component.Stylable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;

public class IndicatorPanel extends CvtJPanel implements Stylable, LanguageChangeListener, PSimulListener {

	private final Appl _appl;

	private final List<IndicatorCardPanel<?>> indicatorCardPanelList;
	private Document _doc;

	public IndicatorPanel(Appl appl) {
		this.indicatorCardPanelList = new ArrayList<>();

		_appl = appl;
		_doc = _appl.getDocument();

		_appl.addLggChgListener(this);

		// The listener re-reads the application's document instead of using the event, and
		// changeDoc only detaches the cards; reattachment waits for the next simulChange.
		_appl.getDoc().addChangeListener(e -> changeDoc(_appl.getDocument()));
		((ApplSimul) _appl).getSimul().addSimulListener(this);

		// _doc is set here and by changeDoc, and simulChange and getSelectedFarm dereference it.
		doCreate();
	}

	private void changeDoc(Document doc) {
		indicatorCardPanelList.forEach(IndicatorCardPanel::unRegisterSimulator);
		_doc = doc;
	}

	@Override
	public String getStyle() {
		return "indicators";
	}

	public void doCreate() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		putClientProperty("FlatLaf.styleClass", getStyle());

		// Each card is keyed by its indicator class, which simulChange uses to fetch the matching
		// data; the availability card has a null unit, so it is shown as a percentage.
		indicatorCardPanelList.add(new IndicatorCardPanel<>(SimDataIndicatorProd.class, "INDIC_PRODUCTION",
				"INDIC_PRODUCTION_TIP", "INDIC_PROD", PowerUnit.MEGAWATT));
		indicatorCardPanelList.add(new IndicatorCardPanel<>(SimDataIndicatorDispo.class, "INDIC_DISPO",
				"INDIC_DISPO_TIP", "INDIC_DISPO", null));
		indicatorCardPanelList.add(new IndicatorCardPanel<>(SimDataIndicatorPower.class, "INDIC_POWER",
				"INDIC_POWER_TIP", "INDIC_POWER", PowerUnit.MEGAWATT));
		indicatorCardPanelList.add(new IndicatorCardPanel<>(SimDataIndicatorWind10.class, "INDIC_WIND_10",
				"INDIC_WIND_10_TIP", "INDIC_WIND_10", SpeedUnit.METERSPERSECOND));
		indicatorCardPanelList.add(new IndicatorCardPanel<>(SimDataIndicatorWind100.class, "INDIC_WIND_100",
				"INDIC_WIND_100_TIP", "INDIC_WIND_100", SpeedUnit.METERSPERSECOND));
		indicatorCardPanelList.add(new IndicatorCardPanel<>(SimDataIndicatorWave.class, "INDIC_WAVE", "INDIC_WAVE_TIP",
				"INDIC_WAVE", RangeUnit.METER));

		indicatorCardPanelList.forEach(this::add);
	}

	private WLogFarm getSelectedFarm() {
		// Takes the first WLogFarm that the document's logical manager lists; each card looks it
		// up again during simulChange.
		return _doc.getLogicalManager().list(WLogFarm.class, 600).getFirst();
	}

	/**
	 * Changement d'état du simulateur
	 */
	@Override
	public void simulChange(PSimulator src) {
		// Detaching first means that cards still without data afterwards keep their default 0 of 1
		// display.
		indicatorCardPanelList.forEach(IndicatorCardPanel::unRegisterSimulator);

		// The document's logical manager is cast to MocaSimulationManager here; when it has no
		// simulator, all cards stay detached.
		MocaSimulationManager mng = (MocaSimulationManager) _doc.getLogicalManager();
		WSimulator simulator = (WSimulator) mng.getSimulator();
		if (simulator != null) {
			indicatorCardPanelList.forEach(ic -> {
				SimDataIndicator simData = simulator.getSimData(getSelectedFarm(), ic.getTClass());
				if (simData != null) {
					ic.registerSimulator(simData);
				}
			});
		}
	}
}
