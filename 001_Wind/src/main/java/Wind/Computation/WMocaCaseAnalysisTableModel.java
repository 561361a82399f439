package Wind.Computation;

import Petri12.Computation.QCaseAnalysisTableModel;

/**
 * Fournit la classe capable de mettre en forme un tableau contenant des CaseAnalysis et leurs propriétés
 */
public class WMocaCaseAnalysisTableModel extends QCaseAnalysisTableModel {

}
