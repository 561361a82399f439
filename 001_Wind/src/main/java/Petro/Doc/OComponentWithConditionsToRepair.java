/*
 * Builds the names of the sub-net variables that hold the repair condition of each failure kind.
 * Each name is "Condition_to_repair_" followed by the kind code.
 */
package Petro.Doc;

import Cvt.Logical.Logical;

import Petro.Export.OExportUtils;

/**
 * Component with user conditions to start the repair of each failure kind.
 */
public interface OComponentWithConditionsToRepair extends OComponent {

	default String getVarNameConditionToRepair(String kind) {
		// For example, kind "FTS" looks up the sub-net variable Condition_to_repair_FTS through
		// OExportUtils.getVarNameFromRdp.
		return OExportUtils.getVarNameFromRdp((Logical) this, "Condition_to_repair_" + kind);
	}

	default String getVarNameConditionToRepairFTS() {
		return getVarNameConditionToRepair("FTS");
	}

	default String getVarNameConditionToRepairD() {
		return getVarNameConditionToRepair("D");
	}

	default String getVarNameConditionToRepairC() {
		return getVarNameConditionToRepair("C");
	}

	default String getVarNameConditionToRepairA() {
		return getVarNameConditionToRepair("A");
	}

	default String getVarNameConditionToRepairH() {
		return getVarNameConditionToRepair("H");
	}
}
