package Risk.Doc;

import ETree.Doc.ELogBarrierLaw;

import java.util.List;

/**
 * Layer of protection analysis of scenarios of a risk study: from an initiating cause (CI state) to
 * a feared event (ER state) through barriers (layers of protection).
 */
public interface ILopa {

	/** The barriers of the type, all of them for a null type. */
	List<IBarrier> getBarriers(ELogBarrierLaw.BarrierType type);

	/** Whether the existing barriers are written as a variable of their own. */
	boolean withDagBarsExisting();

	/** Whether the barriers to study are written as a variable of their own. */
	boolean withDagBarsToStudy();

	/** Whether the scenario of the current risk (existing barriers only) is written. */
	boolean withDagScenarioP1();

	DLogState getCIState();

	DLogState getERState();

	String getExport();
}
