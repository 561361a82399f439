package Petro.Export.Blocs;

import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportPetri12;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Exporter of a component whose flows the exporter computes: for each flow it writes, towards
 * each neighbour, formula variables read by the neighbour (capacity K, production P and nominal
 * production N downstream, demand Dr upstream).
 */
public abstract class OExpLogFlow extends OComponentExportPetri12 {

	protected static List<OComponentWithFlow> amonts(OComponentWithFlow comp) {
		List<OComponentWithFlow> res = new ArrayList<>();
		for (LogNode n : ((LogNode) comp).getPreviousNodes()) {
			res.add((OComponentWithFlow) n);
		}
		return res;
	}

	protected static List<OComponentWithFlow> avals(OComponentWithFlow comp) {
		List<OComponentWithFlow> res = new ArrayList<>();
		for (LogNode n : ((LogNode) comp).getNextNodes()) {
			res.add((OComponentWithFlow) n);
		}
		return res;
	}

	/** What neighbour writes towards comp for key and flow f. */
	protected static String in(OComponentWithFlow comp, OutputFlow key, OComponentWithFlow neighbour, int f) {
		return OExportPetri12.getOutVarName(neighbour, key, comp, f);
	}

	/** Sum of what the neighbours write towards comp for key and flow f; "0" without neighbour. */
	protected static String sumIn(OComponentWithFlow comp, OutputFlow key, List<OComponentWithFlow> neighbours, int f) {
		if (neighbours.isEmpty()) {
			return "0";
		}
		List<String> terms = new ArrayList<>();
		for (OComponentWithFlow n : neighbours) {
			terms.add(in(comp, key, n, f));
		}
		return terms.size() == 1 ? terms.get(0) : "(" + String.join(" + ", terms) + ")";
	}

	/** Availability of comp: its Ak variable when its sub-net publishes one, 1 otherwise. */
	protected static String ak(OComponentWithFlow comp) {
		return comp instanceof OComponentWithAttributs att ? att.getVarNameAk() : "1";
	}

	/** Writes key of flow f towards neighbour with the formula define. */
	protected static void out(OExportPetri12 exp, OComponentWithFlow comp, OutputFlow key, OComponentWithFlow neighbour, int f,
			String define) {
		exp.addVar(OExportPetri12.getOutVarName(comp, key, neighbour, f), define);
	}

	protected static String min(String a, String b) {
		return "min(" + a + ", " + b + ")";
	}

	/**
	 * Flows whose bit is cleared never reach comp: what it writes downstream for them is 0.
	 */
	@Override
	public void optimFlowPropagation(QNetManager qMng, ExportMode mode, OComponentWithFlow comp, long[] flags) {
		for (int i = 0; i < flags.length; i++) {
			if (flags[i] != 0) {
				continue;
			}
			for (OComponentWithFlow aval : avals(comp)) {
				for (OutputFlow key : new OutputFlow[] { OutputFlow.K, OutputFlow.P, OutputFlow.N }) {
					Logical var = qMng.findByName(DataTypes.VAR, OExportPetri12.getOutVarName(comp, key, aval, i + 1));
					if (var != null) {
						var.setProperty("Define", new FormatLogicals("0"));
					}
				}
			}
		}
	}

	/**
	 * A process bloc: what comes in goes out, limited by its availability, and the demand goes
	 * upstream unchanged.
	 */
	protected static void exportPassThrough(OExportPetri12 exp, OComponentWithFlow comp) {
		List<OComponentWithFlow> amonts = amonts(comp);
		List<OComponentWithFlow> avals = avals(comp);
		String ak = ak(comp);
		for (int f = 1; f <= exp.getFlowSize(); f++) {
			for (OComponentWithFlow aval : avals) {
				out(exp, comp, OutputFlow.K, aval, f, ak + " * " + sumIn(comp, OutputFlow.K, amonts, f));
				out(exp, comp, OutputFlow.P, aval, f, ak + " * " + sumIn(comp, OutputFlow.P, amonts, f));
				out(exp, comp, OutputFlow.N, aval, f, sumIn(comp, OutputFlow.N, amonts, f));
			}
			for (OComponentWithFlow amont : amonts) {
				out(exp, comp, OutputFlow.Dr, amont, f, sumIn(comp, OutputFlow.Dr, avals, f));
			}
		}
	}

	@Override
	public abstract void export(OExportPetri12 exp, OComponent comp, ExportMode mode) throws Util.Exception.GrifException;
}
