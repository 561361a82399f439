package Flex.Export;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Export.Blocs.OExpLogFlow;
import Petro.Export.OExportPetri12;

import java.util.List;

/**
 * Identity connector of the flexible mode: each downstream branch gets the capacity (K) of the
 * upstream ones, each upstream branch the demand (Dr) of the downstream ones.
 */
public class UExpLogConnectId extends OExpLogFlow {

	@Override
	public void export(OExportPetri12 exp, OComponent comp, ExportMode mode) {
		OComponentWithFlow connect = (OComponentWithFlow) comp;
		List<OComponentWithFlow> amonts = amonts(connect);
		List<OComponentWithFlow> avals = avals(connect);
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			for (OComponentWithFlow aval : avals) {
				out(exp, connect, OutputFlow.K, aval, f, sumIn(connect, OutputFlow.K, amonts, f));
			}
			for (OComponentWithFlow amont : amonts) {
				out(exp, connect, OutputFlow.Dr, amont, f, sumIn(connect, OutputFlow.Dr, avals, f));
			}
		}
	}
}
