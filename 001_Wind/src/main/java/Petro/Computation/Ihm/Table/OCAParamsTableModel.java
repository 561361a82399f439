package Petro.Computation.Ihm.Table;

import Computation.Ihm.CAParamsTableModel;

/**
 * Table of the parameters of a computation of a production flow model. Declares no members;
 * behaves exactly as CAParamsTableModel under the Petro type.
 */
public class OCAParamsTableModel extends CAParamsTableModel {
}
