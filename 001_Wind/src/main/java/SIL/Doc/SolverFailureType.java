package SIL.Doc;

import Bool.Doc.FailureModeType;

import SIL.Res.ResSIL;

/**
 * The four kinds of failures of a component (dangerous or safe, detected or undetected) with the
 * keys of their properties: failure rate, constant probability (PFD) and frequency (PFH) of the
 * simple law, law of the specific law, and whether the kind is taken into account. The dangerous
 * undetected failures are always taken into account.
 */
public enum SolverFailureType {
	DU(FailureModeType.DU, false),
	DD(FailureModeType.DD, true),
	SU(FailureModeType.SU, true),
	SD(FailureModeType.SD, true);

	/** Property of the failure rate of this kind. */
	public final String lambdaKeyProp;
	/** Label of the failure rate. */
	public final String dlgSifLambda;
	/** True when the kind can be left out. */
	public final boolean allowDisable;
	private final FailureModeType _fmType;

	SolverFailureType(FailureModeType fmType, boolean allowDisable) {
		_fmType = fmType;
		this.allowDisable = allowDisable;
		lambdaKeyProp = "Lambda" + name();
		dlgSifLambda = "DLG_SIF_LAMBDA_" + name();
	}

	public FailureModeType getFailureModeType() {
		return _fmType;
	}

	/** True for the dangerous kinds. */
	public boolean isDangerous() {
		return this == DU || this == DD;
	}

	/** True for the detected kinds. */
	public boolean isDetected() {
		return this == DD || this == SD;
	}

	public String getPFDKeyProp() {
		return "PFD" + name();
	}

	public String getDlgSifPFD() {
		return "DLG_SIF_PFD_" + name();
	}

	public String getPFHKeyProp() {
		return "PFH" + name();
	}

	public String getDlgSifPFH() {
		return "DLG_SIF_PFH_" + name();
	}

	public String getLawKeyProp() {
		return "Law" + name();
	}

	/** Property telling whether the kind is used by the simple law. */
	public String getEnableSimpleKeyProp() {
		return "EnableSimple" + name();
	}

	/** Property telling whether the kind is used by the specific law. */
	public String getEnableSpecKeyProp() {
		return "EnableSpec" + name();
	}

	/** Title of a column of the parameter ("PFD", "PFH", "Law") of this kind. */
	public String getTableModelParam(String param) {
		return ResSIL.msgFormat("DLG_SIF_SOLVER_PARAM_MF", param, name());
	}

	public static SolverFailureType get(FailureModeType type) {
		for (SolverFailureType t : values()) {
			if (t._fmType == type) {
				return t;
			}
		}
		return DU;
	}
}
