package Petro.Computation.Ihm.Table;

import Moca.Computation.Ihm.MocaCAParamsTableModel;

/**
 * Table of the parameters of a computation of a production flow model. Declares no members;
 * behaves exactly as MocaCAParamsTableModel under the Petro type.
 */
public class OCAParamsTableModel extends MocaCAParamsTableModel {
}
