/*
 * Exports a tapping point, flow by flow. Its quantity is what it takes, and the capacity and
 * nominal production downstream are reduced by the amount asked. Every upstream neighbour is asked
 * the downstream demand plus that amount. A missing profile asks 0.
 */
package Petro.Export.Blocs;

import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Export.OExportPetri12;

import java.util.List;

/**
 * Tapping point: it takes, flow by flow, what its profile asks from the flow going through, and
 * passes the rest downstream. Its demand upstream adds what it takes.
 */
public class OExpLogBlocPiquage extends OExpLogFlow {

	@Override
	public void export(OExportPetri12 exp, OComponent comp, ExportMode mode) {
		OLogBlocPiquage piquage = (OLogBlocPiquage) comp;
		OTabProfile profile = (OTabProfile) piquage.getProperty("Profiles");
		List<OComponentWithFlow> amonts = amonts(piquage);
		List<OComponentWithFlow> avals = avals(piquage);
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			String asked = profile == null ? "0" : profile.getValueExpression(f);
			String inP = sumIn(piquage, OutputFlow.P, amonts, f);
			String qt = piquage.getVarNameQt() + "_" + f + "_";
			// The quantity taken is bounded by the production coming in. With an incoming P of 10
			// and 4 asked, Qt is 4 and 6 goes downstream.
			exp.addVar(qt, min(inP, asked));
			// Output flow names are zero-based, hence f - 1 for the one-based flow index.
			exp.addVar(piquage.getVarNameOutputFlow(f - 1), qt);
			for (OComponentWithFlow aval : avals) {
				// This is clamped at 0, so an incoming K of 3 with 5 asked gives 0, not -2.
				out(exp, piquage, OutputFlow.K, aval, f, "max(" + sumIn(piquage, OutputFlow.K, amonts, f) + " - " + asked + ", 0)");
				out(exp, piquage, OutputFlow.N, aval, f, "max(" + sumIn(piquage, OutputFlow.N, amonts, f) + " - " + asked + ", 0)");
				out(exp, piquage, OutputFlow.P, aval, f, inP + " - " + qt);
			}
			for (OComponentWithFlow amont : amonts) {
				out(exp, piquage, OutputFlow.Dr, amont, f, sumIn(piquage, OutputFlow.Dr, avals, f) + " + " + asked);
			}
		}
	}
}
