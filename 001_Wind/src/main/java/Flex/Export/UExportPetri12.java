package Flex.Export;

import Petro.Doc.OComponentWithFlow.FlowDir;
import Petro.Doc.PetroDoc;
import Petro.Export.OExportPetri12;
import Petro.Export.OExportRdpKeys;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * Export of a document of the flexible mode: its equipment are copies of their prototypes,
 * joined by their connection points.
 */
public class UExportPetri12 extends OExportPetri12 {

	public UExportPetri12(PetroDoc docSrc, OptionsToolsInterface computeOpts, boolean exportToPetriFile, boolean simulMode,
			boolean verifyMode) {
		super(docSrc, computeOpts, exportToPetriFile, simulMode, verifyMode);
	}

	@Override
	protected OExportRdpKeys createRdpKeys(String name, FlowDir direction, OExportRdpKeys.ComponentKey comp, int branch) {
		return new UExportRdpKeys(name, direction, comp, branch);
	}
}
