package Petri12.Computation;

import Moca.Computation.MocaCaseAnalysisTableModel;

/**
 * The Monte Carlo cases of the bank of a net.
 */
public class QCaseAnalysisTableModel extends MocaCaseAnalysisTableModel {
	private static final long serialVersionUID = 1L;
}
