package Computation;

import Computation.Case.CAResultNode;

/**
 * Returns the root of the result tree
 * 
 */
public interface ResultProvider {

    /**
     * Gets the root of the result tree.
     * @return root of the result tree
     */
    CAResultNode getRoot();

    /**
     * Convienient method for getting available data from different interface
     * depending on parameters.
     * @param params identifiaction of availables
     * @return available data
     */
    String[] getAvailableData(Object[] params);
}
