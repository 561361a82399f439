package Flex.Computation;

import Petro.Computation.OMocaCaseAnalysisTableModel;

/**
 * Modèle de table des cas d'analyse Moca.
 *
 */
public class UMocaCaseAnalysisTableModel
        extends OMocaCaseAnalysisTableModel {

    /**
     * Indique la colonne est visible ou non.
     *
     * @param columnIndex l'index de la colonne
     * @return <b>true</b> si la colonne est visible, <b>false</b> sinon
     */
    @Override
    public boolean isVisible(int columnIndex) {
        // Columns 6, 9, 10 and 11 are hidden. Every other index, including any out of range, is
        // reported visible.
        switch (columnIndex) {
        case 6:
        case 9:
        case 10:
        case 11:
            return false;
        default:
            return true;
        }
    }
}
