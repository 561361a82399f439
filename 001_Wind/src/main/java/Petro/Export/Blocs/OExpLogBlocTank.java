/*
 * Exports a tank with one level variable per flow, each starting at the initial level. When the
 * level is positive the tank serves the whole downstream demand. Otherwise it delivers at most
 * what comes in. The level updates for all flows are gathered into one action string. That string
 * is attached to a transition with a delay of 1, looped with a one-token place, so every level is
 * recomputed at each firing.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Group;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;

import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Export.OExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Export.Petri12ToolFactory;

import Util.Bean.CvtLong;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Tank: while not empty it serves the whole downstream demand; every hour its level (one per
 * flow) gains what it received and loses what it delivered, within [0, capacity].
 */
public class OExpLogBlocTank extends OExpLogFlow {

	@Override
	public void export(OExportPetri12 exp, OComponent comp, ExportMode mode) {
		OLogBlocTank tank = (OLogBlocTank) comp;
		String capacity = tank.getFLProperty(OLogBlocTank.PROP_CAPACITY).getFormatedText();
		String initLevel = tank.getFLProperty(OLogBlocTank.PROP_INIT_LEVEL).getFormatedText();
		List<OComponentWithFlow> amonts = amonts(tank);
		List<OComponentWithFlow> avals = avals(tank);
		StringBuilder update = new StringBuilder();
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			String level = tank.getVarNameLevel() + "_" + f + "_";
			exp.addVar(level, initLevel);
			String inP = sumIn(tank, OutputFlow.P, amonts, f);
			String demand = sumIn(tank, OutputFlow.Dr, avals, f);
			// When the level is positive, the tank delivers the whole demand. When it is empty,
			// delivery is the smaller of inflow and demand, so an inflow of 4 against a demand of
			// 6 delivers 4.
			String delivered = "ite(" + level + " > 0, " + demand + ", " + min(inP, demand) + ")";
			for (OComponentWithFlow aval : avals) {
				String dr = in(tank, OutputFlow.Dr, aval, f);
				// While the level is positive, the capacity offered to a branch is at least that
				// branch's demand.
				out(exp, tank, OutputFlow.K, aval, f,
						"ite(" + level + " > 0, max(" + sumIn(tank, OutputFlow.K, amonts, f) + ", " + dr + "), " + sumIn(tank, OutputFlow.K, amonts, f) + ")");
				out(exp, tank, OutputFlow.N, aval, f, sumIn(tank, OutputFlow.N, amonts, f));
				out(exp, tank, OutputFlow.P, aval, f, "ite(" + level + " > 0, " + dr + ", " + min(inP, dr) + ")");
			}
			for (OComponentWithFlow amont : amonts) {
				// Each upstream neighbour is asked the whole downstream demand, not a share of it.
				out(exp, tank, OutputFlow.Dr, amont, f, demand);
			}
			// The new level is clamped to [0, capacity]. With a capacity of 100, a level of 98, an
			// inflow of 5 and 1 delivered, the level becomes 100. With a level of 2, no inflow and
			// 6 delivered, it becomes 0.
			OExportUtils.appendVar(level, "min(" + capacity + ", max(0, " + level + " + " + inP + " - " + delivered + "))", null, update);
		}
		Petri12ToolFactory factory = exp.getSrcDoc().getExportData().getToolFactory();
		Group group = exp.getGroup(tank);
		QToolPlace place = factory.createPlace(group, OExportUtils.getVarNameFromRdp(tank, "clock"), new Point2D.Double(100, 50));
		((QLogPlace) exp.getQDoc().getMediator().getLogical(place)).setProperty("Init", new CvtLong(1L));
		QToolTrans trans = factory.createTrans(group, OExportUtils.getVarNameFromRdp(tank, "update"), new Point2D.Double(100, 150));
		LawManager lawManager = LawManager.getManager("Delay12");
		Law hour = lawManager.createLaw(0);
		hour.setParamAt(0, new ParamValue(0, lawManager, 1d));
		factory.configureTrans((QLogTrans) exp.getQDoc().getMediator().getLogical(trans), hour, null, update.toString(), true, null);
		factory.createLink(place, trans);
		factory.createLink(trans, place);
	}
}
