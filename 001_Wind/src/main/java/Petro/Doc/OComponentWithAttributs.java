package Petro.Doc;

import Cvt.Logical.Logical;

import Petro.Export.OExportUtils;

/**
 * Component whose sub-net publishes its state ({@link ComponentState} value), the icon number to
 * display, and its availability (Ak), production (Pk) and nominal (Nk) coefficients.
 */
public interface OComponentWithAttributs extends OComponent {

	default String getVarNameState() {
		return OExportUtils.getVarNameFromRdp((Logical) this, "state");
	}

	default String getVarNameRealState() {
		return OExportUtils.getVarNameFromRdp((Logical) this, "real_state");
	}

	default String getVarNameIcon() {
		return OExportUtils.getVarNameFromRdp((Logical) this, "icon");
	}

	default String getVarNameAk() {
		return OExportUtils.getVarNameFromRdp((Logical) this, "Ak");
	}

	default String getVarNamePk() {
		return OExportUtils.getVarNameFromRdp((Logical) this, "Pk");
	}

	default String getVarNameNk() {
		return OExportUtils.getVarNameFromRdp((Logical) this, "Nk");
	}
}
