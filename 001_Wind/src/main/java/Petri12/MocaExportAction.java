package Petri12;

/**
 * Action exporting a document to the Petri12 net the Monte Carlo engine computes.
 */
public interface MocaExportAction {

	/** The generated net, null until the export has succeeded. */
	QDoc getQDoc();
}
