package Petro.Export.Blocs;

import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Doc.OLogFlow;
import Petro.Export.OExportPetri12;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

/**
 * Output bloc: it receives the capacities (K), productions (P) and nominal productions (N) of
 * its upstream neighbours, and asks for its demand (Dr): its profile when it has one, the nominal
 * production otherwise. Its quantities (Qt) are what it receives; a flow it computes gets its
 * formula.
 */
public class OExpLogBlocOutput extends OExpLogFlow {

	@Override
	public void export(OExportPetri12 exp, OComponent comp, ExportMode mode) {
		OLogBlocProcessOutput output = (OLogBlocProcessOutput) comp;
		List<OComponentWithFlow> amonts = amonts(output);
		OTabProfile profile = output.getTabProfils();
		boolean withProfile = profile != null && profile.isDefined();
		OTabProfile ref = output.getBoolProperty(OLogBlocProcessOutput.PROP_WITH_PROFILES_REF)
				? (OTabProfile) output.getProperty(OLogBlocProcessOutput.PROP_PROFILES_REF) : null;
		List<String> qts = new ArrayList<>();
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			exportFlow(exp, output, amonts, f, withProfile ? profile.getValueExpression(f) : null);
			String qt = output.getVarNameQt() + "_" + f + "_";
			exp.addVar(qt, sumIn(output, OutputFlow.P, amonts, f));
			qts.add(qt);
			if (ref != null) {
				exp.addVar(output.getVarNameQtRef() + "_" + f + "_", ref.getValueExpression(f));
			}
		}
		exportComputedFlows(exp, output);
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			String qt = output.getVarNameQt() + "_" + f + "_";
			String qtRef = ref == null ? null : output.getVarNameQtRef() + "_" + f + "_";
			addResults(exp, output, f, qt, OExportPetri12.getOutVarName(output, OutputFlow.N, null, f), qtRef);
		}
		exp.addVar(output.getVarNameFlowSum(), qts.isEmpty() ? "0" : String.join(" + ", qts));
	}

	/** K, N and P received, and the demand asked to each upstream neighbour. */
	protected void exportFlow(OExportPetri12 exp, OLogBlocProcessOutput output, List<OComponentWithFlow> amonts, int f,
			String demand) {
		String nominal = sumIn(output, OutputFlow.N, amonts, f);
		exp.addVar(OExportPetri12.getOutVarName(output, OutputFlow.K, null, f), sumIn(output, OutputFlow.K, amonts, f));
		exp.addVar(OExportPetri12.getOutVarName(output, OutputFlow.N, null, f), nominal);
		exp.addVar(OExportPetri12.getOutVarName(output, OutputFlow.P, null, f), sumIn(output, OutputFlow.P, amonts, f));
		String dr = demand == null ? nominal : demand;
		if (amonts.size() == 1) {
			out(exp, output, OutputFlow.Dr, amonts.get(0), f, dr);
		} else {
			exp.addVar(OExportPetri12.getOutVarName(output, OutputFlow.Dr, null, f), dr);
			for (OComponentWithFlow amont : amonts) {
				out(exp, output, OutputFlow.Dr, amont, f, dr);
			}
		}
	}

	/**
	 * Observed results of flow f: its quantity ("Bout_Oil", unless the flow is computed by a
	 * formula), its nominal quantity ("Bout_Oil_N") and its reference ("Bout_Oil_Ref").
	 */
	protected void addResults(OExportPetri12 exp, OLogBlocProcessOutput output, int f, String qt, String nominal, String ref) {
		String name = output.getVarNameOutputFlow(f - 1);
		if (exp.findData(name) == null) {
			observe(exp.addVar(name, qt));
		}
		observe(exp.addVar(name + "_N", nominal));
		if (ref != null) {
			observe(exp.addVar(name + "_Ref", ref));
		}
	}

	/** The engine computes the mean and the mean over time of the variable. */
	protected static void observe(Logical var) {
		var.setProperty("TS1", new CvtBool(true));
		var.setProperty("TS5", new CvtBool(true));
		var.setProperty("Observed", new CvtBool(true));
	}

	/** The flows computed by a formula get a variable each ("Bout_Oil"). */
	protected void exportComputedFlows(OExportPetri12 exp, OLogBlocProcessOutput output) {
		AssocValues computed = (AssocValues) output.getProperty(OLogBlocProcessOutput.PROP_COMPUTED_FLOWS);
		for (AssocValue value : computed.getAttValues()) {
			if (value.getAssociable(false) instanceof OLogFlow flow && value.getValue() instanceof FormatLogicals fl && !fl.isEmpty()) {
				int i = exp.getSrcDoc().getLogicalManager().indice(89, flow);
				observe(exp.addVar(output.getVarNameOutputFlow(i), fl.getFormatedText()));
			}
		}
	}
}
