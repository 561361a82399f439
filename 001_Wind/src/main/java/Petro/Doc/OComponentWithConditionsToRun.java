package Petro.Doc;

import Cvt.Logical.Logical;

import Petro.Export.OExportUtils;

/**
 * Component with user conditions to start up and to stop.
 */
public interface OComponentWithConditionsToRun extends OComponent {

	default String getVarNameConditionToStartup() {
		return OExportUtils.getVarNameFromRdp((Logical) this, "Condition_to_startup");
	}

	default String getVarNameConditionToStop() {
		return OExportUtils.getVarNameFromRdp((Logical) this, "Condition_to_stop");
	}
}
