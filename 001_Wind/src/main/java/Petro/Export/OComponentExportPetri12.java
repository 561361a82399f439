package Petro.Export;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;

import Util.Exception.GrifException;

/**
 * Turns one component of a production flow model into its part of the Petri12 net. Export runs in
 * two passes: {@link #export} builds every component's elements, {@link #connect} then binds what
 * each component reads from its neighbours.
 */
public abstract class OComponentExportPetri12 {

	/**
	 * PETRO_PROCESS: the flows are computed by the variables the exporter writes. PROC_PROCESS: the
	 * components' prototypes compute them (flexible mode).
	 */
	public enum ExportMode {
		PETRO_PROCESS, PROC_PROCESS
	}

	public abstract void export(OExportPetri12 exp, OComponent comp, ExportMode mode) throws GrifException;

	/** Binds what comp reads from its neighbours; nothing by default. */
	public void connect(OExportPetri12 exp, OComponent comp, ExportMode mode) throws GrifException {
	}

	/**
	 * Flows whose bit is cleared in flags never reach comp: their variables become 0. Only
	 * components whose flows the exporter writes have anything to simplify.
	 */
	public void optimFlowPropagation(QNetManager qMng, ExportMode mode, OComponentWithFlow comp, long[] flags) {
	}
}
