package Petro.Export.Blocs;

import Cvt.Graphic.Group;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petri12.QDoc;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.FlowDir;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogBlocRessource;
import Petro.Doc.OLogConnect;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportPetri12;
import Petro.Export.OExportRdpKeys;
import Petro.Export.OExportUtils;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Exporter of a component defined by a Petri prototype: its part of the net is a copy of the
 * prototype whose names are prefixed by the component's name ("C1_x"), the prototype's shared
 * data ("Extern") excepted. The constants and variables of the prototype take the values of the
 * component's properties. Each connection point the component reads ("inK_1_2_") is then given
 * what its neighbour writes towards it.
 */
public class OExpLogRdp extends OComponentExportPetri12 {

	@Override
	public void export(OExportPetri12 exp, OComponent comp, ExportMode mode) throws GrifException {
		Logical log = (Logical) comp;
		String path = ((OComponentWithRdp) comp).getPetriFilePath();
		QDoc model = exp.getModel(exp.getSrcDoc(), path);
		Group group = exp.getGroup(comp);
		exp.getSrcDoc().getExportData().getToolFactory().copyModel(model, group,
				name -> OExportUtils.getVarNameFromRdp(log, name), l -> getShared(exp, l));
		for (Map.Entry<String, GenericPropDefine> e : getProtoValues(log, model).entrySet()) {
			applyValue(exp, log, OLogBlocGenericUtils.toPetriPropName(e.getKey()), e.getValue());
		}
	}

	/** The logical of the net a shared ("Extern") datum of a prototype stands for. */
	private static Logical getShared(OExportPetri12 exp, Logical protoLog) {
		if (!protoLog.getBoolProperty("Extern")) {
			return null;
		}
		Logical log = exp.getQManager().findByName(protoLog.getDataType(), protoLog.getExport());
		return log != null ? log : exp.addCopy(protoLog);
	}

	/**
	 * Values the component gives to its prototype: its model properties, then its own formula
	 * properties named like a constant or variable of the prototype.
	 */
	protected Map<String, GenericPropDefine> getProtoValues(Logical log, QDoc model) {
		Map<String, GenericPropDefine> values = new LinkedHashMap<>(OLogBlocGenericUtils.getModelProperties(log));
		for (String key : log.getPropertiesKeys()) {
			if (log.getProperty(key) instanceof FormatLogicals fl && !fl.isEmpty()
					&& OLogBlocGenericUtils.getLogical(model.getLogicalManager(), key) != null) {
				values.putIfAbsent(OLogBlocGenericUtils.toPetroPropName(key), new GenericPropDefine(fl, false));
			}
		}
		return values;
	}

	/**
	 * A constant, or a variable given a number that cannot change, takes the value of the formula;
	 * a variable given a switchable value or naming other data takes the formula itself, and a
	 * variable bound to a resource bloc reads the resource's count ("Team1_nb").
	 */
	private static void applyValue(OExportPetri12 exp, Logical log, String petriName, GenericPropDefine define)
			throws GrifException {
		String name = OExportUtils.getVarNameFromRdp(log, petriName);
		Logical target = exp.findData(name);
		if (target == null) {
			return;
		}
		if (define.getDefine().getFirstLogical() instanceof OLogBlocRessource res && !(target instanceof LogCst)) {
			exp.setDefine(name, OExportUtils.getVarNameFromRdp(res, "nb"));
		} else if (!(target instanceof LogCst)
				&& (define.getSwitchable() || Double.isNaN(CvtNumber.getDoubleValue(define.getDefine().getFormatedText())))) {
			exp.setDefine(name, define.getDefine().getFormatedText());
		} else {
			exp.setValue(name, exp.getSrcDoc().getLogicalManager().getEvaluateHelper().evaluate(define.getDefine()));
		}
	}

	/**
	 * Each connection point read by the component gets, as formula, the variable its neighbour
	 * writes towards it; a point without neighbour or whose neighbour writes nothing keeps its
	 * initial value.
	 */
	@Override
	public void connect(OExportPetri12 exp, OComponent comp, ExportMode mode) throws GrifException {
		if (!(comp instanceof OComponentWithFlow flowComp)) {
			return;
		}
		Logical log = (Logical) comp;
		QDoc model = exp.getModel(exp.getSrcDoc(), ((OComponentWithRdp) comp).getPetriFilePath());
		Iterator<? extends Logical> it = model.getLogicalManager().iterator(DataTypes.VAR);
		while (it.hasNext()) {
			String protoName = it.next().getExport();
			OExportRdpKeys key = new OExportRdpKeys(null, null, null, 0);
			int flow = OExportRdpKeys.parse(protoName, key);
			if (flow < 0 || key._comp != OExportRdpKeys.ComponentKey.IN) {
				continue;
			}
			OComponentWithFlow neighbour = getNeighbour(flowComp, key.getSide(), key._branchIndex);
			if (neighbour == null) {
				continue;
			}
			String written = OExportPetri12.getOutVarName(neighbour, OutputFlow.valueOf(key._name), flowComp, flow);
			if (exp.findData(written) != null) {
				exp.setDefine(OExportUtils.getVarNameFromRdp(log, protoName), written);
			}
		}
	}

	/** The neighbour of the 1-based branch of the side, null when there is none. */
	private static OComponentWithFlow getNeighbour(OComponentWithFlow comp, FlowDir side, int branch) {
		List<? extends Logical> nodes;
		if (comp instanceof OLogConnect connect) {
			nodes = connect.getBranchNodes(side);
		} else {
			LogNode node = (LogNode) comp;
			nodes = side == FlowDir.AMONT ? node.getPreviousNodes() : node.getNextNodes();
		}
		return branch >= 1 && branch <= nodes.size() && nodes.get(branch - 1) instanceof OComponentWithFlow n ? n : null;
	}
}
