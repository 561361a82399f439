/*
 * Exports a profiled process bloc, flow by flow. The profile, when defined, caps K, P and N.
 * Without upstream neighbours the bloc acts as a source whose three values are the profile. Each
 * downstream branch gets P limited by its demand, and upstream receives the summed downstream
 * demand.
 */
package Petro.Export.Blocs;

import Petro.Doc.Blocs.OLogBlocProcessProfiled;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Export.OExportPetri12;

import java.util.List;

/**
 * Profiled process bloc: its profile bounds, flow by flow, what it lets through; its quantity (Qt)
 * is what it delivers.
 */
public class OExpLogBlocProfiled extends OExpLogFlow {

	@Override
	public void export(OExportPetri12 exp, OComponent comp, ExportMode mode) {
		OLogBlocProcessProfiled bloc = (OLogBlocProcessProfiled) comp;
		OTabProfile profile = (OTabProfile) bloc.getProperty("Profiles");
		List<OComponentWithFlow> amonts = amonts(bloc);
		List<OComponentWithFlow> avals = avals(bloc);
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			// A missing or undefined profile imposes no bound, and the flows pass through
			// unchanged.
			String bound = profile == null || !profile.isDefined() ? null : profile.getValueExpression(f);
			String k = sumIn(bloc, OutputFlow.K, amonts, f);
			String p = sumIn(bloc, OutputFlow.P, amonts, f);
			String n = sumIn(bloc, OutputFlow.N, amonts, f);
			// Without upstream neighbours the sums would be "0", so the bound itself becomes K, P
			// and N.
			if (amonts.isEmpty() && bound != null) {
				k = bound;
				p = bound;
				n = bound;
			} else if (bound != null) {
				k = min(k, bound);
				p = min(p, bound);
				n = min(n, bound);
			}
			// Qt is recorded before the downstream demand limit. With an incoming P of 8 and a
			// bound of 5, Qt is 5, and a branch asking 3 still gets only 3.
			exp.addVar(bloc.getVarNameQt() + "_" + f + "_", p);
			for (OComponentWithFlow aval : avals) {
				out(exp, bloc, OutputFlow.K, aval, f, k);
				out(exp, bloc, OutputFlow.N, aval, f, n);
				out(exp, bloc, OutputFlow.P, aval, f, min(p, in(bloc, OutputFlow.Dr, aval, f)));
			}
			for (OComponentWithFlow amont : amonts) {
				out(exp, bloc, OutputFlow.Dr, amont, f, sumIn(bloc, OutputFlow.Dr, avals, f));
			}
		}
	}
}
