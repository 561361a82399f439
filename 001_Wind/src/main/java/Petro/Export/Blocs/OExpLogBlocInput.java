package Petro.Export.Blocs;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Export.OExportPetri12;

import java.util.List;

/**
 * Input bloc: its profile gives, flow by flow, what it can produce (K and N); it produces (P and
 * its quantity Qt) no more than the downstream demand.
 */
public class OExpLogBlocInput extends OExpLogFlow {

	@Override
	public void export(OExportPetri12 exp, OComponent comp, ExportMode mode) {
		OLogBlocProcessInput input = (OLogBlocProcessInput) comp;
		OTabProfile profile = input.getTabProfils();
		List<OComponentWithFlow> avals = avals(input);
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			String value = profile == null ? "0" : profile.getValueExpression(f);
			String qt = value;
			for (OComponentWithFlow aval : avals) {
				String demand = in(input, OutputFlow.Dr, aval, f);
				out(exp, input, OutputFlow.K, aval, f, value);
				out(exp, input, OutputFlow.N, aval, f, value);
				out(exp, input, OutputFlow.P, aval, f, min(value, demand));
				qt = avals.size() == 1 ? min(value, demand) : value;
			}
			exp.addVar(input.getVarNameQt() + "_" + f + "_", qt);
		}
	}
}
