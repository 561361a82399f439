package Petri12;

import Util.Exception.GrifException;

/**
 * Action exporting a document to the Petri12 net the Monte Carlo engine computes.
 */
public interface MocaExportAction {

	/** The generated net, null until the export has run; a failed export throws its cause. */
	QDoc getQDoc() throws GrifException;
}
