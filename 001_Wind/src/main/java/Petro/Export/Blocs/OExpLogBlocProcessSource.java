/*
 * Exports a process source. Its formula becomes the variable psp, and a blank formula gives "0".
 * For each flow, psp is added to the capacity and nominal production passed downstream, and
 * subtracted from the demand passed upstream.
 */
package Petro.Export.Blocs;

import Petro.Doc.Blocs.OLogBlocProcessSource;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Export.OExportPetri12;

import java.util.List;

/**
 * Process source: it adds the quantity of its formula (variable "name_Psp") to every flow going
 * through.
 */
public class OExpLogBlocProcessSource extends OExpLogFlow {

	@Override
	public void export(OExportPetri12 exp, OComponent comp, ExportMode mode) {
		OLogBlocProcessSource source = (OLogBlocProcessSource) comp;
		String psp = source.getVarNamePsp();
		String flow = source.getFLProperty(OLogBlocProcessSource.PROP_FLOW).getFormatedText();
		exp.addVar(psp, flow.isBlank() ? "0" : flow);
		List<OComponentWithFlow> amonts = amonts(source);
		List<OComponentWithFlow> avals = avals(source);
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			for (OComponentWithFlow aval : avals) {
				out(exp, source, OutputFlow.K, aval, f, sumIn(source, OutputFlow.K, amonts, f) + " + " + psp);
				out(exp, source, OutputFlow.N, aval, f, sumIn(source, OutputFlow.N, amonts, f) + " + " + psp);
				// Each downstream branch gets at most its own demand. With an incoming P of 5, a
				// psp of 3 and a demand of 6, it gets 6.
				out(exp, source, OutputFlow.P, aval, f,
						min(sumIn(source, OutputFlow.P, amonts, f) + " + " + psp, in(source, OutputFlow.Dr, aval, f)));
			}
			for (OComponentWithFlow amont : amonts) {
				// The upstream demand has psp taken off and is clamped at 0. A demand of 10 with a
				// psp of 4 gives 6, and a demand of 3 with a psp of 4 gives 0.
				out(exp, source, OutputFlow.Dr, amont, f, "max(" + sumIn(source, OutputFlow.Dr, avals, f) + " - " + psp + ", 0)");
			}
		}
	}
}
