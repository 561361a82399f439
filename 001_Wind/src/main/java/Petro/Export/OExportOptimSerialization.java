package Petro.Export;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogBlocWithUtilities;
import Petro.Doc.OLogConnect;
import Petro.Export.OComponentExportPetri12.ExportMode;

/**
 * Serialization of the flows (document option "Export"/"serialization"): a component that only
 * passes its flows from its single upstream neighbour to its single downstream one, unchanged,
 * may be read through.
 */
public class OExportOptimSerialization {

	private static boolean isOn(Logical log) {
		return log.getDoc() != null && log.getDoc().getDocOptions().isProperty("Export", "serialization");
	}

	private static boolean isOneToOne(LogNode node) {
		return node.getCountPrev() == 1 && node.getCountNext() == 1;
	}

	/**
	 * A process bloc of the exporter's flows, with no state of its own, one upstream and one
	 * downstream neighbour.
	 */
	public static boolean isSerializable(ExportMode mode, OComponentWithFlow comp) {
		Logical log = (Logical) comp;
		return mode == ExportMode.PETRO_PROCESS && isOn(log) && comp instanceof OLogBlocWithUtilities
				&& !(comp instanceof OComponentWithAttributs) && !(comp instanceof OComponentWithRdp) && isOneToOne((LogNode) comp);
	}

	/** A connector joining one upstream and one downstream neighbour. */
	public static boolean isConnector1to1(OLogConnect connect) {
		return isOn(connect) && isOneToOne(connect);
	}
}
