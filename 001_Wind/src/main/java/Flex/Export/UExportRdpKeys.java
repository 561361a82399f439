package Flex.Export;

import Petro.Doc.OComponentWithFlow.FlowDir;
import Petro.Export.OExportRdpKeys;

/**
 * Connection point of a prototype of the flexible mode.
 */
public class UExportRdpKeys extends OExportRdpKeys {

	public UExportRdpKeys(String name, FlowDir direction, ComponentKey comp, int branchIndex) {
		super(name, direction, comp, branchIndex);
	}

	@Override
	public UExportRdpKeys clone() {
		return (UExportRdpKeys) super.clone();
	}
}
