/*
 * Moca analysis case that removes five Moca options from its defaults and clones into the same
 * subclass.
 */
package Flex.Computation;

import Computation.Case.CaseAnalysis;

import Petro.Computation.OMocaCaseAnalysis;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * Classe UMocaCaseAnalysis : cas d'analyse Moca
 *
 */
public class UMocaCaseAnalysis extends OMocaCaseAnalysis {

    /** {@inheritDoc} */
    @Override
    protected void defineDefaultOptions(OptionsToolsInterface options) {
        // The parent's defaults are defined first, so the removals below apply to them.
        super.defineDefaultOptions(options);

        // Supprime ces options Moca des valeurs par défaut
        options.removeProperty("Moca", "CostsEnable");
        options.removeProperty("Moca", "StatsOnComponentFailuresEnable");
        options.removeProperty("Moca", "ContribToLossEnable");
        options.removeProperty("Moca", "ContribToComponentsEnable");
        options.removeProperty("Moca", "ContribCountFailuresEnable");
    }

    /**
     * Clonage
     *
     * {@inheritDoc}
     */
    @Override
    public CaseAnalysis clone() {
        // A new UMocaCaseAnalysis is filled by copy, so the clone keeps this subclass type.
        UMocaCaseAnalysis clone = new UMocaCaseAnalysis();
        clone.copy(this);

        return clone;
    }

}
