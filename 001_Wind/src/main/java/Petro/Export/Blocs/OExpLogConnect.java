package Petro.Export.Blocs;

import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Export.OExportPetri12;

import java.util.List;

/**
 * Connector: what comes from the upstream branches is summed; each downstream branch can take the
 * whole capacity and gets the production in proportion to its demand. Each upstream branch is
 * asked the demand in proportion to its capacity. A separator also applies its coefficients to
 * what each downstream branch gets.
 */
public class OExpLogConnect extends OExpLogFlow {

	@Override
	public void export(OExportPetri12 exp, OComponent comp, ExportMode mode) {
		OComponentWithFlow connect = (OComponentWithFlow) comp;
		List<OComponentWithFlow> amonts = amonts(connect);
		List<OComponentWithFlow> avals = avals(connect);
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			String sumK = sumIn(connect, OutputFlow.K, amonts, f);
			String sumP = sumIn(connect, OutputFlow.P, amonts, f);
			String sumN = sumIn(connect, OutputFlow.N, amonts, f);
			String sumDr = sumIn(connect, OutputFlow.Dr, avals, f);
			for (OComponentWithFlow aval : avals) {
				String coeff = connect instanceof OLogConnectSep sep ? "(" + sep.getCoeffs(aval).get(f - 1).getFormatedText() + ") * " : "";
				String share = avals.size() == 1 ? sumP
						: "ite(" + sumDr + " > 0, " + sumP + " * " + in(connect, OutputFlow.Dr, aval, f) + " / " + sumDr + ", " + sumP + " / " + avals.size() + ")";
				out(exp, connect, OutputFlow.K, aval, f, coeff + sumK);
				out(exp, connect, OutputFlow.N, aval, f, coeff + sumN);
				out(exp, connect, OutputFlow.P, aval, f, coeff + share);
			}
			for (OComponentWithFlow amont : amonts) {
				String share = amonts.size() == 1 ? sumDr
						: "ite(" + sumK + " > 0, " + sumDr + " * " + in(connect, OutputFlow.K, amont, f) + " / " + sumK + ", " + sumDr + " / " + amonts.size() + ")";
				out(exp, connect, OutputFlow.Dr, amont, f, share);
			}
		}
	}
}
