package Flex.Export.Strategy;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Export.Blocs.OExpLogBlocInput;
import Petro.Export.OExportPetri12;

/**
 * Input bloc of the flexible mode: its profile is the capacity (K) offered to the prototypes
 * downstream, whatever they ask; its quantity (Qt) is the profile.
 */
public class UExpLogBlocCustomProcessInput extends OExpLogBlocInput {

	@Override
	public void export(OExportPetri12 exp, OComponent comp, ExportMode mode) {
		OLogBlocProcessInput input = (OLogBlocProcessInput) comp;
		OTabProfile profile = input.getTabProfils();
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			String value = profile == null ? "0" : profile.getValueExpression(f);
			for (OComponentWithFlow aval : avals(input)) {
				out(exp, input, OutputFlow.K, aval, f, value);
			}
			exp.addVar(input.getVarNameQt() + "_" + f + "_", value);
		}
	}
}
