package Petro.Doc;

import Cvt.Logical.Logical;

import Petro.Export.OExportUtils;

/**
 * Component that needs utilities to run: its sub-net gives the coefficient that the utilities
 * allow.
 */
public interface OComponentWithUtilities extends OComponent {

	default String getVarNameConditionUtilitiesK() {
		return OExportUtils.getVarNameFromRdp((Logical) this, "Condition_utilities_K");
	}
}
