package Petro.Doc;

import Petro.Doc.LogProp.OTabProfile;

/**
 * Component driven by a profile table ("Profiles"): one column per flow, read against time.
 */
public interface OComponentWithProfile extends OComponentWithFlow {

	String getVarNameQt();

	int getFlowSize();

	default OTabProfile getTabProfils() {
		return (OTabProfile) ((Cvt.Logical.Logical) this).getProperty("Profiles");
	}
}
