package Flex.Export.Strategy;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.OExportPetri12;

import java.util.ArrayList;
import java.util.List;

/**
 * Output bloc of the flexible mode: what it receives is the capacity (K) of the prototypes
 * upstream; it asks (Dr) its profile, or what it receives when it has none. Its nominal quantity
 * is what it asks.
 */
public class UExpLogBlocCustomProcessOutput extends OExpLogBlocOutput {

	@Override
	public void export(OExportPetri12 exp, OComponent comp, ExportMode mode) {
		OLogBlocProcessOutput output = (OLogBlocProcessOutput) comp;
		List<OComponentWithFlow> amonts = amonts(output);
		OTabProfile profile = output.getTabProfils();
		boolean withProfile = profile != null && profile.isDefined();
		List<String> qts = new ArrayList<>();
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			String k = OExportPetri12.getOutVarName(output, OutputFlow.K, null, f);
			exp.addVar(k, sumIn(output, OutputFlow.K, amonts, f));
			String dr = withProfile ? profile.getValueExpression(f) : k;
			exp.addVar(OExportPetri12.getOutVarName(output, OutputFlow.Dr, null, f), dr);
			for (OComponentWithFlow amont : amonts) {
				String name = OExportPetri12.getOutVarName(output, OutputFlow.Dr, amont, f);
				if (exp.findData(name) == null) {
					exp.addVar(name, dr);
				}
			}
			String qt = output.getVarNameQt() + "_" + f + "_";
			exp.addVar(qt, k);
			qts.add(qt);
		}
		exportComputedFlows(exp, output);
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			addResults(exp, output, f, qts.get(f - 1), OExportPetri12.getOutVarName(output, OutputFlow.Dr, null, f), null);
		}
		exp.addVar(output.getVarNameFlowSum(), qts.isEmpty() ? "0" : String.join(" + ", qts));
	}
}
