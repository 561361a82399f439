package Util.Swing.Table;

/**
 * The table models of the program's tables (CvtJXTable): their columns are defined by the model.
 */
public interface ModelTableInterface extends TableModelWithColumnDefines {
}
