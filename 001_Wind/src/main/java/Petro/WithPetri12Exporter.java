package Petro;

import Petro.Doc.PetroDoc;
import Petro.Export.OExportPetri12;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * Application exporting production flow documents to Petri12 nets: it chooses the exporter, and
 * registers the export strategies it replaces.
 */
public interface WithPetri12Exporter {

	OExportPetri12 createPetri12Exporter(PetroDoc docSrc, OptionsToolsInterface computeOpts, boolean exportToPetriFile,
			boolean simulMode, boolean verifyMode);

	void defineExporter();
}
