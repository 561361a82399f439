/*
 * Gives the connector its identity in the document: a data type, the base name "C", the XML key,
 * its tool class and an OExpLogConnect exporter. It also checks the order lists of its branches.
 * clone builds a fresh instance and fills it through copy. isCorrectOrder is static and works on
 * any LogNode. It compares an order list against the neighbours of one side and keeps going after
 * each fault, so a single call reports every mismatch.
 */
package Petro.Doc.Connector;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.OLogConnect;
import Petro.Export.Blocs.OExpLogConnect;
import Petro.Export.OComponentExportPetri12;

import Util.Appl.Option.OptionsToolsInterface;

import com.draririo.grif.messages.GRIFMessages;

import java.util.HashSet;
import java.util.List;

/**
 * Converging / diverging connector: the flows of its upstream branches are summed, then shared
 * among its downstream branches in proportion to their demands.
 */
public class OLogConnectConvDiv extends OLogConnect {

	@Override
	public OLogConnectConvDiv clone() {
		OLogConnectConvDiv clone = new OLogConnectConvDiv();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return 66;
	}

	@Override
	public String getBaseName() {
		return "C";
	}

	@Override
	public String getXMLKey() {
		return "conex-cd";
	}

	@Override
	public Class getToolClass() {
		return OToolConnectConvDiv.class;
	}

	@Override
	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogConnect();
	}

	/**
	 * An order list (side 0: upstream, 1: downstream) must list each neighbour of its side once,
	 * and nothing else. Each fault is reported on log.
	 */
	public static boolean isCorrectOrder(GRIFMessages mess, OptionsToolsInterface opts, LogNode log, int side, FormatLogicals order) {
		// Only 0 selects the upstream nodes; any other side value selects the downstream ones.
		List<LogNode> neighbours = side == 0 ? log.getPreviousNodes() : log.getNextNodes();
		// A null order, or one without logicals, is treated as an empty list, so each neighbour is
		// then reported as missing.
		List<Logical> ordered = order == null || order.getLogicals() == null ? List.of() : order.getLogicals();
		boolean result = true;
		if (order != null && order.withDetach()) {
			GRIFMessageLog.addLogicalError(mess, log, ResCvt.msgFormat("VERIFY_CONNECTOR_ORDER_DETACHED", log.getExport()));
			result = false;
		}
		// A duplicate shrinks the set, for example [A, B, A] gives a set of 2 against a list of 3.
		// This relies on the equals and hashCode of the logicals.
		if (new HashSet<>(ordered).size() != ordered.size()) {
			GRIFMessageLog.addLogicalError(mess, log, ResCvt.msgFormat("VERIFY_CONNECTOR_ORDER_TWICE", log.getExport()));
			result = false;
		}
		// Each neighbour absent from the order list gets its own error naming that neighbour.
		for (LogNode n : neighbours) {
			if (!ordered.contains(n)) {
				GRIFMessageLog.addLogicalError(mess, log, ResCvt.msgFormat("VERIFY_CONNECTOR_ORDER_MISSING", log.getExport(), n.getExport()));
				result = false;
			}
		}
		// Each ordered logical that is not a neighbour on this side gets its own error.
		for (Logical l : ordered) {
			if (!neighbours.contains(l)) {
				GRIFMessageLog.addLogicalError(mess, log, ResCvt.msgFormat("VERIFY_CONNECTOR_ORDER_NOT_LINKED", log.getExport(), l.getExport()));
				result = false;
			}
		}
		return result;
	}
}
