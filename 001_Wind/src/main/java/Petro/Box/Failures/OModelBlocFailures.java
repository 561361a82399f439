package Petro.Box.Failures;

import Util.Swing.Table.CvtDefaultTableModel;

/**
 * Model of a table of the failures of blocs: the bloc in column 0, its failure
 * ({@link Petro.Util.FailureStatCode}) in column 1, then the values of the failure.
 */
public abstract class OModelBlocFailures extends CvtDefaultTableModel {
}
