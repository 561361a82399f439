package SIL.Doc;

import SIL.Res.ResSIL;

import Util.EnumWithDesc;

/** Mode de sollicitation de la fonction instrumentée : faible demande (PFD), forte demande (PFH) ou continu (PFH)
 */
public enum RequestModeType implements EnumWithDesc {
  PFD_LOW	 ("DLG_SIF_REQUEST_MODE_PFD_LOW"),
  PFH_HIGH ("DLG_SIF_REQUEST_MODE_PFH_HIGH"),
  PFH_CONT ("DLG_SIF_REQUEST_MODE_PFH_CONT");
  
  private String _ress; // Clef en base de ressource du descriptif
  
  private RequestModeType(String ress) {_ress = ress;}

  @Override
  public String getDesc() {
    // Descriptions come from ResSIL, not ResCvt. With no toString override, toString yields the
    // constant name.
    return ResSIL.getString(_ress);
  }

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}
}
