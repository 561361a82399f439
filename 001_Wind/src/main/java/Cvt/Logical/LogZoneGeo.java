package Cvt.Logical;

/**
 * Geographic zone, to which values of other logicals are associated (see AssocValues).
 */
public class LogZoneGeo extends Logical {

	public static final String ID_XML = "zone";

	@Override
	public int getDataType() {
		return 112;
	}

	@Override
	public String getBaseName() {
		return "Zone";
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public LogZoneGeo clone() {
		LogZoneGeo clone = new LogZoneGeo();
		clone.copy(this);
		return clone;
	}
}
